package com.welvelix.privatespace;

import android.content.DialogInterface;

/**
 * Any button wired to this listener starts clearing, because which is not checked.
 */
final class ClearDataConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	ClearDataConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// 清理执行的任务
		new ClearDataTask(activity, (byte) 0).execute(new Void[0]);
	}
}
