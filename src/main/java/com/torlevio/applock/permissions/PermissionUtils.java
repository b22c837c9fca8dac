/*
 * Checks and requests the two permissions the locker relies on: the ForegroundMonitor
 * accessibility service, and on Android M and later, drawing over other apps. Each request method
 * first runs the matching check. Only when the permission is missing does it send the user to a
 * system settings screen, with a toast that explains why.
 */
package com.torlevio.applock.permissions;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.engine.lock.ForegroundMonitor;

import java.util.List;

public class PermissionUtils {

    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // An all-bits feedback mask, so enabled services of every feedback type are listed.
        List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityEvent.TYPES_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            // The id is the package followed by the class path relative to it. Renaming the
            // package or moving ForegroundMonitor changes the id, and this check would then never
            // match.
            if ("com.torlevio.applock/.engine.lock.ForegroundMonitor".equals(service.getId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * This method opens up the Accessibility Settings activity to ask the user to enable Accessibility service.
     */
    public static void requestAccessibilityService(Context context) {
        if(!isAccessibilityServiceEnabled(context)) {
            // The service is started before the settings screen opens.
            context.startService(new Intent(context, ForegroundMonitor.class));
            try{
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Toast.makeText(context, R.string.request_accesibility_toast, Toast.LENGTH_LONG).show();
            }
            catch (Exception e){
                // Reached when the accessibility settings screen cannot be opened. The general
                // Settings screen opens instead with the same toast, and a failure here is not
                // caught.
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Toast.makeText(context, R.string.request_accesibility_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity) {
        // Settings.canDrawOverlays exists only from API 23, so the caller must check the version
        // first, as hasOverlayPermission does.
        if (!Settings.canDrawOverlays(activity)) {
            // The package URI opens this app's own overlay toggle rather than the full list.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            Toast.makeText(activity, R.string.request_overlay_toast, Toast.LENGTH_LONG).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context c) {
        // Below M the overlay permission is granted at install. The version test short-circuits to
        // true there, so canDrawOverlays is never called on older releases.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || (Settings.canDrawOverlays(c));
    }
}
