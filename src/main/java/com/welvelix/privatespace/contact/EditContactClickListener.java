/*
 * Opens the contact editor for the contact shown on the detail screen, first hiding the phone
 * widget if it is visible.
 */
package com.welvelix.privatespace.contact;

import android.content.Intent;
import android.view.View;

final class EditContactClickListener implements View.OnClickListener {
	final ContactDetailActivity activity;

	EditContactClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// make sure to hide phone widget
		if (null != activity.phoneWidget
				&& activity.phoneWidget.getVisibility() == View.VISIBLE) {
			activity.phoneWidget.setVisibility(View.GONE);
		}

		Intent i = new Intent(activity, ContactEditActivity.class);
		i.setAction(Intent.ACTION_EDIT);
		i.putExtra("ContactId", activity.contactId);
		// The editor is started for a result under request code 27, with the contact id passed
		// under the ContactId key.
		activity.startActivityForResult(i, 27);
	}
}
