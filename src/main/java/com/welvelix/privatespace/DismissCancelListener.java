package com.welvelix.privatespace;

import android.content.DialogInterface;

final class DismissCancelListener
  implements DialogInterface.OnCancelListener
{
  final ContactsListActivity activity;

  DismissCancelListener(ContactsListActivity paramContactsListActivity)
  {
    activity = paramContactsListActivity;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    // Cancelling the dialog ends the same way as pressing the button in DismissClickListener.
    ContactsListActivity.access$4300(activity);
  }
}
