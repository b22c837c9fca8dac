/*
 * Static holder for the application Context that AppClass.onCreate sets.
 */
package com.torlevio.applock;

import android.content.Context;

public class AppContextHolder {
    public static Context context;
}
