/*
 * Starts a system message import once the user confirms the dialog. It reads the delete checkbox
 * from the dialog view and gives the importer that choice. It also gives the importer a listener
 * bound to the editor and the task, and then executes it.
 */
package com.welvelix.privatespace.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

final class ImportSmsConfirmListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;
	private final SmsImporter importTask;
	private final View view;

	ImportSmsConfirmListener(ContactEditActivity activity, SmsImporter importTask, View view) {
		this.activity = activity;
		this.importTask = importTask;
		this.view = view;
	}

	@SuppressWarnings("unchecked")
    @Override
	public final void onClick(DialogInterface dialog, int which) {
		SysMsgImportListener listener = new SysMsgImportListener(activity, importTask);
		// The checkbox is looked up in the dialog's own content view, which must contain
		// delete_sys_sms_checkBox or the cast result is null.
		CheckBox deleteSysSmsCheckBox = (CheckBox) view.findViewById(R.id.delete_sys_sms_checkBox);
		boolean deleteSystemSms = deleteSysSmsCheckBox.isChecked();
		importTask.setDeleteSystemSms(deleteSystemSms);
		importTask.setListener(listener);
		importTask.execute();
	}
}
