package com.welvelix.privatespace;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.RestoreSmsTask;

import java.util.ArrayList;

final class RestoreContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;
  private final View view;
  private final ArrayList phoneNumbers;

  RestoreContactConfirmListener(ContactsListActivity activity, View view, ArrayList phoneNumbers)
  {
    this.activity = activity;
    this.view = view;
    this.phoneNumbers = phoneNumbers;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The toast only informs the user and does not stop the steps below.
    if (activity.contactManager.copyToSystemContacts(activity.contactId))
      CommonUtils.showToast(activity, activity.getString(fbk.tel.antispy.R.string.toast_restore_contact));
    // SMS are restored only when the dialog's checkbox is ticked; the listener receives the task
    // so it can cancel it.
    if (((CheckBox)view.findViewById(fbk.tel.antispy.R.id.restore_sys_sms_checkBox)).isChecked())
    {
      RestoreSmsTask restoreTask = new RestoreSmsTask(activity, phoneNumbers);
      restoreTask.setCallback(new SmsRestoreListener(activity, restoreTask));
      restoreTask.execute(new Void[0]);
    }
    // Runs whether or not the SMS restore was started.
    activity.deleteSelectedContact();
  }
}
