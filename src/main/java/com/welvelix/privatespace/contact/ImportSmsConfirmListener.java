package com.welvelix.privatespace.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

/**
 * Starts the given import task, telling it whether system messages should be deleted too.
 */
final class ImportSmsConfirmListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;
	private final SmsImporter task;
	private final View view;

	ImportSmsConfirmListener(ContactEditActivity activity, SmsImporter task, View view) {
		this.activity = activity;
		this.task = task;
		this.view = view;
	}

	@SuppressWarnings("unchecked")
    @Override
	public final void onClick(DialogInterface dialog, int which) {
		SysMsgImportListener listener = new SysMsgImportListener(activity, task);
		CheckBox deleteSysSmsCheckBox = (CheckBox) view.findViewById(R.id.delete_sys_sms_checkBox);
		boolean delSysMsg = deleteSysSmsCheckBox.isChecked();
		// The flag and the listener are set before execute, so the running task sees both.
		task.setDeleteSysMsg(delSysMsg);
		task.setListener(listener);
		task.execute();
	}
}
