/*
 * Closes the contact editor when any button of its dialog is pressed, because the button index is
 * ignored.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	ExitDialogListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
