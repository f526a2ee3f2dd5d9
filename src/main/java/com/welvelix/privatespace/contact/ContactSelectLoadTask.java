/*
 * Runs the phone contact query in the background, then loads the result into the activity's
 * adapter and shows the selected and total counts in the title.
 */
package com.welvelix.privatespace.contact;

import android.os.AsyncTask;

import fbk.tel.antispy.R;

final class ContactSelectLoadTask extends AsyncTask {
	ContactSelectLoadTask(ContactSelectActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		ContactCursorSource cursorSource = activity.contactManager
				.newPhoneQuery();
		// cursorSource is assigned on the background thread, before onPostExecute runs.
		activity.cursorSource = cursorSource;
		return cursorSource;
	}

	@Override
	protected final void onPostExecute(Object result) {
		ContactCursorSource cursorSource = (ContactCursorSource) result;
		activity.adapter.changeCursor(cursorSource);
		// totalCount is the row count of the new source; the title pairs it with the current
		// number of selected phones.
		activity.totalCount = cursorSource.getCount();
		activity.titleView
				.setText(activity.getString(
						R.string.title_select_contact,
						activity.selectedPhones.size(), activity.totalCount));
	}

	final ContactSelectActivity activity;
}
