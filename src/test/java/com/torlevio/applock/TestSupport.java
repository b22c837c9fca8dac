/*
 * Holds the steps that the Robolectric tests and StartApp share, all of them static and all on the
 * main thread. `reset` runs before a scenario to clear static app state. The install and
 * permission helpers then shape the fake platform. The input helpers press views found in the tree
 * and call `idle` so that posted work finishes before callers check the result. `drawerList` and
 * `clickItem` work together: the first finds a RecyclerView by its order in the window, and the
 * second forces that list to lay out before clicking a row.
 */
package com.torlevio.applock;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.TextView;

import com.torlevio.applock.engine.ads.AdState;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests and of StartApp. */
public class TestSupport {

    /** Clears the app's static state and runs AsyncTasks in place. */
    public static void reset() {
        // Static fields outlive a single test, so each scenario starts them from empty strings, no
        // ad and a zero unlock count.
        AppDefaults.lockedPackage = "";
        AppDefaults.unlockedPackage = "";
        AppDefaults.lastLaunchedApp = "";
        AppDefaults.passcodeState = "";
        AdState.showAd = false;
        AdState.unlockCount = 0;
        // AsyncTasks then run on the calling thread, and their results are in place when the call
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs every task already due on the main looper; delayed tasks still wait for the clock
        // to move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a package; a launchable one gets a launcher activity. */
    public static void installApp(String packageName, String label, boolean launchable) {
        // Only the package name and label are set, and the label is the text the app shows for the
        // package.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        if (launchable) {
            // The class name is made up, since nothing ever runs it; it only has to resolve for
            // MAIN/LAUNCHER queries.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // The activity is registered before its filter, because the filter is attached to an
            // activity that is already known.
            shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    /** Turns on the accessibility service and the overlay permission. */
    public static void grantPermissions() {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The component matches the app's ForegroundMonitor, and with it listed as enabled the
        // permission checker lets the user through to MainActivity.
        info.setComponentName(new ComponentName("com.torlevio.applock", "com.torlevio.applock.engine.lock.ForegroundMonitor"));
        AccessibilityManager manager = (AccessibilityManager) app().getSystemService(Application.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(info));
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Drags over the given dots (0 to 8, row by row) and lifts the finger. */
    public static void drawPattern(LockPatternView view, int... dots) {
        // Each of the three columns is a third of the width, so a dot sits at the centre of its
        // cell; for a width of 300 the step is 100, and dot 5 (column 5%3=2, row 5/3=1) lands at
        // x=250, y=150. The view must already be laid out.
        float step = view.getWidth() / 3f;
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length; i++) {
            x = step * (dots[i] % 3 + 0.5f);
            y = step * (dots[i] / 3 + 0.5f);
            // The first dot sends DOWN and every later dot sends MOVE, all with time 0.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at the last point; with no dots given, a lone UP goes to (0,0).
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Clicks, in the given view tree, the view that shows each of the texts. */
    public static void click(View root, String... texts) {
        for (String text : texts) {
            // Each text must be in the tree; when one is missing, findByText returns null and
            // performClick throws.
            findByText(root, text).performClick();
        }
    }

    public static View findByText(View view, String text) {
        // The search is depth-first: the node itself is checked before its children, and the first
        // match in child order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses a button (Dialog.BUTTON_POSITIVE or BUTTON_NEGATIVE) of the latest dialog. */
    public static void answerDialog(int button) {
        // The latest dialog must be a support AlertDialog, because any other type fails the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(button).performClick();
        // Lets the button's handler and whatever it posts finish.
        idle();
    }

    /** The lists of the main screen: 0 the full drawer, 1 the mini drawer, then the page's. */
    public static RecyclerView drawerList(Activity activity, int which) {
        List<RecyclerView> lists = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), lists);
        // Indexes follow depth-first order in the decor view, so a change in the layout order
        // changes which list each index means; an index past the end throws.
        return lists.get(which);
    }

    private static void findLists(View view, List<RecyclerView> lists) {
        if (view instanceof RecyclerView) {
            // The search stops at a RecyclerView, so a list nested inside another list is never
            // collected.
            lists.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findLists(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Lays the list out in full, so that each item has a view, and clicks one. */
    public static void clickItem(RecyclerView list, int position) {
        // AT_MOST 800 by 2000 lets the list grow to fit its items, so each row within those bounds
        // gets a holder; a row beyond them has no holder and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the page change that the click started run to completion.
        idle();
    }
}
