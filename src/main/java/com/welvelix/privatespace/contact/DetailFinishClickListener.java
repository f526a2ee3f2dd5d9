/*
 * Closes the contact detail screen when its finish button is clicked, with no other work.
 */
package com.welvelix.privatespace.contact;

import android.view.View;

final class DetailFinishClickListener implements View.OnClickListener {
	final ContactDetailActivity activity;

	DetailFinishClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
