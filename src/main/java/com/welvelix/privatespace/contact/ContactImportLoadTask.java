/*
 * Runs the system contact query off the main thread. It then hands the resulting row source to the
 * activity's adapter and index bar, and shows the bar only when rows exist.
 */
package com.welvelix.privatespace.contact;

import android.os.AsyncTask;
import android.view.View;

final class ContactImportLoadTask extends AsyncTask {
	ContactImportLoadTask(ContactImportActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return activity.contactManager.newSystemContactQuery();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// The cast holds because doInBackground returns a ContactCursorSource. A null result
		// leaves the adapter with zero rows, so the bar is made invisible.
		ContactCursorSource cursorSource = (ContactCursorSource) result;
		activity.adapter.changeCursor(cursorSource);
		activity.indexBar.bindSections(activity.listView, activity.adapter);
		// INVISIBLE, not GONE, so an empty list keeps the bar's layout space.
		if (activity.adapter.getCount() > 0)
			activity.indexBar.setVisibility(View.VISIBLE);
		else
			activity.indexBar.setVisibility(View.INVISIBLE);
	}

	final ContactImportActivity activity;
}
