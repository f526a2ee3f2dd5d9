/*
 * Click listener that forwards taps on the title bar's right button to
 * SimpleTabContentActivity.onRightButtonClick.
 */
package com.welvelix.common.tabactivity;

import android.view.View;

final class RightButtonClickListener implements View.OnClickListener {

	final SimpleTabContentActivity activity;

	RightButtonClickListener(SimpleTabContentActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.onRightButtonClick();
	}
}
