package com.welvelix.privatespace.contact;

import android.view.View;

/**
 * Clearing the phone list is left to the editor activity.
 */
final class ClearPhoneClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	ClearPhoneClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ContactEditActivity.clearPhones(activity);
	}
}
