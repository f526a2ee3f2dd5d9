/*
 * Answers the dialog shown after a contact change. It broadcasts a contacts-changed action and
 * then closes the editor, unless the activity offers a message import.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;
import android.content.Intent;

final class ContactChangedDialogListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	ContactChangedDialogListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent("welvelix.intent.action.CONTACTS_CHANGED");
		activity.sendBroadcast(i);

		// A true result from importSystemMessages keeps the editor open so that import can go
		// ahead.
		if (!activity.importSystemMessages()) {
			// only finish the activity when no message import
			// was offered
			activity.finish();
		}
	}
}
