package com.welvelix.privatespace;

import android.content.DialogInterface;

final class ReloadClickListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;

  ReloadClickListener(ContactsListActivity paramContactsListActivity)
  {
    activity = paramContactsListActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Every button on the dialog triggers the same action, whichever one was pressed.
    activity.showRestoreContactDialog();
  }
}
