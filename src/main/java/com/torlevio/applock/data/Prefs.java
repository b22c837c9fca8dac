package com.torlevio.applock.data;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torlevio.applock.AppContextHolder;

/**
 * Wraps the app's default SharedPreferences. initPrefs must run before any other method, because
 * all of them use the static prefs and editor, which are null until then. One editor is reused for
 * every write, and each save calls apply, so the new value is visible to later loads at once while
 * the disk write happens in the background.
 */
public class Prefs {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;

    public static void initPrefs(){
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.context);
        prefsEditor = prefs.edit();
    }

    public static void saveString(String key, String value){
        prefsEditor.putString(key,value);
        prefsEditor.apply();
    }

    public static String loadString(String key, String defValue){
        return prefs.getString(key,defValue);
    }


    public static void saveBoolean(String key, Boolean value){
        prefsEditor.putBoolean(key,value);
        prefsEditor.apply();
    }

    public static Boolean loadBoolean(String key, Boolean defValue){
        return prefs.getBoolean(key,defValue);
    }

    public static void saveInt(String key, int value){
        prefsEditor.putInt(key,value);
        prefsEditor.apply();
    }

    public static int loadInt(String key, int defValue){
        return prefs.getInt(key,defValue);
    }

}
