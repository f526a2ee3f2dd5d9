/*
 * Click listener that forwards taps on the title bar's left button to
 * SimpleTabContentActivity.onLeftButtonClick.
 */
package com.welvelix.common.tabactivity;

import android.view.View;

final class LeftButtonClickListener implements View.OnClickListener {

	final SimpleTabContentActivity activity;

	LeftButtonClickListener(SimpleTabContentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onLeftButtonClick();
	}
}
