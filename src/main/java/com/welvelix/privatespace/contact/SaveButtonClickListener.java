package com.welvelix.privatespace.contact;

import android.view.View;

/**
 * The Save title button: the editor checks and stores the card.
 */
final class SaveButtonClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	SaveButtonClickListener(ContactEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.onSaveButtonClicked();
	}
}
