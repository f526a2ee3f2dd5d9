/*
 * Listens to the given keyboard view and edits the EditText directly. Delete removes the last
 * character, a digit code appends that digit, and done calls the field's onEditorAction with
 * IME_NULL so its OnEditorActionListener runs as for enter. Every other code, and each press, text
 * and swipe event, is ignored. setKeyboardMode loads the numeric layout; any other mode leaves the
 * keyboard as it is.
 */
package com.welvelix.privatespace.setting.view;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import fbk.tel.antispy.R;

/**
 * Types the keys of a PasswordEntryKeyboardView into a PIN field. The OK key ends the entry as
 * the enter key does.
 */
public final class PasswordEntryController implements KeyboardView.OnKeyboardActionListener {

    public static final int KEYBOARD_MODE_NUMERIC = 1;

    private final Activity activity;
    private final PasswordEntryKeyboardView keyboardView;
    private final EditText passwordEntry;

    public PasswordEntryController(Activity activity, PasswordEntryKeyboardView keyboardView,
            EditText passwordEntry) {
        this.activity = activity;
        this.keyboardView = keyboardView;
        this.passwordEntry = passwordEntry;
        // The view holds one action listener, so a later controller on the same view replaces this
        // one.
        keyboardView.setOnKeyboardActionListener(this);
    }

    public void setKeyboardMode(int mode) {
        if (mode == KEYBOARD_MODE_NUMERIC) {
            keyboardView.setKeyboard(new Keyboard(activity, R.xml.password_kbd_numeric));
        }
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // While the view is disabled, no key changes the field.
        if (!keyboardView.isEnabled()) {
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            int length = passwordEntry.getText().length();
            // On an empty field, delete does nothing.
            if (length > 0) {
                passwordEntry.getText().delete(length - 1, length);
            }
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            passwordEntry.onEditorAction(EditorInfo.IME_NULL);
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            passwordEntry.append(String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
