/*
 * Lets the user check private phone numbers, one list row per phone, and returns the checked ones
 * to the caller. The adapter asks isChecked for each row, and the answer depends on whether that
 * row's number is a key in selectedPhones. A tap toggles that number, redraws the list and updates
 * the title with the selected and total counts. The selection is parcelled under
 * "bundleSelectedPhones" so it survives recreation, and OK returns a ConciseContact array under
 * the same key.
 */
package com.welvelix.privatespace.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.activitymanager.TrackedActivity;
import com.welvelix.privatespace.contact.model.ConciseContact;

import fbk.tel.antispy.R;

import java.util.LinkedHashMap;

/**
 * Lets the message composer pick private numbers: one row per phone, a tap checks or unchecks it,
 * OK returns the checked ones as "bundleSelectedPhones".
 */
public class ContactSelectActivity extends TrackedActivity implements ContactCheckFilter,
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * The checked phones keyed by number, kept across recreation.
	 */
	public static class SelectedPhonesHandler implements Parcelable {
		/**
		 * Rebuilds a handler from a Parcel through SelectedPhonesCreator.
		 */
		public static final Parcelable.Creator CREATOR = new SelectedPhonesCreator();

		/**
		 * Keyed by number, so a number is held once; LinkedHashMap keeps the order of checking,
		 * which is the order of the returned array.
		 */
		final LinkedHashMap<String, ConciseContact> phones = new LinkedHashMap<String, ConciseContact>();

		public SelectedPhonesHandler() {
		}

		public final void readFromParcel(Parcel parcel) {
			for (Parcelable p : parcel.readParcelableArray(ConciseContact.class.getClassLoader())) {
				// Adds to whatever is already in the map, and a repeated number replaces the
				// earlier entry.
				phones.put(((ConciseContact) p).getNumber(), (ConciseContact) p);
			}
		}

		final int size() {
			return phones.size();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only the contacts are written; readFromParcel rebuilds the keys from each contact's
			// getNumber.
			dest.writeParcelableArray(phones.values().toArray(new ConciseContact[0]), flags);
		}
	}

	ContactManager contactManager;
	ContactCursorSource cursorSource;
	ContactListAdapter adapter;
	/**
	 * Used as the second count in the title text.
	 */
	int totalCount;
	TextView titleView;
	SelectedPhonesHandler selectedPhones = new SelectedPhonesHandler();
	private Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_select);
		if (savedInstanceState != null) {
			// Replaces the empty handler made at construction with the saved selection.
			selectedPhones = savedInstanceState.getParcelable("bundleSelectedPhones");
		}
		contactManager = new ContactManager(this);
		Button cancelButton = (Button) findViewById(R.id.btn_title_left_button);
		cancelButton.setBackgroundResource(R.drawable.title_button_left_select);
		cancelButton.setText(R.string.btn_cancel);
		cancelButton.setOnClickListener(this);
		okButton = (Button) findViewById(R.id.btn_title_right_button);
		okButton.setBackgroundResource(R.drawable.title_button_right_select);
		okButton.setText(R.string.btn_ok);
		okButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_title);
		adapter = new ContactListAdapter(this);
		adapter.enableSectionHeaders();
		adapter.setCheckFilter(this);
		ListView listView = (ListView) findViewById(R.id.contactlistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		new ContactSelectLoadTask(this).execute();
	}

	@Override
	public boolean isChecked(int position) {
		// Rows are matched by number, so two rows with the same number show as checked or
		// unchecked together.
		return selectedPhones.phones.containsKey(adapter.getContact(position).getNumber());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConciseContact contact = adapter.getContact(position);
		// remove returns null when the number was not checked, and then it is added; tapping a
		// checked number only removes it.
		if (selectedPhones.phones.remove(contact.getNumber()) == null) {
			selectedPhones.phones.put(contact.getNumber(), contact);
		}
		adapter.notifyDataSetChanged();
		// Title shows checked against total, e.g. 3 of 20.
		titleView.setText(getString(R.string.title_select_contact, selectedPhones.size(), totalCount));
	}

	/** Cancel closes; OK returns the checked phones first. */
	@Override
	public void onClick(View v) {
		if (v == okButton) {
			Intent intent = new Intent();
			// Same key as the saved state, but here the value is an array of contacts, not the
			// handler.
			intent.putExtra("bundleSelectedPhones", selectedPhones.phones.values().toArray(new ConciseContact[0]));
			setResult(Activity.RESULT_OK, intent);
		}
		// Finishes for both buttons; Cancel sets no result, so the caller receives
		// RESULT_CANCELED.
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("bundleSelectedPhones", selectedPhones);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the adapter's cursor when the screen is destroyed.
		adapter.releaseCursor();
	}
}
