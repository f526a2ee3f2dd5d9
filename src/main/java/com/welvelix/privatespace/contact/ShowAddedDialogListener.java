/*
 * Any button of its dialog leads on to the editor's dialog 5, because the button index is ignored.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ShowAddedDialogListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;

	ShowAddedDialogListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showDialog(5);
	}
}
