package com.welvelix.privatespace;

import android.content.DialogInterface;

final class DeleteContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;

  DeleteContactConfirmListener(ContactsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Every button on the dialog triggers the same action, whichever one was pressed.
    activity.showRestoreContactDialog();
  }
}
