package com.welvelix.privatespace.contact;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.MessageOperationListener;
import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

/**
 * The editor's side of a system SMS import: a progress dialog whose Cancel button stops the task,
 * a toast with the imported count, then the editor closes.
 */
final class SysMsgImportListener implements MessageOperationListener, DialogInterface.OnClickListener {
	final ContactEditActivity activity;
	private final SmsImporter importTask;
	/** The last progress count, reported when the import is cancelled. */
	private int importedCount;

	SysMsgImportListener(ContactEditActivity activity, SmsImporter importTask) {
		this.activity = activity;
		this.importTask = importTask;
	}

	@Override
	public final void onStart(int total) {
		activity.importDialog = new ProgressDialog(activity);
		activity.importDialog.setTitle(R.string.dialog_title_import_sys_msg);
		activity.importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		activity.importDialog.setCancelable(false);
		activity.importDialog.setMax(total);
		activity.importDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(R.string.btn_cancel), this);
		activity.showTrackedDialog(activity.importDialog);
	}

	@Override
	public final void onProgress(int count) {
		importedCount = count;
		if (activity.importDialog != null)
			activity.importDialog.setProgress(count);
	}

	@Override
	public final void onFinished(int count) {
		if (activity.importDialog != null)
			activity.importDialog.dismiss();
		if (count > 0)
			CommonUtils.showToast(activity, activity.getString(R.string.toast_text_import_sys_msg_done, count));
		activity.finish();
	}

	@Override
	public final void onCancelled() {
		onFinished(importedCount);
	}

	/** The Cancel button of the progress dialog. */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		importTask.cancel(true);
	}
}
