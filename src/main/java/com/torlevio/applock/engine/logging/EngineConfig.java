/*
 * Holds two log-level values and forwards engine log messages unchanged to AppSettings.logHistory.
 */
package com.torlevio.applock.engine.logging;

import com.torlevio.applock.data.AppSettings;

public class EngineConfig {

    /**
     * Plain mutable statics holding 1 and 2. log accepts any int, so other levels are not rejected
     * here.
     */
    public static int levelOne = 1;
    public static int levelTwo = 2;


    /**
     * Passes a log message from the Engine on to the app settings.
     *
     * @param message the message
     * @param level tells how important the message is
     *
     */
    public static void log(String message, int level) {
        AppSettings.logHistory(message, level);
    }
}
