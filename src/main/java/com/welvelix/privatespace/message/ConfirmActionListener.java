/*
 * Handles the positive button of the dialog built by ConfirmDialogClickListener, passing the
 * stored value to the compose activity's addContact.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;

final class ConfirmActionListener implements DialogInterface.OnClickListener {

    final ConfirmDialogClickListener parent;
    private final String value;

    ConfirmActionListener(ConfirmDialogClickListener aParent, String aValue) {
        parent = aParent;
        value = aValue;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        parent.parent.addContact(value);
    }
}
