package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ShowRetryDialogCancelListener implements DialogInterface.OnCancelListener {
	final ContactEditActivity activity;

	ShowRetryDialogCancelListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Dismissing also opens managed dialog 5, as the button does.
		activity.showDialog(5);
	}

}
