/*
 * Builds its whole UI in code: a line of dots, then four rows of three keys taken from KEYS.
 * digits is the only state. Every key press and clearPin change it and then call onDigitsChanged,
 * which redraws the dots and reports the whole current string. The view sets no length and never
 * decides when a PIN is complete; the listener sees every step, such as "1", "12", and then "1"
 * again after a delete.
 */
package com.torlevio.applock.locksystem.pin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlevio.applock.R;

/**
 * A PIN pad: keys 0-9 and a delete key, above a row of dots that shows how many digits are
 * entered. Every change of the digits, clearPin included, calls the listener with the digits now
 * entered.
 */
public class PinView extends LinearLayout {

    public interface OnPINEnteredListener {
        void onPINEntered(String pin);
    }

    // The keys row by row: "" leaves a place empty, null is the delete key.
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null};

    /**
     * Changed only by key presses and clearPin, and both end in onDigitsChanged.
     */
    private final StringBuilder digits = new StringBuilder();
    private final TextView dotsText;
    private OnPINEnteredListener listener;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        dotsText = new TextView(context);
        dotsText.setTextColor(Color.WHITE);
        dotsText.setTextSize(32);
        dotsText.setGravity(Gravity.CENTER);
        addView(dotsText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // A new row starts every three keys, so the 12 keys make four rows. row is never null
            // at addView because index 0 always starts a row.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            // Weight 1 with width 0 splits each row evenly between its three keys.
            row.addView(createKey(context, KEYS[i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private View createKey(Context context, final String key) {
        Button button = new Button(context);
        // null is tested before isEmpty, because calling isEmpty on the delete key's null would
        // throw.
        if (key == null) {
            button.setText(R.string.delete_digit);
        } else if (key.isEmpty()) {
            // INVISIBLE instead of GONE keeps the empty place's width, so 0 stays under 8.
            button.setVisibility(INVISIBLE);
        } else {
            button.setText(key);
        }
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (key == null) {
                    // A delete with no digits changes nothing but still reports the empty string.
                    if (digits.length() > 0) {
                        digits.deleteCharAt(digits.length() - 1);
                    }
                } else {
                    digits.append(key);
                }
                onDigitsChanged();
            }
        });
        return button;
    }

    public void setOnPINEnteredListener(OnPINEnteredListener listener) {
        this.listener = listener;
    }

    public void clearPin() {
        digits.setLength(0);
        onDigitsChanged();
    }

    private void onDigitsChanged() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // One filled circle per digit, so the dots show how many digits there are but not
            // which.
            dots.append('\u25CF');
        }
        dotsText.setText(dots);
        if (listener != null) {
            listener.onPINEntered(digits.toString());
        }
    }
}
