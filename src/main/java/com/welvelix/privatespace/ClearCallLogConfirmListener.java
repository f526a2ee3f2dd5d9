/*
 * Starts a background task that clears the system call logs when the confirmation dialog is
 * clicked, whichever button was pressed.
 */
package com.welvelix.privatespace;

import android.content.DialogInterface;

final class ClearCallLogConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ClearCallLogConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 清理执行的任务
		new ClearCallLogTask(activity).execute();
	}
}
