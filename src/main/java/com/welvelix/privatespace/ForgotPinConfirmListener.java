/*
 * Checks the text typed into the forgot-PIN dialog and, on success, starts choosing a new numeric
 * PIN. It accepts the input in two ways: it matches the stored display name case-insensitively, or
 * it starts with "##" and the rest passes ResetCodeUtils against the hint text shown in the
 * dialog. Every rejection shakes the input field and leaves the dialog open. On success the dialog
 * closes, a toast appears and ChoosePasswordActivity starts for a result that returns to
 * LockingActivity.
 */
package com.welvelix.privatespace;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.common.ResetCodeUtils;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

import fbk.tel.antispy.R;

final class ForgotPinConfirmListener implements View.OnClickListener {

    final LockingActivity activity;

    private final EditText pinInput;
    private final TextView hintText;
    private final Dialog dialog;


    ForgotPinConfirmListener(LockingActivity activity, EditText v, TextView textView,
            Dialog dialog) {
        this.activity = activity;
        this.pinInput = v;
        this.hintText = textView;
        this.dialog = dialog;
    }


    @Override
    public final void onClick(View v) {
        // Trimming lets a leading or trailing space still match, so " Bob " counts the same as
        // "Bob".
        String enterdPin = pinInput.getText().toString().trim();
        String realDisplayName = PrivateSpaceManager.getDisplayName();

        // With no display name stored, even a correct "##" reset code is refused here, because
        // this check runs before either way of accepting the input.
        if (realDisplayName == null || realDisplayName.length() <= 0
                || enterdPin == null || enterdPin.length() <= 0) {
            Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
            pinInput.startAnimation(shake);
            return;
        }


        if (!enterdPin.toLowerCase().equals(realDisplayName.toLowerCase())) {
            // Otherwise accept a "##"-prefixed reset code matching the shown hint
            if (!enterdPin.startsWith("##")) {
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                pinInput.startAnimation(shake);
                return;
            }
            String hint = hintText.getText().toString().trim();
            // Drops only the "##" prefix, so "##abc" is checked as "abc" and a bare "##" is
            // checked as an empty answer.
            String realAnswer = enterdPin.substring(2, enterdPin.length());
            if (realAnswer == null || !ResetCodeUtils.isValidResetCode(hint, realAnswer)) {
                Animation shake = AnimationUtils.loadAnimation(activity, R.anim.shake);
                pinInput.startAnimation(shake);
                return;
            }
        }


        // The dialog is dismissed before the password screen starts, so it is gone when the user
        // comes back.
        dialog.dismiss();

        Toast.makeText(activity, R.string.toast_reset_lock_pin,
                Toast.LENGTH_LONG).show();

        Intent intent = new Intent(activity,
                ChoosePasswordActivity.class);
        // Numeric quality and confirm_credentials=false ask for a new PIN without first confirming
        // the old one.
        intent.putExtra("PasswordType", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);
        intent.putExtra("confirm_credentials", false);
        // The result comes back to LockingActivity.onActivityResult under request code 73.
        activity.startActivityForResult(intent,
                73);
    }
}
