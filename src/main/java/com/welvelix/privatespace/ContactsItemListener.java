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
	public final void onItemClick(View view, int position) {
		// Position 0 and position 1 each have their own handler. Other rows are ignored.
		switch (position) {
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
