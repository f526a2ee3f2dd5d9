/*
 * Toggles the phone widget of the contact detail screen when a phone row is clicked. A repeat
 * click on the number already shown hides the widget. Any other click finds the widget on first
 * use and tags it with the number. It then points the call and message buttons at that number and
 * slides the widget in.
 */
package com.welvelix.privatespace.contact;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkListItemViewPromptText;
import com.welvelix.privatespace.contact.view.PhoneWidget;

import fbk.tel.antispy.R;

final class PhoneItemClickListener implements ItemClickListener {
	PhoneItemClickListener(ContactDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View v, int itemId) {
		// Clicks on other kinds of row views are ignored.
		if (v instanceof ThinkListItemViewPromptText) {
			String number = ((ThinkListItemViewPromptText) v).getText();

			// The widget's tag holds the number it currently shows, which is how a repeat click on
			// the same row is recognised.
			if ((activity.phoneWidget != null && activity.phoneWidget.getVisibility() == View.VISIBLE && ((String) activity.phoneWidget.getTag()).equals(number))) {
				activity.hidePhoneWidget();
			} else {
				// initialize phone widget
				if (null == activity.phoneWidget) {
					// The widget is found only once and kept in the activity, so later clicks
					// reuse it.
					activity.phoneWidget = (PhoneWidget) activity.findViewById(R.id.phone_widget);
				}

				activity.phoneWidget.setTag(number);
				activity.phoneWidget.setVisibility(View.VISIBLE);
				activity.phoneWidget.setPhoneNumber(number);

				// New listeners are set on each show, so the buttons always act on the number just
				// clicked.
				activity.phoneWidget.getSendMessageButton().setOnClickListener(
				        new ComposeClickListener(this, number));

				activity.phoneWidget.getCallButton().setOnClickListener(new CallClickListener(this, number));

				Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_up_in);
				activity.phoneWidget.startAnimation(anim);

				ContactDetailActivity.refreshPhoneWidget(activity);
			}
		}
	}

	final ContactDetailActivity activity;
}
