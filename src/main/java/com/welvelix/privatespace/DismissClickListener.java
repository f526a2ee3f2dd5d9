package com.welvelix.privatespace;

import android.content.DialogInterface;

final class DismissClickListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;

  DismissClickListener(ContactsListActivity paramContactsListActivity)
  {
    activity = paramContactsListActivity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Same action as DismissCancelListener, so pressing the button and cancelling the dialog end
    // the same way.
    ContactsListActivity.access$4300(activity);
  }
}
