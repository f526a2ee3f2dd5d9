package com.welvelix.privatespace.message;

import android.content.DialogInterface;

/**
 * Adds the stored address as a contact, whichever dialog button was pressed.
 */
final class AddContactConfirmListener implements DialogInterface.OnClickListener {
    final MsgComposeActivity activity;
    private final String address;
    AddContactConfirmListener(MsgComposeActivity activity, String address) {
    	this.activity = activity;
    	this.address = address;
		}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	activity.addContact(address);
    }
}
