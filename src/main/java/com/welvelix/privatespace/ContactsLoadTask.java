package com.welvelix.privatespace;

import android.os.AsyncTask;
import android.view.View;

import com.welvelix.privatespace.contact.ContactCursorSource;

/**
 * Loads the contact cursor off the UI thread, then binds it to the list and the ruler.
 */
final class ContactsLoadTask extends AsyncTask
{
  final ContactsListActivity activity;

  ContactsLoadTask(ContactsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Also kept on the activity, not only passed on to onPostExecute.
    activity.contactList = activity.contactManager.newContactQuery();
    return activity.contactList;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    ContactCursorSource cursorSource = (ContactCursorSource)result;
    activity.contactAdapter.changeCursor(cursorSource);
    activity.rulerView.bindSections(activity.contactListView, activity.contactAdapter);

    // INVISIBLE rather than GONE, so the ruler keeps its layout space while the list is empty.
    if (activity.contactAdapter.getCount() > 0)
      activity.rulerView.setVisibility(View.VISIBLE);
    else
      activity.rulerView.setVisibility(View.INVISIBLE);
  }
}
