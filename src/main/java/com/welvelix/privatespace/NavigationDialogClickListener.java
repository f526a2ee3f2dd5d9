/*
 * Dialog button handler that first marks the install as no longer fresh through
 * PrivateSpaceManager, then calls NavigationActivity.submitPin.
 */
package com.welvelix.privatespace;

import android.content.DialogInterface;

final class NavigationDialogClickListener implements DialogInterface.OnClickListener {
    final NavigationActivity activity;


    NavigationDialogClickListener(NavigationActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PrivateSpaceManager.markNotFreshInstall(activity);
        this.activity.submitPin();
    }
}
