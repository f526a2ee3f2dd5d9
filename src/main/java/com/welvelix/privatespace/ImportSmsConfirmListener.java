/*
 * Links the import confirmation dialog to the SmsImporter. It keeps the dialog's view so the
 * checkbox can be read at click time, and it attaches a progress listener before the import runs.
 */
package com.welvelix.privatespace;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

/**
 * Starts the SMS import after the user confirms; the dialog's checkbox decides whether the
 * system SMS are deleted too.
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
    // A new SmsImportListener is built on each click and handed the same importer.
    SmsImportListener listener = new SmsImportListener(activity, importTask);
    CheckBox deleteCheckBox = (CheckBox) dialogView.findViewById(R.id.delete_sys_sms_checkBox);
    boolean deleteSystemSms = deleteCheckBox.isChecked();
    importTask.setDeleteSystemSms(deleteSystemSms);
    importTask.setListener(listener);
    // The delete choice and the listener must be set before execute, which starts the import.
    importTask.execute(new Void[0]);
  }
}
