package com.welvelix.privatespace.contact;

import android.view.View;

/**
 * Clearing the email list is left to the editor activity.
 */
final class ClearEmailClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	ClearEmailClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ContactEditActivity.clearEmails(activity);
	}
}
