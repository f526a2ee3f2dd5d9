package com.welvelix.privatespace.setting;

import android.content.Context;
import android.os.SystemClock;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.PrivateSpacePrefs;

/**
 * The stored PIN and the lockout after too many failed attempts. Deadlines are on the
 * SystemClock.elapsedRealtime() clock.
 */
public final class PasswordHelper {

    /** How long input stays locked after the fifth counted failure. */
    static final long LOCKOUT_MS = 30000L;

    /** Opens the setup while no PIN is stored: dial ##0000. */
    private static final String FIXED_UNLOCK_CODE = "0000";

    private final Context context;

    public PasswordHelper(Context context) {
        this.context = context;
    }

    /** The stored deadline while it lies ahead, else 0. */
    public long getRemainingLockout() {
        long deadline = PrivateSpacePrefs.getLockoutAttemptDeadline(context);
        long now = SystemClock.elapsedRealtime();
        return deadline > now && deadline <= now + LOCKOUT_MS ? deadline : 0L;
    }

    /** Stores and returns a deadline LOCKOUT_MS from now. */
    public long startLockout() {
        long deadline = SystemClock.elapsedRealtime() + LOCKOUT_MS;
        PrivateSpacePrefs.setLockoutAttemptDeadline(context, deadline);
        return deadline;
    }

    /** A PIN was reset: the lockout that led there is over. */
    public void clearLockout() {
        PrivateSpacePrefs.setLockoutAttemptDeadline(context, 0L);
    }

    public static boolean matchesStoredPassword(Context context, String code) {
        String pin = PrivateSpacePrefs.getLockPin(context);
        return !CommonUtils.isBlank(pin) && pin.equals(code);
    }

    public static boolean matchesFixedUnlockCode(String code) {
        return FIXED_UNLOCK_CODE.equals(code);
    }
}
