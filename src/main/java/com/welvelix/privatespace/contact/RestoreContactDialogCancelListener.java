package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

/**
 * Dismissing the restore dialog still deletes the private contact before the editor closes.
 */
final class RestoreContactDialogCancelListener implements DialogInterface.OnCancelListener {
	final ContactEditActivity activity;

	RestoreContactDialogCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.deleteContact(activity.contact);
		activity.finish();
	}
}
