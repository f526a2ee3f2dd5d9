package com.welvelix.privatespace.message;

import android.content.DialogInterface;

/**
 * Button handler with no action; the dialog still closes after the click.
 */
final class DeleteCancelListener implements DialogInterface.OnClickListener {

    final MsgComposeActivity parent;

    DeleteCancelListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {

    }
}
