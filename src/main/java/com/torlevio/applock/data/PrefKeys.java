/*
 * Gathers the SharedPreferences key names and the database file name in one place; AppSettings
 * extends this class to use them unqualified. Each value is the name under which data is stored,
 * so changing a value makes settings saved under the old name unreadable.
 */
package com.torlevio.applock.data;

public class PrefKeys {

    /**
     * Passed to openOrCreateDatabase; a different name would open a new, empty database.
     */
    public static String databaseName = "applockdb";

    /**
     * Read by StartUpActivity with a default of "none" to detect that no pattern exists.
     */
    public static String patternKey = "pattern";
    public static String hidePatternKey = "hide_pattern";
    public static String patternVibrationKey = "pattern_vibration";
    public static String lockTypeKey = "lock_type";
    public static String pinKey = "pin";
    public static String disableLockForNextKey = "disable_lock_for_next";
    public static String shortcutAddedKey = "shortcut_added";
    public static String versionOneUpdateCompletedKey = "version_one_update_completed";
    public static String notifyNewAppInstalledKey = "notify_new_app_installed";
    public static String lastAppVersionKey = "last_app_version";
    public static String rateToUnlockCompletedKey = "rate_to_unlock_completed";
    public static String themeKey = "theme";
    public static String installedRecommendedPackageNameKey = "installed_recommended_package_name";
    public static String lockRecommendAppsKey = "lock_recommend_apps";
    public static String themeChangeWaitingKey = "theme_change_waiting";
    public static String themesUnlockedKey = "themes_unlocked";
    public static String fingerprintUnlockKey = "fingerprint_unlock";
    public static String permissionGivenKey = "prm_gvn";

}
