/*
 * Closes the contact editor when the dialog this is attached to is cancelled, for example with the
 * back key.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnCancelListener {
	final ContactEditActivity activity;

	ExitCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
