package com.welvelix.privatespace;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

/**
 * 删除短信确认提醒listener。
 */
final class ImportSmsConfirmListener implements DialogInterface.OnClickListener {

  final ContactsListActivity activity;
  private final SmsImporter importTask;
  private final View dialogView;

  ImportSmsConfirmListener(ContactsListActivity activity, SmsImporter importTask, View dialogView) {
    this.activity = activity;
    this.importTask = importTask;
    this.dialogView = dialogView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SmsImportListener listener = new SmsImportListener(activity, importTask);
    CheckBox cb = (CheckBox) dialogView.findViewById(R.id.delete_sys_sms_checkBox);
    // The system SMS checkbox is read at click time, not when the dialog was built.
    boolean deleteSystemSms = cb.isChecked();
    // Both the delete option and the listener are set before execute, so the task has them when it
    // starts.
    importTask.setDeleteSystemSms(deleteSystemSms);
    importTask.setListener(listener);
    importTask.execute(new Void[0]);
  }
}
