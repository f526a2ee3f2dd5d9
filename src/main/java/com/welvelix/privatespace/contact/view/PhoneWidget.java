package com.welvelix.privatespace.contact.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fbk.tel.antispy.R;

/**
 * Inflates phone_widget into itself and gives access to the number text and the call and message
 * buttons.
 */
public class PhoneWidget extends LinearLayout {

	private TextView phoneNumberView;
	private Button sendMessageButton;
	private Button callButton;

	public PhoneWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater =
				(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.phone_widget, this);
	}

	/**
	 * Null until onFinishInflate has looked the buttons up (the one-argument constructor calls it).
	 */
	public final Button getCallButton() {
		return callButton;
	}

	public final Button getSendMessageButton() {
		return sendMessageButton;
	}

	@Override
	protected void onFinishInflate() {
		// Runs when this widget is inflated from XML, or from the one-argument constructor; the
		// constructor has already added the phone_widget children, so the lookups find them.
		phoneNumberView = (TextView) findViewById(R.id.tv_phone_number);
		sendMessageButton = (Button) findViewById(R.id.btn_send_message);
		callButton = (Button) findViewById(R.id.btn_call_phone);
	}

	public PhoneWidget(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.phone_widget, this);
		// Built in code, not from XML, so no inflater calls onFinishInflate: look the views up here.
		onFinishInflate();
	}

	public void setPhoneNumber(String text) {
		phoneNumberView.setText(text);
	}
}
