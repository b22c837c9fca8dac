/*
 * Looks up display details of a package through the PackageManager of AppContextHolder.context, so
 * AppClass.onCreate must have run first. Both lookups fall back to a default when the package is
 * missing instead of throwing.
 */
package com.torlevio.applock.applist;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.torlevio.applock.AppContextHolder;

public class AppInfoHelper {

    /**
     * The installed app's icon, or the default app icon when the package isn't installed.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = AppContextHolder.context.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return pm.getDefaultActivityIcon();
        }
    }

    /**
     * The installed app's label, or the package name when the package isn't installed.
     */
    public static String getAppLabel(String packageName) {
        PackageManager pm = AppContextHolder.context.getPackageManager();
        try {
            // getApplicationInfo with no flags is called only to reach the label.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
