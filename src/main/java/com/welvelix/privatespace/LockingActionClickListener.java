package com.welvelix.privatespace;

import android.view.View;

/**
 * 锁定处理方式-单击 
 */
final class LockingActionClickListener implements View.OnClickListener {
    /**
     * Forwards a click on the lock action view to LockingActivity.onActionClick.
     */
    final LockingActivity activity;

    LockingActionClickListener(LockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onActionClick();
    }
}
