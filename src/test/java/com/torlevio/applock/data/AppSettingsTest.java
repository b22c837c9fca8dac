/*
 * Checks AppSettings' locked-app list and the lock history table under Robolectric. The locked
 * apps are kept as one comma-terminated string, in which duplicates are ignored and unlocking an
 * app that isn't listed changes nothing. The history test logs through EngineConfig and reads the
 * Database table directly, to show that only the newest hundred rows stay.
 */
package com.torlevio.applock.data;

import android.database.Cursor;

import com.torlevio.applock.engine.logging.EngineConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void lockUnlockToggleAndCount() {
        AppSettings.lockApp("com.a");
        // Locking an app that is already locked does not add it a second time.
        AppSettings.lockApp("com.a");
        AppSettings.toggleAppLock("com.b");
        assertTrue(AppSettings.isAppLocked("com.a"));
        assertEquals(2, AppSettings.countLockedApps());
        assertEquals("com.a,com.b,", AppSettings.getLockedApps());

        AppSettings.toggleAppLock("com.a");
        // Unlocking a package that isn't in the list leaves the list as it is.
        AppSettings.unlockApp("com.c");
        assertFalse(AppSettings.isAppLocked("com.a"));
        assertEquals("com.b,", AppSettings.getLockedApps());
        assertEquals(1, AppSettings.countLockedApps());
    }

    @Test
    public void historyKeepsTheNewestHundredRows() throws Exception {
        // With 105 rows logged the five oldest are dropped; the 1 ms sleep gives each row a
        // distinct time, so that ORDER BY time is decided.
        for (int i = 0; i < 105; i++) {
            EngineConfig.log("app" + i, i % 2 == 0 ? EngineConfig.levelOne : EngineConfig.levelTwo);
            Thread.sleep(1);
        }
        Cursor cursor = Database.database.rawQuery("SELECT packagename, isValidPass FROM lockhistory ORDER BY time", null);
        assertEquals(100, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("app5", cursor.getString(0));
        // app5 has an odd index and so was logged with levelTwo, which is stored as 2.
        assertEquals(2, cursor.getInt(1));
        cursor.moveToLast();
        assertEquals("app104", cursor.getString(0));
        cursor.close();
    }
}
