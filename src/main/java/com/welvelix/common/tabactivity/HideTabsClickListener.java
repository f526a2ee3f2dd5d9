package com.welvelix.common.tabactivity;

import android.view.View;

/**
 * Forwards a click to the activity's left button hook and nothing else.
 */
final class HideTabsClickListener implements View.OnClickListener {

	final SimpleTabContentActivity activity;

	HideTabsClickListener(SimpleTabContentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onLeftButtonClick();
	}
}
