/*
 * Confirms deleting the system copy of the contact through the contact manager. A failure is
 * logged with the contact id, and in either case the editor goes on to show dialog 5.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class DeleteSystemContactListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	DeleteSystemContactListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!activity.contactManager.deleteSystemContact(activity.contactId)) {
			ContactEditActivity.logger.error("fail to delete system contact with id "
					+ activity.contactId);
		}

		activity.showDialog(5);
	}
}
