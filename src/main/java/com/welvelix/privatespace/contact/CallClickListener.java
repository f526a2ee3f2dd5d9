/*
 * Starts a phone call to the number it was built with, through the detail activity reached via the
 * item listener, and then hides that activity's phone widget.
 */
package com.welvelix.privatespace.contact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallClickListener implements View.OnClickListener {
	final PhoneItemClickListener itemListener;
	private final String phoneNumber;

	CallClickListener(PhoneItemClickListener listener, String phoneNumber) {
		itemListener = listener;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(View v) {
		// If no app handles ACTION_CALL, the error is only logged and the widget stays visible,
		// because the hide step follows startActivity inside the try.
		try {
			Intent i = new Intent(Intent.ACTION_CALL);
			i.setData(Uri.parse("tel:" + phoneNumber));
			itemListener.activity.startActivity(i);

			// hide the widget
			itemListener.activity.phoneWidget.setVisibility(View.GONE);
		} catch (ActivityNotFoundException e) {
			ContactDetailActivity.logger.error(e.getMessage());
		}
	}
}
