/*
 * On click, shows a dialog with the given message over the compose activity. OK hands confirmValue
 * to the activity's addContact through ConfirmActionListener. Cancel has no listener, so it only
 * closes the dialog. The activity is set as the dialog's owner.
 */
package com.welvelix.privatespace.message;

import android.app.AlertDialog;
import android.view.View;

import fbk.tel.antispy.R;

final class ConfirmDialogClickListener implements View.OnClickListener {

    final MsgComposeActivity parent;
    private final String message;
    private final String confirmValue;

    ConfirmDialogClickListener(MsgComposeActivity aParent,
                               String message, String confirmValue) {
        parent = aParent;
        this.message = message;
        this.confirmValue = confirmValue;
    }

    @Override
    public final void onClick(View v) {
        AlertDialog dialog = new AlertDialog.Builder(parent).setMessage(message).setPositiveButton(R.string.btn_ok,
                        new ConfirmActionListener(this, confirmValue)).setNegativeButton(R.string.btn_cancel, null).create();

        dialog.setOwnerActivity(parent);
        dialog.show();
    }
}
