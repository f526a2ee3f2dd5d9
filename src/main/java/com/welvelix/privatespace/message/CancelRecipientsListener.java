/*
 * Handles the cancel button of the recipients dialog by doing nothing, so the recipient list stays
 * as it was.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;

final class CancelRecipientsListener implements DialogInterface.OnClickListener {

    final RecipientsButtonListener parent;

    CancelRecipientsListener(RecipientsButtonListener aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
