package com.welvelix.privatespace;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

/**
 * 删除短信确认提醒listener。
 */
final class DeleteSmsConfirmListener implements DialogInterface.OnClickListener {

  final ContactsListActivity activity;
  private final SmsImporter deleteTask;
  private final View dialogView;

  DeleteSmsConfirmListener(ContactsListActivity activity, SmsImporter deleteTask, View dialogView) {
    this.activity = activity;
    this.deleteTask = deleteTask;
    this.dialogView = dialogView;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    SmsImportListener listener = new SmsImportListener(activity, deleteTask);
    CheckBox cb = (CheckBox) dialogView.findViewById(R.id.delete_sys_sms_checkBox);
    // The system SMS checkbox is read at click time, not when the dialog was built.
    boolean delete = cb.isChecked();
    // Both the delete option and the listener are set before execute, so the task has them when it
    // starts.
    deleteTask.setDeleteSystemSms(delete);
    deleteTask.setListener(listener);
    deleteTask.execute(new Void[0]);
  }
}
