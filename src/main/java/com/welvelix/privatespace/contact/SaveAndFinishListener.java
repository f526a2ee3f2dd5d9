package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

/**
 * Confirm button: saves the current contact, then closes the editor.
 */
final class SaveAndFinishListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	SaveAndFinishListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ContactEditActivity.saveContact(activity, activity.contact);
		activity.finish();
	}
}
