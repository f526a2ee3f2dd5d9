/*
 * Handles the enter action on the lock screen's PIN field. A correct PIN opens the private space.
 * A wrong entry of three or more characters counts as a failed attempt. The fifth counted failure
 * starts a lockout, whose deadline goes both to LockingActivity's countdown and to
 * PrivateSpaceManager.
 */
package com.welvelix.privatespace;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.welvelix.privatespace.setting.LockPinChecker;

final class PinEditorActionListener implements TextView.OnEditorActionListener {

    final LockingActivity activity;

    PinEditorActionListener(LockingActivity lockingActivity) {
        this.activity = lockingActivity;
    }


    @Override
    public final boolean onEditorAction(TextView v, int actionId,
            KeyEvent event) {
        // Check if this was the result of hitting the enter key
        if (actionId == EditorInfo.IME_NULL) {
            // Reads the activity's passwordEditText, not the TextView v passed in.
            String entry = this.activity.passwordEditText.getText().toString();

            if (LockPinChecker.isPinCorrect(this.activity, entry)) {
                this.activity.openPrivateSpace();
            } else {
                // Entries shorter than three characters show the wrong-PIN prompt without
                // counting, so "12" never moves the user toward lockout.
                if (entry.length() >= 3) {
                    this.activity.wrongAttempts++;
                    // With the count at 4, one more counted miss reaches 5 and starts the lockout
                    // instead of showing the wrong-PIN prompt.
                    if (this.activity.wrongAttempts >= 5) {
                        long deadline = this.activity.lockoutSettings
                                .startLockout();
                        this.activity.startLockout(deadline);
                        PrivateSpaceManager.onLockedOut();
                    } else {
                        this.activity
                                .updatePromptForState(LockState.NeedToUnlockWrong);
                    }
                } else {
                    this.activity.updatePromptForState(LockState.NeedToUnlockWrong);
                }

                // The field is cleared after every failure, counted or not.
                this.activity.passwordEditText.setText("");
            }

            // Returns true only for IME_NULL, so other editor actions keep their default handling.
            return true;
        }
        return false;

    }

}
