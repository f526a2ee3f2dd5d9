package com.welvelix.privatespace.setting.view;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The lock screen's own keyboard; PasswordEntryController gives it its keys.
 */
public class PasswordEntryKeyboardView extends KeyboardView {

    public PasswordEntryKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
