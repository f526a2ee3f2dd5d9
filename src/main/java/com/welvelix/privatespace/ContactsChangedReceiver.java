package com.welvelix.privatespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the activity's contacts when this app broadcasts that they changed.
 */
final class ContactsChangedReceiver extends BroadcastReceiver
{
  final ContactsListActivity activity;

  ContactsChangedReceiver(ContactsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Any other action delivered to this receiver is ignored.
    if (intent.getAction().equals("welvelix.intent.action.CONTACTS_CHANGED"))
      activity.reloadContacts();
  }
}
