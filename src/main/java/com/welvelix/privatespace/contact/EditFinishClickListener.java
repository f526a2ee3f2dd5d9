/*
 * Closes the contact editor when its finish button is clicked, and saves nothing itself.
 */
package com.welvelix.privatespace.contact;

import android.view.View;

final class EditFinishClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	EditFinishClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
