/*
 * Any button of its dialog opens dialog 1 of the contact editor; the button index is not checked.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ShowRestoreDialogListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	ShowRestoreDialogListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(1);
	}
}
