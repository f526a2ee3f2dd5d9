/*
 * Shows one private contact chosen by the "ContactId" extra: photo, name, phone and email lists,
 * and the spoof name and message text. showContact reads everything again from ContactManager and
 * builds new list adapters, so it can run at creation and again after the editor returns. Phone
 * rows get click listeners tied to this activity, and phoneWidget is shown elsewhere and hidden by
 * hidePhoneWidget with a slide-out. Only a RESULT_OK result for request code 27 is handled: a
 * delete action closes the screen, and anything else redraws the card.
 */
package com.welvelix.privatespace.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.activitymanager.TrackedActivity;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListItemViewPromptText;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.contact.model.EmailTypeLabels;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;
import com.welvelix.privatespace.contact.view.PhoneWidget;

import fbk.tel.antispy.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Shows one private contact. A phone row opens the call / message widget; Edit opens the editor,
 * after which the card is shown again, or the screen closes when the contact was deleted.
 */
public class ContactDetailActivity extends TrackedActivity {
	static final Logger logger = new Logger(ContactDetailActivity.class.getSimpleName());

	/**
	 * -1 when the intent carries no ContactId extra.
	 */
	long contactId;
	PhoneWidget phoneWidget;
	private ContactManager contactManager;

	static void refreshPhoneWidget(ContactDetailActivity activity) {
		activity.phoneWidget.requestLayout();
	}

	void hidePhoneWidget() {
		// The animation starts before the view is set GONE, so the slide-down still plays as the
		// widget disappears.
		phoneWidget.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_down_out));
		phoneWidget.setVisibility(View.GONE);
	}

	private void showContact() {
		ContactCard card = contactManager.loadContact(contactId);
		ContactPhoto photo = contactManager.getPhoto(contactId);
		ImageView photoView = (ImageView) findViewById(R.id.iv_photo);
		// A contact without photo data shows the default head image.
		if (photo.hasData()) {
			photoView.setImageBitmap(photo.getBitmap());
		} else {
			photoView.setImageResource(R.drawable.default_head);
		}
		((TextView) findViewById(R.id.tv_full_name)).setText(card.resolveDisplayName(this));
		// A new list and a new adapter each time, so a second call replaces the rows instead of
		// adding to them.
		List phoneItems = new LinkedList();
		for (ContactDataItem phone : (List<ContactDataItem>) card.getPhones()) {
			ThinkListItemViewPromptText item = new ThinkListItemViewPromptText(this,
					PhoneTypeLabels.getPhoneTypeLabel(getResources(), phone.type, phone.label), phone.number);
			// Only phone rows get a click listener; the email rows built below only display text.
			item.setThinkItemClickListener(new PhoneItemClickListener(this));
			phoneItems.add(item);
		}
		((ThinkList) findViewById(R.id.tlv_phone)).setAdapter(new ThinkListAdapter(phoneItems));
		List emailItems = new LinkedList();
		for (ContactDataItem email : (List<ContactDataItem>) card.getEmails()) {
			emailItems.add(new ThinkListItemViewPromptText(this,
					EmailTypeLabels.getEmailTypeLabel(getResources(), email.type, email.label), email.number));
		}
		((ThinkList) findViewById(R.id.tlv_email)).setAdapter(new ThinkListAdapter(emailItems));
		((TextView) findViewById(R.id.tv_spoof_name)).setText(ContactManager.getNotificationFromName(this, card.getSpoofName()));
		((TextView) findViewById(R.id.tv_spoof_message)).setText(ContactManager.getNotificationMessages(this, card.getSpoofMessage()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_detail);
		contactId = getIntent().getLongExtra("ContactId", -1L);
		contactManager = new ContactManager(this);
		Button backButton = (Button) findViewById(R.id.btn_title_left_button);
		backButton.setBackgroundResource(R.drawable.title_button_back_select);
		backButton.setOnClickListener(new DetailFinishClickListener(this));
		Button editButton = (Button) findViewById(R.id.btn_title_right_button);
		editButton.setBackgroundResource(R.drawable.title_button_edit_select);
		editButton.setOnClickListener(new EditContactClickListener(this));
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_message_contact_detail);
		// Runs once here; later refreshes come only from onActivityResult.
		showContact();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, and a cancelled editor, leave the card as it is.
		if (requestCode != 27 || resultCode != Activity.RESULT_OK) {
			return;
		}
		// The editor marks a deletion with ACTION_DELETE on the result intent; the contact no
		// longer exists, so the screen closes instead of reloading.
		if (Intent.ACTION_DELETE.equals(data.getAction())) {
			finish();
		} else {
			showContact();
		}
	}
}
