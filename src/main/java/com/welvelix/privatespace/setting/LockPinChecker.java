package com.welvelix.privatespace.setting;

import android.content.Context;

/**
 * Checks a PIN typed on the lock screen against the stored one.
 */
public final class LockPinChecker {

    public static boolean isPinCorrect(Context context, String pin) {
        return PasswordHelper.matchesStoredPassword(context, pin);
    }
}
