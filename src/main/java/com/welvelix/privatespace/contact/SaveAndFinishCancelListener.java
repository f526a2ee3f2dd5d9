package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

/**
 * Dismissing the dialog still saves the contact before the editor closes.
 */
final class SaveAndFinishCancelListener implements DialogInterface.OnCancelListener {
	final ContactEditActivity activity;

	SaveAndFinishCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		ContactEditActivity.saveContact(activity, activity.contact);
		activity.finish();
	}
}
