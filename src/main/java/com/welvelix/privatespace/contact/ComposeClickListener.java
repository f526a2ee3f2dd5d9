/*
 * Opens the message compose screen for the number it was built with, passing the number as an
 * extra, and then hides the detail activity's phone widget.
 */
package com.welvelix.privatespace.contact;

import android.content.Intent;
import android.view.View;

import com.welvelix.privatespace.message.MsgComposeActivity;

final class ComposeClickListener implements View.OnClickListener {
	final PhoneItemClickListener itemListener;
	private final String phoneNumber;

	ComposeClickListener(PhoneItemClickListener listener, String phoneNumber) {
		itemListener = listener;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(itemListener.activity, MsgComposeActivity.class);
		i.putExtra("bundle_contact_phone_number", phoneNumber);
		// The widget is hidden only after the compose screen has been started.
		itemListener.activity.startActivity(i);

		// hide the widget
		itemListener.activity.phoneWidget.setVisibility(View.GONE);
	}
}
