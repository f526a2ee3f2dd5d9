/*
 * Clears the system call logs through the preferences object on a worker thread. Dialog 4 is shown
 * before the work starts, and the activity's progress dialog is dismissed after it ends.
 */
package com.welvelix.privatespace;

import android.os.AsyncTask;

/**
 * 在后台清理数据的任务，执行期间显示进度dialog。
 * 
 */
final class ClearCallLogTask extends AsyncTask {
	final SettingActivity activity;

	ClearCallLogTask(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// 在工作线程中运行
		activity.prefs.clearSystemCallLogs();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Runs on the main thread after doInBackground returns.
		activity.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		// 显示进度dialog，在清理完毕之后dismiss
		activity.showDialog(4);
	}
}
