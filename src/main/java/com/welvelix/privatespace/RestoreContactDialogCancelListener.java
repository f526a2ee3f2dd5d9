package com.welvelix.privatespace;

import android.content.DialogInterface;

final class RestoreContactDialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final ContactsListActivity activity;

  RestoreContactDialogCancelListener(ContactsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // Cancelling the dialog ends the same way as pressing the button in RestoreContactCancelListener.
    activity.deleteSelectedContact();
  }
}
