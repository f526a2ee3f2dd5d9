package com.welvelix.privatespace.message;

import android.content.DialogInterface;

/**
 * Button handler with no action; the click still dismisses the dialog.
 */
final class AddContactCancelListener implements DialogInterface.OnClickListener {

    final MsgComposeActivity parent;

    AddContactCancelListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
