/*
 * Click handler that dismisses the dialog passed in at construction; it also stores the
 * LockingActivity, but onClick never touches it.
 */
package com.welvelix.privatespace;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框-单击
 */
final class DismissDialogClickListener implements View.OnClickListener {
    final LockingActivity activity;
    private final Dialog dialog;

    DismissDialogClickListener(LockingActivity activity, Dialog dialog) {
        super();
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
