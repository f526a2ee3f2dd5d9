/*
 * Handler for the cancel button of the SMS restore dialog. It cancels the controller's current
 * RestoreSmsTask and allows interruption; with no task set it does nothing.
 */
package com.welvelix.privatespace;

import android.content.DialogInterface;

final class RestoreCancelListener implements DialogInterface.OnClickListener {

    final RestoreSmsDialogController owner;

    RestoreCancelListener(RestoreSmsDialogController owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.restoreTask != null) {
            owner.restoreTask.cancel(true);
        }
    }
}
