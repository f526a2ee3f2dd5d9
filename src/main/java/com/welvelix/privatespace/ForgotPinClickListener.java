package com.welvelix.privatespace;

import android.view.View;

/**
 * 锁定处理方式-单击 
 */
final class ForgotPinClickListener implements View.OnClickListener {
    /**
     * Forwards a click on the forgot button to LockingActivity.showForgotPinDialog.
     */
    final LockingActivity activity;

    ForgotPinClickListener(LockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.showForgotPinDialog();
    }
}
