/*
 * Drives the app's first start end to end and keeps a picture of each screen it reaches. `start`
 * builds each activity from the intent that the one before it started, so the chain follows the
 * app's own navigation. It feeds results back by hand where an activity was started for a result.
 * `screenshot` drains the main looper, draws the whole window into a bitmap and writes it as a
 * numbered PNG. The shared `shots` counter keeps the files in the order they were taken.
 */
package com.torlevio.applock;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torlevio.applock.activities.MainActivity;
import com.torlevio.applock.activities.PermissionCheckerActivity;
import com.torlevio.applock.activities.ResetPINActivity;
import com.torlevio.applock.activities.StartUpActivity;
import com.torlevio.applock.locksystem.lockpattern.LockPatternActivity;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.torlevio.applock.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host here: AppClass, then the launcher StartUpActivity,
 * following each screen it opens and saving a screenshot of each in target/screens. It is no
 * test and asserts nothing: mvn test -Dtest=StartApp runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the pictures taken in this run; each new instance starts at zero, so numbering
     * restarts with every run.
     */
    private int shots = 0;

    private void screenshot(View view, String name) throws IOException {
        // Runs pending main-looper work first, so layout and posted updates show in the picture.
        idle();
        View root = view.getRootView();
        // Sized from the root's current layout, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The pre-increment makes the first file "1-create-pin.png", and the println below reads
        // the same already-incremented value.
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shots + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + shots + "-" + name + ".png");
    }

    private void screenshot(Activity activity, String name) throws IOException {
        screenshot(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void start() throws IOException {
        // Clears static app state and makes AsyncTasks finish inline, before the next line runs.
        reset();
        installApp("com.whatsapp", "WhatsApp", true);
        installApp("com.android.gallery", "Gallery", true);

        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        // On a first start StartUpActivity opens ResetPINActivity; that very intent is used to
        // build it.
        ResetPINActivity pin = Robolectric.buildActivity(ResetPINActivity.class, shadowOf(startUp).getNextStartedActivity()).setup().get();
        screenshot(pin, "create-pin");
        // Pass 0 enters the PIN and pass 1 repeats it to confirm, so the confirmation screen
        // exists only between the two passes.
        for (int step = 0; step < 2; step++) {
            click(pin.findViewById(R.id.create_pin_pinview), "1", "2", "3", "4");
            pin.findViewById(R.id.create_pin_continue_button).performClick();
            if (step == 0) {
                screenshot(pin, "confirm-pin");
            }
        }

        // A fresh StartUpActivity, now that a PIN is stored, asks for a pattern through
        // startActivityForResult.
        startUp = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        ShadowActivity.IntentForResult forPattern = shadowOf(startUp).getNextStartedActivityForResult();
        LockPatternActivity pattern = Robolectric.buildActivity(LockPatternActivity.class, forPattern.intent).setup().get();
        LockPatternView patternView = (LockPatternView) pattern.findViewById(R.id.create_pattern_view);
        screenshot(pattern, "create-pattern");
        // Drawn twice, as first pattern and confirmation: the top row left to right, then down the
        // right column.
        drawPattern(patternView, 0, 1, 2, 5, 8);
        drawPattern(patternView, 0, 1, 2, 5, 8);
        // Hands the pattern screen's result back to StartUpActivity, as the system would when it
        // returned.
        shadowOf(startUp).receiveResult(forPattern.intent, shadowOf(pattern).getResultCode(), shadowOf(pattern).getResultIntent());

        // With the pattern saved, StartUpActivity starts a new StartUpActivity, and that one opens
        // the permission checker.
        startUp = Robolectric.buildActivity(StartUpActivity.class, shadowOf(startUp).getNextStartedActivity()).setup().get();
        PermissionCheckerActivity checker = Robolectric.buildActivity(PermissionCheckerActivity.class, shadowOf(startUp).getNextStartedActivity()).setup().get();
        screenshot(checker, "permissions");
        grantPermissions();
        // Built again after the grant; with both permissions on, this checker starts MainActivity,
        // which the next line picks up.
        checker = Robolectric.buildActivity(PermissionCheckerActivity.class).setup().get();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(checker).getNextStartedActivity()).setup().get();
        screenshot(main, "recommended-apps-question");
        // On this path MainActivity first asks about recommended apps; the positive button answers
        // it.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        String[] pages = {"app-list", "themes", "settings", "extra-security", "about"};
        for (int i = 0; i < pages.length; i++) {
            // List 1 is the mini drawer, whose items 0 to 4 open the pages named in the same
            // order.
            clickItem(drawerList(main, 1), i);
            screenshot(main, pages[i]);
        }
        // The home item opens the full drawer, as MainScreenTest shows.
        main.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        screenshot(main, "full-drawer");

    }
}
