/*
 * Lets the user into the main screen only once both permissions are granted. onResume runs again
 * when the user comes back from each settings screen the buttons open, so the check is done there
 * and not in onCreate. When both are granted the activity starts MainActivity and finishes, so
 * back does not return to it.
 */
package com.torlevio.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.torlevio.applock.R;
import com.torlevio.applock.permissions.PermissionUtils;

/**
 * Asks for the accessibility service and the overlay permission, one button for each that is
 * missing, and opens MainActivity once both are given.
 */
public class PermissionCheckerActivity extends AppCompatActivity {

    private Button accessibilityButton;
    private Button overlayButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_checker_activity_layout);

        accessibilityButton = (Button) findViewById(R.id.permission_accessibility_button);
        overlayButton = (Button) findViewById(R.id.permission_overlay_button);
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.requestAccessibilityService(PermissionCheckerActivity.this);
            }
        });
        overlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.requestOverlayPermission(PermissionCheckerActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean accessibilityEnabled = PermissionUtils.isAccessibilityServiceEnabled(this);
        boolean overlayAllowed = PermissionUtils.hasOverlayPermission(this);
        // When only one permission is missing, only its button stays visible: with the service on
        // but no overlay permission, only overlayButton shows.
        if (accessibilityEnabled && overlayAllowed) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            accessibilityButton.setVisibility(accessibilityEnabled ? View.GONE : View.VISIBLE);
            overlayButton.setVisibility(overlayAllowed ? View.GONE : View.VISIBLE);
        }
    }
}
