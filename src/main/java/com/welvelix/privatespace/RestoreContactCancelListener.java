package com.welvelix.privatespace;

import android.content.DialogInterface;

final class RestoreContactCancelListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;

  RestoreContactCancelListener(ContactsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Same action as RestoreContactDialogCancelListener, so pressing the button and cancelling the dialog end
    // the same way.
    activity.deleteSelectedContact();
  }
}
