/*
 * Asks for the PIN twice. The first entry must pass validatePin and is kept in firstPin; the
 * second must equal it before PrivateSpacePrefs.setLockPin stores it. The header shows the current
 * step or the last error, and the field is emptied on every attempt. A mismatch goes back to the
 * first step.
 */
package com.welvelix.privatespace.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.privatespace.PrivateSpacePrefs;

import fbk.tel.antispy.R;

/**
 * 设置数字pin码：输入两次，一致时保存并返回RESULT_OK。取消时pin码不变。
 */
public class ChoosePasswordActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /**
     * Both bounds are inclusive: 4 and 16 digits pass, 3 and 17 do not.
     */
    private static final int MIN_PIN_LENGTH = 4;
    private static final int MAX_PIN_LENGTH = 16;

    private TextView headerText;
    private EditText passwordEntry;
    /** The PIN entered the first time; null until then and again after a mismatch. */
    private String firstPin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_password);
        headerText = (TextView) findViewById(R.id.headerText);
        headerText.setText(R.string.lockpassword_choose_your_pin_header);
        passwordEntry = (EditText) findViewById(R.id.password_entry);
        passwordEntry.setOnEditorActionListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        findViewById(R.id.next_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.next_button) {
            handleNext();
        } else {
            // Any other click is the cancel button; finishing without setResult returns Android's
            // default RESULT_CANCELED.
            finish();
        }
    }

    /** The keyboard's enter or done key acts as the continue button. */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        handleNext();
        // Returning true consumes the editor action.
        return true;
    }

    private void handleNext() {
        String pin = passwordEntry.getText().toString();
        // Cleared before any check, so every attempt starts from an empty field, failed ones
        // included.
        passwordEntry.setText("");
        if (firstPin == null) {
            // Only the first entry is validated; the second is only compared with it.
            int error = validatePin(pin);
            if (error != 0) {
                headerText.setText(error);
                return;
            }
            firstPin = pin;
            headerText.setText(R.string.lockpassword_confirm_your_pin_header);
        } else if (firstPin.equals(pin)) {
            // The PIN is stored only once both entries match.
            PrivateSpacePrefs.setLockPin(this, pin);
            setResult(RESULT_OK);
            finish();
        } else {
            // 两次输入不一致，重新输入
            firstPin = null;
            headerText.setText(R.string.lockpassword_confirm_pins_dont_match);
        }
    }

    /** Returns the message for a PIN that cannot be used, or 0 when it can. */
    public static int validatePin(String pin) {
        // Length is checked before characters: "12a" is reported too short, while "12a4" is
        // reported as containing non-digits.
        if (pin.length() < MIN_PIN_LENGTH) {
            return R.string.lockpassword_pin_too_short;
        }
        if (pin.length() > MAX_PIN_LENGTH) {
            return R.string.lockpassword_pin_too_long;
        }
        for (int i = 0; i < pin.length(); i++) {
            // Only ASCII '0' to '9' pass; other Unicode digits are rejected.
            if (pin.charAt(i) < '0' || pin.charAt(i) > '9') {
                return R.string.lockpassword_pin_contains_non_digits;
            }
        }
        return 0;
    }
}
