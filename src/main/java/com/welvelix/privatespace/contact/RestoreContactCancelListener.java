package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

/**
 * No on the restore dialog: deletes the private contact unrestored, then closes the editor.
 */
final class RestoreContactCancelListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	RestoreContactCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.deleteContact(activity.contact);
		activity.finish();
	}
}
