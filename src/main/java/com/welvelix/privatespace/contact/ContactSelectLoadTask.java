package com.welvelix.privatespace.contact;

import android.os.AsyncTask;

import fbk.tel.antispy.R;

/**
 * Loads contacts that have phones off the main thread, then shows the selected and total counts in
 * the title.
 */
final class ContactSelectLoadTask extends AsyncTask {
	private ContactSelectLoadTask(ContactSelectActivity contactselectactivity) {
		super();
		activity = contactselectactivity;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		ContactCursorSource contactcursorsource = activity.contactManager
				.newPhoneQuery();
		// loader is assigned on the background thread, before onPostExecute runs.
		activity.loader = contactcursorsource;
		return contactcursorsource;
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ContactCursorSource contactcursorsource = (ContactCursorSource) obj;
		activity.adapter.changeCursor(contactcursorsource);
		// totalCount is the row count of the result. Example: 3 selected phones and 40 rows format
		// the title with 3 and 40.
		activity.totalCount = contactcursorsource.getCount();
		activity.titleView
				.setText(activity.getString(
						R.string.title_select_contact,
						activity.selectedPhones.size(), activity.totalCount));
	}

	final ContactSelectActivity activity;

	ContactSelectLoadTask(ContactSelectActivity contactselectactivity, byte byte0) {
		this(contactselectactivity);
	}
}
