/*
 * Click handler that finishes the LockingActivity it was built with, closing that screen on click.
 */
package com.welvelix.privatespace;

import android.view.View;

/**
 * 锁定页面关闭按钮的响应事件
 */
final class LockingCloseListener implements View.OnClickListener {
    final LockingActivity activity;

    LockingCloseListener(LockingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
