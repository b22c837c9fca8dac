/*
 * Static helpers built on the application context from AppContextHolder or on a passed activity.
 * Some answer queries about running services, app labels, the home app, the input method and
 * display orientation. Others send intents that open the Play Store, restart MainActivity or add a
 * home-screen shortcut to StartUpActivity. The methods share no state, and each one looks up its
 * system service or PackageManager per call.
 */
package com.torlevio.applock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.torlevio.applock.AppContextHolder;
import com.torlevio.applock.R;
import com.torlevio.applock.activities.MainActivity;
import com.torlevio.applock.activities.StartUpActivity;

public class AppHelper {

    /**
     * Check if the service is currently running.
     */
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AppContextHolder.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports; the match is on the
        // fully qualified class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieve the user launcher's package name.
     *
     * @return the launcher package name
     */

    public static String getLauncherPackage(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final PackageManager packageManager = context.getPackageManager();
        // With MATCH_DEFAULT_ONLY and no default home app chosen, the system's chooser from the
        // "android" package is returned. That case is mapped to the placeholder "launcher".
        final ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String pkg = resolveInfo.activityInfo.packageName;
        return pkg.equals("android") ? "launcher" : pkg;
    }


    /**
     * Retrieves the package of currently selected input method from Settings.
     */
    public static String getDefaultInputMethod() {
        // Returns the raw Settings.Secure value, which is a component name of the form
        // package/service, not just a package.
        return Settings.Secure.getString(AppContextHolder.context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }


    /**
     * Opens the Play Store page of the given app.
     *
     * @param market_query the package name of the app
     * @param activity
     */
    public static void openPlayStore(String market_query, Activity activity) {
        // Started from the application context, hence NEW_TASK; the activity is only the toast
        // context. If no app handles market URIs, a toast replaces the crash.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + market_query));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContextHolder.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.google_play_store_not_found_toast, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Close current main activity and open a new one in a new task.
     *
     * @param activity the Current activity to close.
     */
    public static void restartMainActivity(Activity activity) {
        // The current activity finishes first, then a new MainActivity starts in a new task from
        // the application context.
        activity.finish();
        AppContextHolder.context.startActivity(new Intent(AppContextHolder.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    /**
     * Get an app's label from its package name.
     *
     * @param packageName
     * @return the app label, or "(unknown)" if the package is not found
     */
    public static String getAppName(String packageName) {

        final PackageManager pm = AppContextHolder.context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // getApplicationLabel returns a CharSequence, so the final toString() turns either branch
        // into a String.
        return (ai != null ? pm.getApplicationLabel(ai) : "(unknown)").toString();
    }



    /**
     * Builds the launcher INSTALL_SHORTCUT broadcast. The inner intent is what the shortcut
     * launches, StartUpActivity with ACTION_MAIN. The outer intent carries it with the app name
     * and launcher icon for the home app to install.
     */
    public static void createHomeShortcut(Activity activity) {
        Intent shortcutIntent = new Intent(activity, StartUpActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, R.mipmap.ic_launcher));
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        activity.sendBroadcast(intent);
    }


    /**
     * Always returns 3030, one request code shared by every caller.
     */
    public static int getRequestCode(){
        return 3030;
    }


    /**
     * Works out the display's natural orientation from the current orientation and the rotation,
     * which is measured from that natural position.
     */
    public static int getPreferredOrientation(){
        WindowManager windowManager = (WindowManager)AppContextHolder.context.getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = AppContextHolder.context.getResources().getConfiguration();
        // Example: a phone held sideways reports landscape at rotation 90, which gives portrait. A
        // tablet held normally reports landscape at rotation 0, which gives landscape.
        int rotation = windowManager.getDefaultDisplay().getRotation();

        // Search for the natural position of the device
        if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
                (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT &&
                        (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            return Configuration.ORIENTATION_LANDSCAPE;
        } else {
            return Configuration.ORIENTATION_PORTRAIT;
        }
    }


}
