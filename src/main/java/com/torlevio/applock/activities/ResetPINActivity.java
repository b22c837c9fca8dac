/*
 * Runs a two-step PIN setup: the user enters a PIN, then enters it again to confirm it. The
 * PinView callback stores the latest value in enteredPin. In the first step, the continue button
 * requires at least four digits, copies the value into firstPin and then replaces its own click
 * listener with one that compares the second entry and saves it through AppSettings.setPin. The
 * reset button returns to the first step by running setUpButtons again, which puts back the
 * original continue listener; pinStep tracks which step is showing.
 */
package com.torlevio.applock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.torlevio.applock.R;
import com.torlevio.applock.data.AppSettings;
import com.torlevio.applock.locksystem.pin.PinView;

public class ResetPINActivity extends AppCompatActivity {

    PinView pinView ;
    Button resetButton;
    Button continueButton;
    String firstPin;
    String enteredPin;
    TextView titleText;
    private Activity hostActivity;
    int pinStep = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = this;
        setContentView(R.layout.create_pin_activity_layout);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        findViews();
        setUpPinListener();
        setUpButtons();

    }

    private void setUpPinListener(){
        // enteredPin holds only the value the view reported most recently, and it stays null until
        // the view reports one. The continue handler treats null as "no valid PIN".
        pinView.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
            @Override
            public void onPINEntered(String pin) {
                enteredPin = pin;
            }
        });
    }

    private void setUpButtons(){
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showEnterStep();

            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enteredPin != null) {
                    // For example, "123" shows the four-digit toast and keeps the user on this
                    // step, while "1234" moves on to confirmation.
                    if (enteredPin.length() < 4) {
                        Toast.makeText(hostActivity, R.string.minimum_four_digits, Toast.LENGTH_SHORT).show();

                    } else {
                        beginConfirmation();
                    }
                } else {
                    Toast.makeText(hostActivity, R.string.please_enter_a_valid_pin, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void findViews(){
        pinView = (PinView) findViewById(R.id.create_pin_pinview);
        resetButton = (Button) findViewById(R.id.create_pin_reset_button);
        continueButton = (Button) findViewById(R.id.create_pin_continue_button);
        titleText =  (TextView) findViewById(R.id.create_pin_title_text);

    }

    private void beginConfirmation() {
        firstPin = enteredPin;
        showConfirmStep();
    }

    private void showConfirmStep(){
        // Clearing the view gives the confirmation an empty box; firstPin keeps the first value
        // for the comparison.
        pinView.clearPin();
        pinStep = 1;
        titleText.setText(R.string.confirm_your_pin);
        continueButton.setText(R.string.confirm);

        //Change Continue button action to check matching
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (firstPin.equals(enteredPin)) {
                    AppSettings.setPin(enteredPin);
                    Toast.makeText(hostActivity, R.string.pin_configured_succesfully, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(hostActivity, R.string.does_not_match, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showEnterStep(){
        pinStep = 0;
        pinView.clearPin();
        titleText.setText(R.string.enter_your_pin);
        continueButton.setText(R.string.continue_text);
        // Running setUpButtons again reinstalls the first-step continue listener over the confirm
        // listener that showConfirmStep set.
        setUpButtons();
    }


}
