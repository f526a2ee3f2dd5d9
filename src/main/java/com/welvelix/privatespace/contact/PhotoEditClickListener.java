package com.welvelix.privatespace.contact;

import android.view.View;

import com.welvelix.privatespace.contact.view.PhotoEditorView;

/**
 * A tap on the photo editor opens the editor's take / pick photo dialog.
 */
final class PhotoEditClickListener implements View.OnClickListener {
	final ContactEditActivity activity;

	PhotoEditClickListener(ContactEditActivity activity, PhotoEditorView editor) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showContactIconDialog();
	}
}
