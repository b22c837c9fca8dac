/*
 * Holds the one shared SQLite handle that AppSettings.initDatabase assigns and every query uses.
 */
package com.torlevio.applock.data;

import android.database.sqlite.SQLiteDatabase;

public class Database {
    public static SQLiteDatabase database;

}
