/*
 * Dialog button handler that closes the activity held by its RestoreProgressHandler, whichever
 * button was pressed.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class ConfirmFinishListener implements DialogInterface.OnClickListener {
	ConfirmFinishListener(RestoreProgressHandler handler) {
		owner = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.finish();
	}

	final RestoreProgressHandler owner;
}
