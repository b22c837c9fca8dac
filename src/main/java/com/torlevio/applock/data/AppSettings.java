/*
 * Provides static access to the app's stored state. The list of locked packages and the unlock
 * history live in SQLite through the shared Database.database handle, and all other settings live
 * in SharedPreferences through Prefs. The class extends PrefKeys so that key names can be used
 * unqualified. initDatabase must run before any table method and Prefs.initPrefs before any
 * preference getter or setter, because both rely on static handles that start out null.
 */
package com.torlevio.applock.data;

import android.content.Context;
import android.database.Cursor;

public class AppSettings extends PrefKeys{
    /**
     * Opens or creates the private database file named databaseName. The tables are created only
     * if they are absent, so calling this again keeps existing rows.
     */
    public static void initDatabase(Context context){
        Database.database = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE,null);
        Database.database.execSQL("CREATE TABLE IF NOT EXISTS lockedapps(packagename VARCHAR);");
        Database.database.execSQL("CREATE TABLE IF NOT EXISTS lockhistory(packagename VARCHAR, time BIGINT, isValidPass TINYINT);");
    }

    public static void logHistory(String pack, int isvalid){
        // Keeps the rows whose time is among the 99 newest time values and deletes the rest, then
        // inserts one row, so normally 100 rows remain. Rows that share a kept time survive
        // together. VACUUM rebuilds the file on every log.
        Database.database.execSQL("delete\n" +
                "from lockhistory\n" +
                "where time not in (\n" +
                "    select time\n" +
                "    from lockhistory\n" +
                "    order by time desc\n" +
                "    limit 99\n" +
                ");");
        Database.database.execSQL("VACUUM");
        // Values are bound as strings; SQLite's integer affinity stores the numeric strings for
        // time and isValidPass as integers.
        Database.database.execSQL("INSERT INTO lockhistory VALUES(?,?,?);",
                new Object[]{String.valueOf(pack), String.valueOf(System.currentTimeMillis()), String.valueOf(isvalid)});
    }

    /**
     * Builds a comma-terminated list, so rows "a" and "b" give "a,b," and an empty table gives "".
     * Any exception while reading also returns "".
     */
    public static String getLockedApps(){
        Cursor cursor = Database.database.rawQuery("SELECT * FROM lockedapps WHERE 1",null);

        String lockedAppsString = "";

        try {
            for(;cursor.moveToNext();){
                lockedAppsString += cursor.getString(0);
                lockedAppsString += ",";
            }
            cursor.close();
        }catch (Exception e){
            cursor.close();
            lockedAppsString = "";
        }

        return lockedAppsString;
    }

    public static boolean isAppLocked(String packageName){
        boolean isLocked;

        Cursor cursor = Database.database.rawQuery("SELECT `packagename` FROM lockedapps WHERE `packagename`=?",
                new String[]{String.valueOf(packageName)});
        cursor.moveToFirst();


        // Any matching row counts as locked; lockApp's check keeps duplicates from being inserted.
        if(cursor.getCount() != 0){
            cursor.close();
            isLocked = true;
        }else{
            cursor.close();
            isLocked = false;
        }
        return isLocked;

    }

    public static int countLockedApps(){

        Cursor cursor = Database.database.rawQuery("SELECT `packagename` FROM lockedapps",null);
        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    public static void lockApp(String packageName){
        // Checking first keeps at most one row per package; unlockApp likewise deletes only when a
        // row exists.
        if(!isAppLocked(packageName)){
            Database.database.execSQL("INSERT INTO lockedapps VALUES(?);", new Object[]{String.valueOf(packageName)});
        }
    }

    public static void unlockApp(String packageName){
        if(isAppLocked(packageName)){
            Database.database.execSQL("DELETE FROM lockedapps WHERE `packagename`=?", new Object[]{String.valueOf(packageName)});
        }
    }
    public static void toggleAppLock(String packageName){
        if(isAppLocked(packageName)){
            unlockApp(packageName);
        }else {
            lockApp(packageName);
        }
    }

    public static String getLockType(){
        // Without a stored value, the lock type reads as "pattern_lock".
        return Prefs.loadString(lockTypeKey,"pattern_lock");
    }

    public static void setLockType(String toSet){
        Prefs.saveString(lockTypeKey,toSet);
    }

    public static String getPin(){
        // "0" means no PIN has been set; StartUpActivity relies on this default.
        return Prefs.loadString(pinKey,"0");
    }

    public static void setPin(String newPin){
        Prefs.saveString(pinKey,newPin);
    }

    public static boolean isDisableLockForNext(){
        return Prefs.loadBoolean(disableLockForNextKey,false);
    }

    public static void clearDisableLockForNext(){
        Prefs.saveBoolean(disableLockForNextKey,false);


    }

    public static void markShortcutAdded(){
        Prefs.saveBoolean(shortcutAddedKey,true);
    }

    public static boolean isShortcutAdded(){
        return Prefs.loadBoolean(shortcutAddedKey,false);
    }

    public static boolean isNotifyNewAppInstalled(){
        // Notification of new installs defaults to on when nothing is stored.
        return Prefs.loadBoolean(notifyNewAppInstalledKey,true);
    }

    public static int getLastAppVersion(){
        return Prefs.loadInt(lastAppVersionKey,0);
    }

    public static void setLastAppVersion(int toSet){
        Prefs.saveInt(lastAppVersionKey,toSet);
    }

    public static void markRateToUnlockCompleted(){
        Prefs.saveBoolean(rateToUnlockCompletedKey,true);
    }

    public static boolean isRateToUnlockCompleted(){
        return Prefs.loadBoolean(rateToUnlockCompletedKey,false);
    }

    public static void markLockRecommendApps(){
        Prefs.saveBoolean(lockRecommendAppsKey,true);
    }

    public static boolean isLockRecommendApps(){
        return Prefs.loadBoolean(lockRecommendAppsKey,false);
    }

    public static void setTheme(String themeToSet){
        Prefs.saveString(themeKey,themeToSet);
    }

    public static String getTheme(){
        return Prefs.loadString(themeKey,"defaultTheme");
    }

    public static boolean isThemeChangeWaiting(){
        return Prefs.loadBoolean(themeChangeWaitingKey,false);
    }

    public static void setThemeChangeWaiting(boolean status){
        Prefs.saveBoolean(themeChangeWaitingKey,status);
    }

    public static boolean isThemesUnlocked(){
        return Prefs.loadBoolean(themesUnlockedKey,false);
    }

    public static void setThemesUnlocked(boolean status){
        Prefs.saveBoolean(themesUnlockedKey,status);
    }

    public static String getRecommendedPackageName(){
        return Prefs.loadString(installedRecommendedPackageNameKey,"nopackage");
    }

    public static void resetVersionOneUpdate(){
        Prefs.saveBoolean(versionOneUpdateCompletedKey,false);
    }

    public static boolean isVersionOneUpdateCompleted(){
        return Prefs.loadBoolean(versionOneUpdateCompletedKey,false);
    }

    public static boolean isFingerprintUnlock(){
        // Fingerprint unlock defaults to on when nothing is stored.
        return Prefs.loadBoolean(fingerprintUnlockKey,true);
    }

    public static void storeAccessHash() {
        // Writes a fixed marker string under permissionGivenKey. checkAccessHash is true only when
        // the stored value equals that exact string, and false when nothing is stored.
        Prefs.saveString(permissionGivenKey,"fcff8ed87ab3ea3eff50b10378504a4fc360788c");
    }

    public static boolean checkAccessHash() {
        return Prefs.loadString(permissionGivenKey,"none").equals("fcff8ed87ab3ea3eff50b10378504a4fc360788c");
    }


}
