package com.welvelix.privatespace.contact;

import android.view.View;

/**
 * The delete button: the editor asks before deleting the contact.
 */
final class DeleteButtonClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	DeleteButtonClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onDeleteButtonClicked();
	}
}
