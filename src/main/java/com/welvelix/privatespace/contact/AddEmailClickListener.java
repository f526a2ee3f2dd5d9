/*
 * Handles the add-email button in the contact editor. It reads the tag of the list's last row, has
 * the activity build a new email row from it, appends that row and refreshes the list.
 */
package com.welvelix.privatespace.contact;

import android.view.View;

import com.welvelix.common.thinklist.ThinkListInputAdapter;

final class AddEmailClickListener implements View.OnClickListener {
	final ContactEditActivity activity;
	private final ThinkListInputAdapter listAdapter;

	AddEmailClickListener(ContactEditActivity activity, ThinkListInputAdapter adapter) {
		this.activity = activity;
		listAdapter = adapter;
	}

	/**
	 * The list must hold at least one row, and the last row's tag must be an Integer, because the
	 * cast below unboxes it.
	 */
	@Override
	public final void onClick(View v) {
		ContactEditActivity.logger.debug("email add button clicked");
		// get max tag
		int maxTag = (Integer) listAdapter.getItem(listAdapter.getCount() - 1).getTag();
		// add item
		listAdapter.addItem(activity.createEmailItem(maxTag));
		// notify data change
		listAdapter.notifyDataChanged();
	}
}
