package com.welvelix.privatespace.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.activitymanager.TrackedActivity;
import com.welvelix.privatespace.contact.view.RulerView;

import fbk.tel.antispy.R;

/**
 * Lists the phone's contacts in letter sections with the ruler; a tap opens the editor in import
 * mode for that contact. Each resume loads the list again, so a contact deleted from the phone
 * after its import goes away.
 */
public class ContactImportActivity extends TrackedActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	ContactManager contactManager;
	ContactListAdapter adapter;
	ListView listView;
	RulerView indexBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contact_import);
		contactManager = new ContactManager(this);
		Button backButton = (Button) findViewById(R.id.btn_title_left_button);
		backButton.setBackgroundResource(R.drawable.title_button_back_select);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_import_contact);
		adapter = new ContactListAdapter(this);
		adapter.enableSectionHeaders();
		listView = (ListView) findViewById(R.id.contactlistview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		indexBar = (RulerView) findViewById(R.id.ruler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		new ContactImportLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.releaseCursor();
	}

	/** The back button. */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ContactEditActivity.class);
		intent.setAction("ActionImport");
		intent.putExtra("ContactId", ((ContactItemBuffers) view.getTag()).contactId);
		startActivity(intent);
	}
}
