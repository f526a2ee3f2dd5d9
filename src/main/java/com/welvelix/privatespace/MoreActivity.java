/*
 * Builds the More tab: a title bar with both buttons hidden, a ThinkList of four entries
 * (feedback, share, rate, about) sharing one MoreItemClickListener, and a more-apps button with a
 * MarketClickListener. The menu ids below are the item ids the listener receives.
 * DIALOG_LATEST_VERSION is a managed dialog whose text comes from dialogMessage. onCreateDialog
 * builds it only when a message is set, and onPrepareDialog copies the current message in before
 * each showing.
 */
package com.welvelix.privatespace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvelix.common.tabactivity.SimpleTabContentActivity;
import com.welvelix.common.tabactivity.TabInfo;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListItemViewOperation;

import fbk.tel.antispy.R;

import java.util.LinkedList;
import java.util.List;

public class MoreActivity extends SimpleTabContentActivity {
	/**
	 * Must be set before the latest-version dialog is first requested; while it is null,
	 * onCreateDialog returns null for that id.
	 */
	String dialogMessage = null;

	private ItemClickListener itemClickListener = new MoreItemClickListener(
			this);

	public static TabInfo getTabInfo() {
		return new MoreTabInfo();
	}

	@Override
	protected final void setupTitleBar(Button leftButton, TextView titleHeader,
			Button rightButton) {
		leftButton.setVisibility(View.GONE);
		titleHeader.setText(R.string.title_message_more);
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected final int getContentLayout() {
		return R.layout.more;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List itemOperations = new LinkedList();
		int id;
		int stringId;
		ThinkListItemViewOperation op;

		id = MORE_MENU_FEEDBACK;
		stringId = R.string.item_text_feedback;
		op = new ThinkListItemViewOperation(this, id, getString(stringId));
		op.setThinkItemClickListener(itemClickListener);
		itemOperations.add(op);

		id = MORE_MENU_SHARE;
		stringId = R.string.item_text_share;
		op = new ThinkListItemViewOperation(this, id, getString(stringId));
		op.setThinkItemClickListener(itemClickListener);
		itemOperations.add(op);

		id = MORE_MENU_RATE;
		stringId = R.string.item_text_rate;
		op = new ThinkListItemViewOperation(this, id, getString(stringId));
		op.setThinkItemClickListener(itemClickListener);
		itemOperations.add(op);

		id = MORE_MENU_ABOUT;
		stringId = R.string.item_text_about;
		op = new ThinkListItemViewOperation(this, id, getString(stringId));
		op.setThinkItemClickListener(itemClickListener);
		itemOperations.add(op);

		ThinkList thinkList = (ThinkList) findViewById(R.id.tlv_more);
		ThinkListAdapter adapter = new ThinkListAdapter(itemOperations);
		thinkList.setAdapter(adapter);

		Button moreAppsButton = (Button) findViewById(R.id.btn_more_apps);
		moreAppsButton
				.setOnClickListener(new MarketClickListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_LATEST_VERSION: {
			if (dialogMessage != null) {
				dialog = new AlertDialog.Builder(this).setMessage(
						dialogMessage).setPositiveButton(R.string.btn_ok, null)
						.create();
			}
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	/**
	 * Managed dialogs are created once and then reused, so this refresh is what makes later
	 * showings display a changed dialogMessage.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_LATEST_VERSION:
			((AlertDialog) dialog).setMessage(dialogMessage);
			break;
		default:
			break;
		}
	}

	// menu id
	static final int MORE_MENU_FEEDBACK = 0;
	static final int MORE_MENU_SHARE = 1;
	static final int MORE_MENU_RATE = 2;
	static final int MORE_MENU_ABOUT = 3;

	/**
	 * Dialog id passed to the managed-dialog calls; it is separate from the menu ids even though
	 * it shares the value 1 with MORE_MENU_SHARE.
	 */
	static final int DIALOG_LATEST_VERSION = 1;
}
