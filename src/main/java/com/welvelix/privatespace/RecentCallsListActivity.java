/*
 * Shows the private call log and lets the user delete rows in a selection mode that the title's
 * right button switches on and off. The list is loaded by an asynchronous query through
 * reloadCallLog, on each resume and after a delete. Selected rows are kept as list positions and
 * turned into row ids through the adapter's cursor only when Delete is pressed. A broadcast
 * receiver is registered in onCreate and unregistered in onDestroy, where the adapter's worker and
 * cursor are also released.
 */
package com.welvelix.privatespace;

import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.tabactivity.SimpleTabContentActivity;
import com.welvelix.common.tabactivity.TabInfo;
import com.welvelix.privatespace.calllog.CallLogManager;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.ContactManager;

import fbk.tel.antispy.R;

import java.util.HashSet;
import java.util.Iterator;

/**
 * The call log tab: the private call log, newest first.
 */
public class RecentCallsListActivity extends SimpleTabContentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	static final Logger log = new Logger(RecentCallsListActivity.class
			.getSimpleName());

	/**
	 * The rows selected for deletion, by list position. Null outside selection mode.
	 */
	static class CallLogSelection {
		/**
		 * Holds Integer list positions, not row ids; they refer to the cursor shown when they were
		 * picked and become ids only at delete time.
		 */
		final HashSet positions = new HashSet();

		boolean isSelected(int position) {
			return positions.contains(Integer.valueOf(position));
		}

		void toggle(int position) {
			// remove returns false when the position was absent, so one call unselects a selected
			// row or selects an unselected one; toggling 2 twice leaves the set empty.
			if (!positions.remove(Integer.valueOf(position))) {
				positions.add(Integer.valueOf(position));
			}
		}
	}

	/**
	 * onItemClick reads null as not selecting; onClick uses it without a check because its buttons
	 * sit in the delete panel, which is visible only in selection mode.
	 */
	CallLogSelection selection;

	ContactLookup contactLookup;

	CallLogManager callLogManager;

	CallLogAdapter callLogAdapter;

	private View deletePanel;

	private Button selectAllButton;

	private CallLogChangeReceiver callLogChangeReceiver;

	public static TabInfo getTabInfo() {
		return new CallLogTab();
	}

	final void reloadCallLog() {
		new CallLogQueryTask(this).execute();
	}

	@Override
	protected final void setupTitleBar(Button leftButton, TextView titleHeader,
			Button rightButton) {
		leftButton.setVisibility(View.GONE);
		titleHeader.setText(R.string.title_message_calllog);
		rightButton.setText(R.string.btn_edit);
	}

	@Override
	protected final int getContentLayout() {
		return R.layout.calllog_list;
	}

	/**
	 * Enters or leaves selection mode; the delete panel shows only in it.
	 */
	@Override
	protected final void onRightButtonClick() {
		callLogAdapter.toggleSelectionMode();
		deletePanel.setVisibility(callLogAdapter.selectionMode ? View.VISIBLE : View.GONE);
		// The label is reset on every toggle, so each new selection starts with the Select all
		// text.
		selectAllButton.setText(R.string.btn_select_all);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactLookup = new ContactManager(this);
		callLogManager = new CallLogManager(this);
		callLogAdapter = new CallLogAdapter(this, this);

		ListView listView = (ListView) findViewById(R.id.callloglistview);
		listView.setAdapter(callLogAdapter);
		listView.setEmptyView(findViewById(R.id.empty_view));
		listView.setOnItemClickListener(this);

		deletePanel = findViewById(R.id.ll_delete_panel);
		selectAllButton = (Button) findViewById(R.id.btn_select_all_toggle);
		selectAllButton.setOnClickListener(this);
		findViewById(R.id.btn_delete).setOnClickListener(this);

		callLogChangeReceiver = new CallLogChangeReceiver(this);
		// Must be paired with the unregisterReceiver call in onDestroy, which assumes this
		// registration happened.
		registerReceiver(callLogChangeReceiver, new IntentFilter(
				"welvelix.intent.action.CALL_LOG_CHANGED"));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is the first load as well as the refresh each
		// time the tab returns.
		reloadCallLog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(callLogChangeReceiver);
		callLogAdapter.stopWorker();
		callLogAdapter.closeCursor();
	}

	/**
	 * In selection mode a row click selects or unselects the row.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (selection != null) {
			selection.toggle(position);
			callLogAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Select-all toggle and delete of the delete panel.
	 */
	public void onClick(View v) {
		int count = callLogAdapter.getCount();
		if (v.getId() == R.id.btn_select_all_toggle) {
			// Fewer selected than rows means select all: with 2 of 5 selected, one press selects
			// all 5 and the next press clears them.
			if (selection.positions.size() < count) {
				for (int i = 0; i < count; i++) {
					selection.positions.add(Integer.valueOf(i));
				}
				selectAllButton.setText(R.string.btn_unselect_all);
			} else {
				selection.positions.clear();
				selectAllButton.setText(R.string.btn_select_all);
			}
			callLogAdapter.notifyDataSetChanged();
		} else {
			Cursor cursor = callLogAdapter.getCursor();
			long[] ids = new long[selection.positions.size()];
			int i = 0;
			for (Iterator it = selection.positions.iterator(); it.hasNext(); i++) {
				// Moves the cursor to the stored position and reads that row's id from the
				// adapter's id column, so ids matches the selection in size.
				cursor.moveToPosition(((Integer) it.next()).intValue());
				ids[i] = cursor.getLong(callLogAdapter.idColumnIndex);
			}
			callLogManager.deleteCallLogs(ids);
			// Leaves selection mode and hides the panel before reloading the list from the
			// database.
			onRightButtonClick();
			reloadCallLog();
		}
	}
}
