/*
 * Creates a pattern in two steps, kept in firstPattern: null means the activity waits for the
 * first drawing, set means it waits for the confirming one. The view reports each finished drawing
 * through onPatternDetected. Every drawing is encoded with PatternUtils before it is compared, so
 * equal strings mean the same cells in the same order.
 */
package com.torlevio.applock.locksystem.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torlevio.applock.R;
import com.torlevio.applock.locksystem.lockpattern.widget.LockPatternView;
import com.torlevio.applock.locksystem.lockpattern.widget.PatternUtils;

import java.util.List;

/**
 * Creates a pattern: it is drawn once, then again to confirm. On a match the result is RESULT_OK
 * with EXTRA_PATTERN, the char[] of PatternUtils.patternToString; back gives RESULT_CANCELED.
 */
public class LockPatternActivity extends AppCompatActivity {

    public static final String ACTION_CREATE_PATTERN = "com.torlevio.applock.action.CREATE_PATTERN";
    public static final String EXTRA_PATTERN = "com.torlevio.applock.extra.PATTERN";
    /**
     * Counted in cells, since patternToString writes one character per cell.
     */
    private static final int MINIMUM_PATTERN_LENGTH = 4;

    private TextView titleText;
    private LockPatternView patternView;
    /**
     * Stays null until a long enough first pattern is drawn, and goes back to null on a mismatch.
     */
    private String firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_pattern_activity_layout);

        titleText = (TextView) findViewById(R.id.create_pattern_title_text);
        patternView = (LockPatternView) findViewById(R.id.create_pattern_view);
        patternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(PatternUtils.patternToString(pattern));
            }
        });
    }

    private void onPatternDrawn(String pattern) {
        // Cleared at once, so each attempt starts from an empty grid whatever the outcome.
        patternView.clearPattern();
        if (firstPattern == null) {
            // A three-dot first drawing such as "123" is rejected, and the activity keeps waiting
            // for a first drawing.
            if (pattern.length() < MINIMUM_PATTERN_LENGTH) {
                titleText.setText(R.string.connect_at_least_four_dots);
            } else {
                firstPattern = pattern;
                titleText.setText(R.string.draw_pattern_again_to_confirm);
            }
        } else if (firstPattern.equals(pattern)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern.toCharArray()));
            finish();
        } else {
            // A mismatch starts over from the first drawing; there is no second try at the
            // confirmation.
            firstPattern = null;
            titleText.setText(R.string.patterns_do_not_match);
        }
    }
}
