package com.welvelix.privatespace.contact;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.RestoreSmsTask;

import fbk.tel.antispy.R;

import java.util.ArrayList;

/**
 * Restores the contact to the system store, restores its messages too if the dialog's checkbox is
 * ticked, and always deletes the private contact. The editor closes at once unless a message
 * restore runs, whose handler closes it at its end.
 */
final class RestoreContactConfirmListener implements DialogInterface.OnClickListener {
	final ContactEditActivity activity;
	private final View view;
	private final ArrayList list;

	RestoreContactConfirmListener(ContactEditActivity activity, View view, ArrayList list) {
		this.activity = activity;
		this.view = view;
		this.list = list;
	}

	@SuppressWarnings("unchecked")
    @Override
	public final void onClick(DialogInterface dialog, int which) {
		// A failed restore only skips the toast; the steps below still run.
		if (activity.contactManager.copyToSystemContacts(activity.contact.getContactId())) {
			CommonUtils.showToast(activity, activity.getString(R.string.toast_restore_contact));
		}
		CheckBox restoreSysSmsCheckBox = (CheckBox) view.findViewById(R.id.restore_sys_sms_checkBox);
		if (restoreSysSmsCheckBox.isChecked()) {
			// The task runs on its own and reports progress through the handler, so the save below
			// does not wait for it.
			RestoreSmsTask task = new RestoreSmsTask(activity, list);
			task.setCallback(new RestoreProgressHandler(activity, task));
			task.execute();
		}
		activity.deleteContact(activity.contact);
		if (!restoreSysSmsCheckBox.isChecked()) {
			activity.finish();
		}
	}
}
