/*
 * Dialog button handler that cancels the owner's SMS restore task with interruption, and does
 * nothing when no task is set.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;

final class CancelRestoreListener implements DialogInterface.OnClickListener {
	CancelRestoreListener(RestoreProgressHandler handler) {
		owner = handler;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.restoreTask != null)
			owner.restoreTask.cancel(true);
	}

	final RestoreProgressHandler owner;
}
