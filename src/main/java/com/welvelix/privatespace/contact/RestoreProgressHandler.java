/*
 * Drives the UI of an SMS restore started from ContactEditActivity. onStart shows a progress
 * dialog with a cancel button when there is something to restore; otherwise it shows a notice
 * whose OK or cancel closes the activity. onProgress moves the bar and remembers the count.
 * Whether the task finishes or is cancelled, the dialog is dismissed, a toast reports the restored
 * count when it is above zero, and the activity finishes.
 */
package com.welvelix.privatespace.contact;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.RestoreSmsTask;
import com.welvelix.privatespace.message.SmsTaskCallback;

import fbk.tel.antispy.R;

final class RestoreProgressHandler implements SmsTaskCallback {
	public RestoreProgressHandler(ContactEditActivity activity,
			RestoreSmsTask task) {
		this.activity = activity;
		this.restoredCount = 0;
		this.restoreTask = task;
	}

	@Override
	public final void onCancelled() {
		// restoreDialog is only created when onStart gets a positive count, so it can be null here.
		if (activity.restoreDialog != null) {
			activity.restoreDialog.dismiss();
		}
		// Uses the last reported progress, because cancellation passes no count.
		if (restoredCount > 0) {
			String toastMsg = activity.getString(
					R.string.toast_restore_sys_msg_done, restoredCount);
			CommonUtils.showToast(activity, toastMsg);
		}
		activity.finish();
	}

	@Override
	public final void onProgress(int totalProgress) {
		restoredCount = totalProgress;
		if (activity.restoreDialog != null) {
			activity.restoreDialog.setProgress(totalProgress);
		}
	}

	@Override
	public final void onFinished(int totalProgress) {
		if (activity.restoreDialog != null) {
			activity.restoreDialog.dismiss();
		}
		if (totalProgress > 0) {
			String toastMsg = activity.getString(
					R.string.toast_restore_sys_msg_done, totalProgress);
			CommonUtils.showToast(activity, toastMsg);
		}
		activity.finish();
	}

	@Override
	public final void onStart(int maxCount) {
		if (maxCount > 0) {
			activity.restoreDialog = new ProgressDialog(activity);
			activity.restoreDialog.setIcon(0);
			activity.restoreDialog
					.setTitle(R.string.dialog_title_restore_sys_sms);
			activity.restoreDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The back key cannot close the dialog; the only way out is the button, which cancels
			// the task through CancelRestoreListener.
			activity.restoreDialog.setCancelable(false);
			activity.restoreDialog.setMax(maxCount);
			activity.restoreDialog.setButton(AlertDialog.BUTTON_POSITIVE,
					activity.getText(R.string.btn_cancel),
					new CancelRestoreListener(this));
			activity.restoreDialog.setProgress(0);
			activity.showTrackedDialog(activity.restoreDialog);
		} else {
			// With nothing to restore, either the OK button or cancelling finishes the activity.
			AlertDialog dlg = new AlertDialog.Builder(activity).setMessage(
					R.string.text_no_msg_to_restore).setPositiveButton(
					R.string.btn_ok, new ConfirmFinishListener(this))
					.setOnCancelListener(new FinishOnCancelListener(this))
					.create();
			activity.showTrackedDialog(dlg);
		}
	}

	final ContactEditActivity activity;
	private int restoredCount;
	RestoreSmsTask restoreTask;
}
