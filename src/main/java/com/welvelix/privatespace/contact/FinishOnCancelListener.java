/*
 * Closes the activity held by its RestoreProgressHandler when the watched dialog is cancelled, for
 * example with the back key.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class FinishOnCancelListener implements DialogInterface.OnCancelListener {
	FinishOnCancelListener(RestoreProgressHandler handler) {
		owner = handler;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.activity.finish();
	}

	final RestoreProgressHandler owner;
}
