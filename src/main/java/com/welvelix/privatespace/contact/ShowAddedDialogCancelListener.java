/*
 * Cancelling the dialog this is attached to leads on to dialog 5, just as the button handled by
 * ShowAddedDialogListener does.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ShowAddedDialogCancelListener implements DialogInterface.OnCancelListener {
	final ContactEditActivity activity;

	ShowAddedDialogCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showDialog(5);
	}

}
