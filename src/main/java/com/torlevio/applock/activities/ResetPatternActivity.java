/*
 * Shows no screen of its own: on creation it starts LockPatternActivity in create-pattern mode
 * with request code 1. When that activity returns OK, the drawn pattern arrives as a char array,
 * is turned into a String and is stored under PrefKeys.patternKey. Any other result saves nothing,
 * and the activity finishes in every case.
 */
package com.torlevio.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torlevio.applock.data.PrefKeys;
import com.torlevio.applock.data.Prefs;
import com.torlevio.applock.locksystem.lockpattern.LockPatternActivity;

public class ResetPatternActivity extends AppCompatActivity {

    private String pattern = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null, getApplicationContext(), LockPatternActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the code passed to startActivityForResult in onCreate.
        switch (requestCode){
            case 1:
                if(resultCode == RESULT_OK){
                    char[] rawPattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    pattern = new String(rawPattern);
                    Prefs.saveString(PrefKeys.patternKey,pattern);

                }
                break;
        }
        finish();
    }

}
