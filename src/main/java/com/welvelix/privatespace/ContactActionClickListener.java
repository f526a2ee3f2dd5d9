package com.welvelix.privatespace;

import android.content.DialogInterface;

import com.welvelix.privatespace.contact.model.ContactDataItem;

import java.util.List;

/**
 * Handles a pick from a contact-choice dialog; `which` is the picked row and indexes `contacts`,
 * so the list must be in the same order as the dialog items.
 */
final class ContactActionClickListener
  implements DialogInterface.OnClickListener
{
  final ContactsListActivity activity;
  private final int mode;
  private final List<ContactDataItem> contacts;

  ContactActionClickListener(ContactsListActivity activity, int mode, List<ContactDataItem> contacts)
  {
    this.activity = activity;
    this.mode = mode;
    this.contacts = contacts;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // The mode selects the action on the picked number; any other mode does nothing.
    if (mode == ContactsListActivity.CONTACT_MENU_CALL)
      activity.callNumber(contacts.get(which).number);
    else if (mode == ContactsListActivity.CONTACT_MENU_SMS)
      activity.composeSms(contacts.get(which).number);
    else if (mode == ContactsListActivity.CONTACT_MENU_RECOMMEND)
      activity.sendRecommendation(contacts.get(which).number);
  }
}
