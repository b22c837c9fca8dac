/*
 * Chooses the first screen each time the activity resumes. With no PIN stored it opens
 * ResetPINActivity; with a PIN but no pattern it starts pattern creation; otherwise it forwards to
 * PermissionCheckerActivity and finishes. After a pattern is created, the activity saves it and
 * starts a fresh copy of itself, so the routing runs again with the pattern in place.
 */
package com.torlevio.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.utils.AppHelper;
import com.torlevio.applock.locksystem.lockpattern.LockPatternActivity;

public class StartUpActivity extends Activity {

    private String pendingPattern = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



    }

    private void routeToNextScreen(){
        // "0" is the default getPin returns when no PIN is stored. After ResetPINActivity closes,
        // this activity resumes and routes again.
        if(AppSettings.getPin().equals("0")){
            Intent intent = new Intent(StartUpActivity.this, ResetPINActivity.class);
            startActivity(intent);
        }else{
            // "none" is the default for a missing pattern, so this branch means that no pattern
            // has been saved yet.
            if(Prefs.loadString(PrefKeys.patternKey,"none").equals("none")){

                Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
                intent.putExtra("RESET_LOCK", true);
                startActivityForResult(intent, 1);

            }else{
                Intent intent = new Intent(StartUpActivity.this, PermissionCheckerActivity.class);
                startActivity(intent);
                finish();
            }
        }

        // Runs on every resume whichever branch was taken; the stored flag limits shortcut
        // creation to the first time.
        if (!AppSettings.isShortcutAdded()) {
            AppHelper.createHomeShortcut(StartUpActivity.this);
            AppSettings.markShortcutAdded();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    char[] rawPattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    pendingPattern = new String(rawPattern);
                    Prefs.saveString(PrefKeys.patternKey,pendingPattern);

                    // Restart so the next screen is chosen with the saved pattern
                    Intent intent = new Intent(StartUpActivity.this, StartUpActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Finishes whether or not a pattern was saved; on cancel, startup closes without
        // restarting itself.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Routing in onResume rather than onCreate makes the checks run again whenever the user
        // returns from a launched screen.
        routeToNextScreen();
    }
}
