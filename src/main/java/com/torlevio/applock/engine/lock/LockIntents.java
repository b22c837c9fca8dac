/*
 * Holds the single shared intent used to stop and to configure LockService.
 */
package com.torlevio.applock.engine.lock;

import android.content.Intent;

import com.torlevio.applock.AppContextHolder;

public class LockIntents
{
    /**
     * Built once when the class loads, from AppContextHolder.context, so that context must already
     * be set. LockService reads its "locked_app" extra in onCreate and passes this same object to
     * stopService in dismissLock.
     */
    public static Intent lockServiceIntent = new Intent(AppContextHolder.context, LockService.class);
}
