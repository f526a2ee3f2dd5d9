/*
 * Activity base with a title bar made of two buttons and a title, built in onCreate from the
 * subclass's layout. The subclass supplies that layout through getContentLayout and sets up the
 * bar in setupTitleBar. It reacts to taps by overriding onLeftButtonClick and onRightButtonClick.
 */
package com.welvelix.common.tabactivity;

import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fbk.tel.antispy.R;

public abstract class SimpleTabContentActivity extends DoubleBackActivity {

	protected Button leftButton;
	protected TextView titleView;
	protected Button rightButton;

	protected abstract int getContentLayout();

	protected abstract void setupTitleBar(Button leftButton, TextView titleView, Button rightButton);

	protected void onLeftButtonClick() {
	}

	protected void onRightButtonClick() {
	}

	/**
	 * Stops subclasses from replacing the layout; onCreate goes through super.setContentView
	 * instead.
	 */
	public final void setContentView(int layoutResID) {
		throw new IllegalStateException("Should not call setContentView() in derived classes of SimpleTabContentActivity");
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// FEATURE_NO_TITLE must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(getContentLayout());
		// The layout must contain btn_title_left_button, tv_title and btn_title_right_button; if a
		// button is missing, findViewById returns null and setOnClickListener throws.
		leftButton = (Button) findViewById(R.id.btn_title_left_button);
		leftButton.setOnClickListener(new LeftButtonClickListener(this));
		titleView = (TextView) findViewById(R.id.tv_title);
		rightButton = (Button) findViewById(R.id.btn_title_right_button);
		rightButton.setOnClickListener(new RightButtonClickListener(this));
		// Runs last, so the subclass gets all three views already found and wired.
		setupTitleBar(leftButton, titleView, rightButton);
	}
}
