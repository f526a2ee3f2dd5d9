package com.welvelix.privatespace.contact;

import android.os.AsyncTask;
import android.view.View;

/**
 * Runs the import query off the main thread, then binds the result and the index bar on the main
 * thread.
 */
final class ContactImportLoadTask extends AsyncTask {
	private ContactImportLoadTask(ContactImportActivity contactimportactivity) {
		super();
		activity = contactimportactivity;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		return activity.contactManager.newSystemContactQuery();
	}

	@Override
	protected final void onPostExecute(Object obj) {
		ContactCursorSource contactcursorsource = (ContactCursorSource) obj;
		activity.adapter.changeCursor(contactcursorsource);
		activity.indexBar.bindSections(activity.listView, activity.adapter);
		// INVISIBLE, not GONE, so an empty list keeps the bar's layout space.
		if (activity.adapter.getCount() > 0)
			activity.indexBar.setVisibility(View.VISIBLE);
		else
			activity.indexBar.setVisibility(View.INVISIBLE);
	}

	final ContactImportActivity activity;

	/**
	 * The byte argument is ignored; this constructor only lets package classes create the task.
	 */
	ContactImportLoadTask(ContactImportActivity contactimportactivity, byte byte0) {
		this(contactimportactivity);
	}
}
