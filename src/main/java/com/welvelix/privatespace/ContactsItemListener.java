package com.welvelix.privatespace;

import android.view.View;

import com.welvelix.common.thinklist.ItemClickListener;

final class ContactsItemListener implements ItemClickListener {
	final ContactsListActivity activity;

	ContactsItemListener(ContactsListActivity activity) {
		this.activity = activity;
	}

	/**
	 * 处理列表项的点击。
	 */
	@Override
	public final void onItemClick(View view, int itemId) {
		// Ids 0 and 1 each have their own handler. Other rows are ignored.
		switch (itemId) {
			case 0:
				activity.onLeftButtonClick();
				break;
			case 1:
				activity.onRightButtonClick();
				break;
			default:
				break;
		}
	}
}
