/*
 * View click handler doing the same two steps in order: mark the install not fresh, then submit
 * the PIN in NavigationActivity.
 */
package com.welvelix.privatespace;

import android.view.View;

final class NavigationFinishClickListener implements View.OnClickListener {
    final NavigationActivity activity;

    NavigationFinishClickListener(NavigationActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void onClick(View v) {
        PrivateSpaceManager.markNotFreshInstall(activity);
        this.activity.submitPin();
    }
}
