/*
 * Presents the private contact list as a tab page. onCreate builds the list with a sectioned
 * adapter, photo manager, optional pinned header, a ruler with a floating hint overlay, and an
 * empty view offering import or add. The first onResume loads the contacts, and a
 * ContactsChangedReceiver stays registered for the contacts-changed action until onDestroy. A long
 * press stores the row's id in contactId, and onContextItemSelected and the dialog listeners read
 * that same field to call, message, recommend, edit, delete or import SMS. Dialogs go through
 * showTrackedDialog so onDestroy can dismiss any still showing.
 */
package com.welvelix.privatespace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.tabactivity.SimpleTabContentActivity;
import com.welvelix.common.tabactivity.TabInfo;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListItemViewOperation;
import com.welvelix.privatespace.contact.ContactCursorSource;
import com.welvelix.privatespace.contact.ContactDetailActivity;
import com.welvelix.privatespace.contact.ContactEditActivity;
import com.welvelix.privatespace.contact.ContactImportActivity;
import com.welvelix.privatespace.contact.ContactItemBuffers;
import com.welvelix.privatespace.contact.ContactListAdapter;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.ContactPhotoManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;
import com.welvelix.privatespace.contact.view.PinnedHeaderListView;
import com.welvelix.privatespace.contact.view.RulerView;
import com.welvelix.privatespace.message.MsgComposeActivity;
import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the list of private contacts.
 */
public class ContactsListActivity extends SimpleTabContentActivity implements
		AdapterView.OnItemClickListener {

	private static final Logger log = new Logger(ContactsListActivity.class
			.getSimpleName());

	/**
	 * Floating hint text added straight to the window manager in onCreate rather than to the
	 * layout, and handed to the ruler view; it is not part of the content view.
	 */
	private TextView overlayHintView;

	// view and related object
	ListView contactListView;

	ContactListAdapter contactAdapter;

	ContactCursorSource contactList;

	private ContactPhotoManager photoManager;

	private boolean needsReload;

	private ContactsChangedReceiver contactsChangeReceiver;

	RulerView rulerView;

	ContactManager contactManager;

	// context menu
	long contactId;

	ProgressDialog importDialog;

	ProgressDialog restoreDialog;

	/**
	 * Holds every dialog passed to showTrackedDialog so that onDestroy can dismiss the ones still
	 * showing; additions lock on the list itself.
	 */
	private ArrayList dialogs = new ArrayList();

	/**
	 * One listener instance serves every empty-view entry built in onCreate.
	 */
	private ItemClickListener itemClickListener = new ContactsItemListener(this);

	public static TabInfo getTabInfo() {
		return new ContactsTab();
	}

	/**
	 * Drops the photos held by the photo manager and puts the adapter into its loading state before
	 * the asynchronous load starts. Each call starts its own ContactsLoadTask.
	 */
	final void reloadContacts() {
		photoManager.clear();
		contactAdapter.markLoading();

		new ContactsLoadTask(this).execute();
	}

	/**
	 * Records the dialog before showing it, so a dialog left open when the activity is destroyed
	 * can still be dismissed in onDestroy.
	 */
	final void showTrackedDialog(Dialog dialog) {
		synchronized (dialogs) {
			dialogs.add(dialog);
		}
		dialog.show();
	}

	/**
	 * Builds a tel: URI from the raw number and starts ACTION_CALL; when no activity handles it,
	 * the failure is only logged and the user sees nothing.
	 */
	void callNumber(final String number) {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + number));
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Each row reads as the phone type label, a space, then the number; for example a phone 12345
	 * shows its type label followed by " 12345". The tapped index reaches
	 * ContactActionClickListener with the action code and the original list, so row order must
	 * match the phones list.
	 */
	private void showPhoneSelectDialog(final List phones, final int action) {
		//提取所有电话号码
		final int size = phones.size();
		final CharSequence[] phoneNumbers = new CharSequence[size];
		for (int i = 0; i < size; i++) {
			ContactDataItem phone = (ContactDataItem) phones.get(i);
			// String.valueOf turns the label into text; a null label would appear as the word
			// null.
			StringBuilder label = new StringBuilder(String.valueOf(PhoneTypeLabels
					.getPhoneTypeLabel(getResources(), phone.type, phone.label)));
			label.append(" ").append(phone.number);
			phoneNumbers[i] = label.toString();
		}

		showTrackedDialog(new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_select_phone_number).setItems(
						phoneNumbers, new ContactActionClickListener(this,
								action, phones)).create());
	}

	/**
	 * The list only displays the numbers. The Yes button hands the prepared SmsImporter to
	 * ImportSmsConfirmListener, and No just closes.
	 */
	private void showImportSmsDialog(final List phoneNumbers,
			final SmsImporter smsImporter) {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogContentView = inflater.inflate(
				R.layout.dialog_content_import_sms, null, false);
		TextView text = (TextView) dialogContentView
				.findViewById(R.id.tv_dialog_content);
		text.setText(R.string.text_import_sys_msg);

		// Add phone numbers to be imported.
		ListView listView = (ListView) dialogContentView
				.findViewById(R.id.lv_list);
		ArrayAdapter<String> phoneListAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_existed_phone);
		// The raw list is treated as strings; the caller fills it from the ContactDataItem.number
		// values.
		for (String phone : (List<String>) phoneNumbers) {
			phoneListAdapter.add(phone);
		}
		listView.setAdapter(phoneListAdapter);

		showTrackedDialog(new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_import_sys_msg).setView(
						dialogContentView).setPositiveButton(R.string.btn_yes,
						new ImportSmsConfirmListener(this, smsImporter,
								dialogContentView)).setNegativeButton(
						R.string.btn_no, null).create());
	}

	/**
	 * Acts on contactId as captured by the last onCreateContextMenu and expects loadContact to
	 * return a card for it. A card with null or no phones leaves both the displayed list and
	 * phoneNumbers empty.
	 */
	void showRestoreContactDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View dialogContentView = inflater.inflate(
				R.layout.dialog_content_restore_contact, null, false);
		TextView text = (TextView) dialogContentView
				.findViewById(R.id.tv_dialog_content);
		text.setText(R.string.dialog_content_restore_contact);
		final ContactCard contact = contactManager.loadContact(contactId);

		// List the phone numbers of the contact to be restored.
		ListView listView = (ListView) dialogContentView
				.findViewById(R.id.lv_list);
		ArrayAdapter<String> phoneListAdapter = new ArrayAdapter<String>(this,
				R.layout.list_item_existed_phone);
		final List phones = contact.getPhones();
		// Mirrors the rows shown in the list view and is the list handed to
		// RestoreContactConfirmListener.
		final ArrayList phoneNumbers = new ArrayList();
		if (phones != null && phones.size() > 0) {
			for (ContactDataItem phone : (List<ContactDataItem>) phones) {
				phoneListAdapter.add(phone.number);
				phoneNumbers.add(phone.number);
			}
		}
		listView.setAdapter(phoneListAdapter);

		// Yes, No and a cancel by back key or outside touch each go to their own listener.
		showTrackedDialog(new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_title_restore_sys_contact).setView(
						dialogContentView).setPositiveButton(R.string.btn_yes,
						new RestoreContactConfirmListener(this,
								dialogContentView, phoneNumbers))
				.setNegativeButton(R.string.btn_no,
						new RestoreContactCancelListener(this))
				.setOnCancelListener(new RestoreContactDialogCancelListener(this))
				.create());
	}

	/**
	 * Removes the contact recorded by the last context menu, then reloads the whole list rather
	 * than removing a single row.
	 */
	void deleteSelectedContact() {
		contactManager.deleteContact(contactId);
		reloadContacts();
	}

	/**
	 * The left button opens the import screen and the right one the add screen, matching
	 * onLeftButtonClick and onRightButtonClick.
	 */
	@Override
	protected final void setupTitleBar(Button leftButton, TextView titleHeader,
			Button rightButton) {
		leftButton
				.setBackgroundResource(R.drawable.title_button_import_select);
		titleHeader.setText(R.string.title_message_contacts);
		rightButton.setBackgroundResource(R.drawable.title_button_add_select);
	}

	@Override
	protected final int getContentLayout() {
		return R.layout.contact_list;
	}

	@Override
	protected final void onLeftButtonClick() {
		Intent intent = new Intent(this, ContactImportActivity.class);
		startActivity(intent);
	}

	/**
	 * Starts the editor with ACTION_INSERT and no ContactId extra; the edit menu entry sends
	 * ACTION_EDIT with that extra instead.
	 */
	@Override
	protected final void onRightButtonClick() {
		Intent addContactIntent = new Intent(this, ContactEditActivity.class);
		addContactIntent.setAction(Intent.ACTION_INSERT);
		startActivity(addContactIntent);
	}

	final void composeSms(final String phoneNumber) {
		Intent intent = new Intent(this, MsgComposeActivity.class);
		intent.putExtra("bundle_contact_phone_number",
				phoneNumber);
		startActivity(intent);
	}

	/**
	 * Same compose screen as composeSms, with the recommendation text preloaded through the
	 * bundle_sms_body extra.
	 */
	final void sendRecommendation(final String phoneNumber) {
		Intent intent = new Intent(this, MsgComposeActivity.class);
		intent.putExtra("bundle_contact_phone_number",
				phoneNumber);
		intent.putExtra("bundle_sms_body",
				getString(R.string.sms_content_recommend));
		startActivity(intent);
	}

	/**
	 * Each branch that needs phones reloads the card by contactId, so the action applies to the
	 * contact whose menu was opened. Call, SMS and recommend skip the picker only for exactly one
	 * phone; zero phones also opens showPhoneSelectDialog, with an empty list. Returns true for
	 * every id, so the event is always treated as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTACT_MENU_CALL: {
			final List phones = contactManager.loadContact(contactId)
					.getPhones();
			if (phones.size() == 1) {
				callNumber(((ContactDataItem) phones.get(0)).number);
			} else {
				showPhoneSelectDialog(phones, CONTACT_MENU_CALL);
			}
			break;
		}

		case CONTACT_MENU_SMS: {
			final List phones = contactManager.loadContact(contactId)
					.getPhones();
			if (phones.size() == 1) {
				composeSms(((ContactDataItem) phones.get(0)).number);
			} else {
				showPhoneSelectDialog(phones, CONTACT_MENU_SMS);
			}
			break;
		}

		case CONTACT_MENU_RECOMMEND: {
			final List phones = contactManager.loadContact(contactId)
					.getPhones();
			if (phones.size() == 1) {
				// Only one phone.
				sendRecommendation(((ContactDataItem) phones.get(0)).number);
			} else {
				// Has more than one phone.
				showPhoneSelectDialog(phones, CONTACT_MENU_RECOMMEND);
			}
			break;
		}

		// The ContactId extra carries the id captured in onCreateContextMenu.
		case CONTACT_MENU_EDIT: {
			Intent intent = new Intent(this, ContactEditActivity.class);
			intent.setAction(Intent.ACTION_EDIT);
			intent.putExtra("ContactId",
					contactId);
			startActivity(intent);
			break;
		}

		case CONTACT_MENU_DELETE:
			// Nothing is deleted until the user confirms through DeleteContactConfirmListener; Cancel only
			// closes the dialog.
			showTrackedDialog(new AlertDialog.Builder(this)
					.setMessage(R.string.dialog_content_delete_contact)
					.setPositiveButton(R.string.btn_ok, new DeleteContactConfirmListener(this))
					.setNegativeButton(R.string.btn_cancel, null)
					.create());
			break;

		case CONTACT_MENU_IMPORT_SMS: {
			final ContactCard contact = contactManager
					.loadContact(contactId);
			// Validate the contact is not null.
			if (contact != null) {
				// Get phone numbers of this contact.
				final List phones = contact.getPhones();
				final ArrayList phoneNumbers = new ArrayList();
				if (phones != null && phones.size() > 0) {
					// Get phone numbers and put them in an arrayList.
					for (ContactDataItem phone : (List<ContactDataItem>) phones) {
						phoneNumbers.add(phone.number);
					}
					if (phoneNumbers.size() > 0) {
						final SmsImporter smsImporter = new SmsImporter(this,
								phoneNumbers);
						// The importer is built before the dialog so its system SMS count picks
						// the outcome: a count of 0 shows only the no-messages notice with OK,
						// while any positive count opens the confirm dialog that reuses this
						// importer. A null card or one without phones does nothing.
						final int sysSmsCount = smsImporter.getSystemSmsCount();
						if (sysSmsCount > 0) {
							showImportSmsDialog(phoneNumbers, smsImporter);
						} else {
							showTrackedDialog(new AlertDialog.Builder(this)
									.setMessage(
											R.string.dialog_text_no_msg_to_import)
									.setPositiveButton(R.string.btn_ok, null)
									.create());
						}
					}
				}
			}
			break;
		}
		}
		return true;
	}

	/**
	 * Teardown runs in this order: receiver, photo manager, adapter cursor, tracked dialogs,
	 * overlay. A failing dismiss is logged and skipped, so the remaining dialogs and the overlay
	 * removal still run.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(contactsChangeReceiver);
		photoManager.stop();
		contactAdapter.releaseCursor();
		// Dismiss the tracked dialogs.
		for (Dialog dialog : (ArrayList<Dialog>) dialogs) {
			if (dialog != null) {
				try {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					log
							.error("Ignoring exception while dismissing dialog: "
									+ e.getMessage());
				}
			}

		}
		getWindowManager().removeView(overlayHintView);
	}

	// event handlers
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both managers are created first because the adapter set up below and the menu handlers
		// depend on them.
		photoManager = new ContactPhotoManager(this);
		contactManager = new ContactManager(this);

		// create overlay hint view
		overlayHintView = (TextView) View.inflate(this, R.layout.overlay_hint,
				null);
		// The overlay starts invisible and is given to the ruler view through setOverlayText
		// further down.
		overlayHintView.setVisibility(View.INVISIBLE);
		WindowManager windowManager = getWindowManager();
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the overlay from taking key focus or
		// receiving touches, so input reaches the list beneath it; TRANSLUCENT allows a
		// see-through background.
		WindowManager.LayoutParams overlayParam = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		// Added to the window before the content views are wired up; onDestroy must take it out
		// again with removeView.
		windowManager.addView(overlayHintView, overlayParam);

		contactListView = (ListView) findViewById(R.id.contactlistview);
		LayoutInflater inflater = getLayoutInflater();

		contactListView.setDividerHeight(0);
		contactListView.setOnCreateContextMenuListener(this);

		contactAdapter = new ContactListAdapter(this);
		contactAdapter.enableSectionHeaders();
		contactAdapter.setPhotoLoader(photoManager);
		contactListView.setAdapter(contactAdapter);

		// The pinned header is attached only when the layout really holds a PinnedHeaderListView
		// and section headers are on, as enableSectionHeaders requested above.
		if (contactListView instanceof PinnedHeaderListView
				&& contactAdapter.isSectionHeaderShown()) {
			PinnedHeaderListView pinnedHeaderList = (PinnedHeaderListView) contactListView;

			View pinnedHeaderView = inflater.inflate(R.layout.list_section,
					contactListView, false);
			pinnedHeaderList.setPinnedHeaderView(pinnedHeaderView);
		}
		// Set the scroller for the list
		contactListView.setOnScrollListener(contactAdapter);
		// Turning off state saving stops the list from restoring its own state, such as scroll
		// position, after recreation; onCreate sets needsReload, so the data is loaded fresh
		// anyway.
		contactListView.setSaveEnabled(false);

		contactListView.setOnItemClickListener(this);
		contactListView.setOnCreateContextMenuListener(this);

		// Entries for the empty view: id 0 is import and id 1 is add, both sent to
		// itemClickListener.
		List linkedList = new LinkedList();
		int textStringId;
		ThinkListItemViewOperation itemOperation;

		textStringId = R.string.item_text_import_contact;
		itemOperation = new ThinkListItemViewOperation(this, 0,
				getString(textStringId));
		itemOperation.setThinkItemClickListener(itemClickListener);
		linkedList.add(itemOperation);

		textStringId = R.string.item_text_add_contact;
		itemOperation = new ThinkListItemViewOperation(this, 1,
				getString(textStringId));
		itemOperation.setThinkItemClickListener(itemClickListener);
		linkedList.add(itemOperation);

		ThinkList thinkList = (ThinkList) findViewById(R.id.empty_view);
		ThinkListAdapter thinkListAdapter = new ThinkListAdapter(linkedList);
		thinkList.setAdapter(thinkListAdapter);
		// Whenever the adapter has no rows, the list view hides itself and shows this ThinkList
		// instead.
		contactListView.setEmptyView(thinkList);

		rulerView = (RulerView) findViewById(R.id.ruler_view);
		rulerView.setOverlayText(overlayHintView);

		// Makes the first onResume load the contacts; later resumes skip the reload unless this
		// flag is set again.
		needsReload = true;

		// RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app; onDestroy unregisters
		// the receiver.
		contactsChangeReceiver = new ContactsChangedReceiver(this);
		IntentFilter intentFilter = new IntentFilter(
				"welvelix.intent.action.CONTACTS_CHANGED");
		registerReceiver(contactsChangeReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Stores the pressed row's contact id in contactId, which every later menu and dialog action
	 * reads. A menuInfo of another type is logged and the menu stays empty. Call, SMS, recommend
	 * and import SMS appear only when the contact's number is not blank; edit and delete always
	 * appear.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info;

		// Retrieve the contact and index to where this request came from
		try {
			info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		} catch (ClassCastException e) {
			log.error("bad menuInfoIn, " + e.getMessage());
			return;
		}

		final ConciseContact contact = contactAdapter.getContact(info.position);
		contactId = contact.getContactId();
		menu.setHeaderTitle(contact.resolveDisplayName(this));

		if (!CommonUtils.isBlank(contact.getNumber())) {
			menu.add(0, CONTACT_MENU_CALL, 0, getString(R.string.contact_menu_call));
			menu.add(0, CONTACT_MENU_SMS, 0, getString(R.string.contact_menu_send_message));
			menu.add(0, CONTACT_MENU_RECOMMEND, 0, getString(R.string.contact_menu_recommend));
		}
		menu.add(0, CONTACT_MENU_EDIT, 0, getString(R.string.contact_menu_edit_contact));
		menu.add(0, CONTACT_MENU_DELETE, 0, getString(R.string.contact_menu_delete_contact));

		if (!CommonUtils.isBlank(contact.getNumber())) {
			menu.add(0, CONTACT_MENU_IMPORT_SMS, 0, getString(R.string.contact_menu_import_sys_sms));
		}
	}

	/**
	 * Opens the detail screen with the contact id from the row view's ContactItemBuffers tag, not
	 * the id argument; a row with any other tag does nothing. It first throws when contactList is
	 * null or position is not below its count.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (contactList == null || contactList.getCount() <= position) {
			throw new IllegalStateException(
					"contacts list is not initialized or its size is not bigger than position "
							+ position);
		}

		Object tag = v.getTag();
		if (tag instanceof ContactItemBuffers) {
			long contactId = ((ContactItemBuffers) tag).contactId;
			Intent intent = new Intent(this, ContactDetailActivity.class);
			intent.putExtra("ContactId",
					contactId);
			startActivity(intent);
		}
	}

	/**
	 * Photo loading resumes on every resume, while a reload happens only when needsReload is set;
	 * the flag is cleared either way.
	 */
	@Override
	public void onResume() {
		super.onResume();
		photoManager.resume();
		if (needsReload) {
			reloadContacts();
		}
		needsReload = false;
	}

	// context menu
	static final int CONTACT_MENU_CALL = 0;
	/**
	 * The call, SMS and recommend ids are package-visible and also serve as the action codes the
	 * phone picker hands to ContactActionClickListener.
	 */
	static final int CONTACT_MENU_SMS = 1;
	static final int CONTACT_MENU_RECOMMEND = 2;
	private static final int CONTACT_MENU_EDIT = 3;
	private static final int CONTACT_MENU_DELETE = 4;
	private static final int CONTACT_MENU_IMPORT_SMS = 5;
}
