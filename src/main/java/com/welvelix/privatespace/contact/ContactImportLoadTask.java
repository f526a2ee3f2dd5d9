package com.welvelix.privatespace.contact;

import android.os.AsyncTask;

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
		// 0 is VISIBLE and 4 is INVISIBLE, so an empty list keeps the bar's layout space.
		if (activity.adapter.getCount() > 0)
			activity.indexBar.setVisibility(0);
		else
			activity.indexBar.setVisibility(4);
	}

	final ContactImportActivity activity;

	/**
	 * The byte argument is ignored; this constructor only lets package classes create the task.
	 */
	ContactImportLoadTask(ContactImportActivity contactimportactivity, byte byte0) {
		this(contactimportactivity);
	}
}
