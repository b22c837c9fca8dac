/*
 * Mutable static strings shared across components; ForegroundMonitor reads and writes them on each
 * app change.
 */
package com.torlevio.applock;

public class AppDefaults {
    public static String lockedPackage = "";
    public static String unlockedPackage = "";
    public static String lastLaunchedApp = "";
    public static String passcodeState = "";
}
