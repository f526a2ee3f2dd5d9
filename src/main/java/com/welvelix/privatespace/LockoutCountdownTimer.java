/*
 * Runs the lockout countdown on LockingActivity. It ticks once a second, writing the seconds left
 * into promptView. When time runs out it resets the wrong-attempt count and restores the plain
 * unlock prompt.
 */
package com.welvelix.privatespace;

import android.os.CountDownTimer;

import fbk.tel.antispy.R;

/**
 * 锁定retry倒计时类
 */
final class LockoutCountdownTimer extends CountDownTimer {
    final LockingActivity activity;

    LockoutCountdownTimer(LockingActivity activity, long millisInFuture) {
        super(millisInFuture, 1000);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        this.activity.wrongAttempts = 0;
        this.activity.updatePromptForState(LockState.NeedToUnlock);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 29,500 ms left shows as 29 seconds.
        int secondsRemaining = (int) (millisUntilFinished / 1000);
        activity.promptView
                .setText(activity.getString(
                        R.string.prompt_too_many_failed_confirmation_attempts_header,
                        secondsRemaining));
    }
}
