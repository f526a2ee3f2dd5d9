/*
 * Drives the private-contacts screens end to end under Robolectric: the contact list, editor,
 * detail, import picker and multi-select picker. Every job starts from the screen where the app
 * starts it. Contact and SMS providers are stubbed, AsyncTasks run inline on the calling thread,
 * and the main looper is idled by hand after each step. That makes list loads and dialog callbacks
 * finish before the assertions run. The helpers seed private contacts through ContactManager, or
 * system contacts and SMS through the content resolver. The tests then follow started intents from
 * one activity into the next through open, which checks the intent targets the expected class
 * before launching it.
 */
package com.welvelix.privatespace.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.welvelix.TestStatics;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListItemInput;
import com.welvelix.host.ContactsProviderStub;
import com.welvelix.host.SmsProviderStub;
import com.welvelix.privatespace.ContactsListActivity;
import com.welvelix.privatespace.message.MsgComposeActivity;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.contact.view.ContactListItemView;
import com.welvelix.privatespace.contact.view.PinnedHeaderListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import fbk.tel.antispy.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.draw;

/** The jobs of the private contacts, each from the screen where the app starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ContactsTest {
    private Context app;
    private ContactManager contacts;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms;mms-sms");
        // Running AsyncTasks inline means background loads have already finished once idle()
        // drains the posted results.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contacts = new ContactManager(app);
    }

    private long addContact(String given, String family, String... numbers) {
        ContactCard card = new ContactCard(given, family, null, null);
        for (String number : numbers) {
            // Only the first number given is marked primary, because the card has no phones yet
            // when it is added.
            card.addPhone(1, null, number, card.getPhones().isEmpty());
        }
        return contacts.insertContact(card);
    }

    private static Bitmap bitmap(int size) {
        return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    }

    private static byte[] png(int size) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap(size).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text of the input row at this index in a ThinkList. For the name list, row 0 is the
     * given name and row 1 the family name, as the edit test uses it.
     */
    private static void type(Activity activity, int list, int row, String text) {
        ThinkListItemInput item = (ThinkListItemInput) ((ThinkList) activity.findViewById(list)).getChildAt(row);
        ((EditText) item.findViewById(R.id.et_list_item_text)).setText(text);
    }

    private static void click(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    /**
     * setup() runs the activity through create, start and resume. The idle afterwards lets the
     * contact list load and bind its rows.
     */
    private ContactsListActivity openList() {
        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        idle();
        return list;
    }

    private static ContactListAdapter adapter(Activity activity) {
        return (ContactListAdapter) ((ListView) activity.findViewById(R.id.contactlistview)).getAdapter();
    }

    /** Long-presses the row and picks the menu entry with this title. */
    private static void menu(ContactsListActivity list, int row, int title) {
        ListView view = list.findViewById(R.id.contactlistview);
        ContextMenu menu = new ContextMenuBuilder(list);
        list.onCreateContextMenu(menu, view,
                new AdapterView.AdapterContextMenuInfo(view.getChildAt(row), row, row));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(list.getString(title))) {
                list.onContextItemSelected(item);
                idle();
                return;
            }
        }
        // Failing here means the activity did not offer that entry for the row.
        throw new AssertionError("no menu entry " + list.getString(title));
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the app started a different activity than the test expects to open.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        // Drawing the activity makes the list children exist for later getChildAt calls.
        draw(activity);
        return activity;
    }

    /**
     * Writes a system contact as one raw contact plus a name row and a phone row. The returned raw
     * id is what the import test later expects to see as the ContactId extra.
     */
    private long phoneContact(String given, String family, int type, String number) {
        ContentResolver resolver = app.getContentResolver();
        long raw = Long.parseLong(resolver.insert(ContactsContract.RawContacts.CONTENT_URI,
                new ContentValues()).getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        name.put(StructuredName.GIVEN_NAME, given);
        name.put(StructuredName.FAMILY_NAME, family);
        resolver.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        phone.put(Phone.NUMBER, number);
        phone.put(Phone.TYPE, type);
        resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        return raw;
    }

    private void phoneSms(String address, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        // The address and body columns follow the public SMS provider layout, and the row is filed
        // under the inbox URI.
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    @Test
    public void listShowsLetterSectionsWithPhotosAndReloadsOnContactsChanged() throws Exception {
        // A 7-pixel photo is used so the test can tell it apart from any default avatar by its
        // bitmap width.
        long anna = addContact("Anna", "Smith", "5550101");
        ContactPhoto photo = new ContactPhoto();
        photo.setTargetContactId(anna);
        photo.setData(png(7));
        contacts.insertPhoto(photo);
        addContact("Bob", "Jones", "5550102");
        addContact("ben", "Stone", "5550103");

        ContactsListActivity list = openList();
        ContactListAdapter adapter = adapter(list);
        assertEquals(3, adapter.getCount());
        // "ben" is lower-case but is still filed under B with the other B name, so there are only
        // two sections for three contacts.
        assertArrayEquals(new Object[] {"A", "B"}, adapter.getSections());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ruler_view).getVisibility());
        ContactListItemView first = (ContactListItemView) ((ListView) list.findViewById(R.id.contactlistview)).getChildAt(0);
        assertEquals("Anna Smith", first.getNameView().getText().toString());
        // The photo loads asynchronously, so the test polls up to 500 times at 10 ms, about five
        // seconds, until the first row shows the 7-pixel bitmap.
        for (int i = 0; i < 500 && !(first.getPhotoView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) first.getPhotoView().getDrawable()).getBitmap().getWidth() == 7); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(7, ((BitmapDrawable) first.getPhotoView().getDrawable()).getBitmap().getWidth());

        // The contact is stored behind the open list's back. Only the broadcast that follows makes
        // the list reload and show the new C section.
        addContact("Carl", "Marx", "5550104");
        list.sendBroadcast(new Intent("welvelix.intent.action.CONTACTS_CHANGED"));
        idle();
        assertEquals(4, adapter.getCount());
        assertArrayEquals(new Object[] {"A", "B", "C"}, adapter.getSections());
    }

    @Test
    public void listStillDrawsOnceItsPinnedHeaderIsTakenAway() {
        addContact("Anna", "Smith", "5550101");
        ContactsListActivity list = openList();
        draw(list);
        ((PinnedHeaderListView) list.findViewById(R.id.contactlistview)).setPinnedHeaderView(null);
        draw(list);
    }

    @Test
    public void addRefusesANumberOfAnotherContactThenStoresTheCard() {
        addContact("Bob", "Jones", "5550100");
        ContactsListActivity list = openList();
        // The title bar's right button on the list opens the editor with ACTION_INSERT.
        list.findViewById(R.id.btn_title_right_button).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        ContactEditActivity editor = open(ContactEditActivity.class, add);

        type(editor, R.id.tlv_name, 0, "Anna");
        // "555-0100" matches the existing 5550100 once formatting is stripped, so the first save
        // must be refused.
        type(editor, R.id.tlv_phone, 0, "555-0100");
        // custom type for the phone: the picker's last entry asks for a label
        ((ThinkList) editor.findViewById(R.id.tlv_phone)).getChildAt(0).findViewById(R.id.tv_list_item_prompt).performClick();
        // Item 4, the last phone type in the picker, is the custom type and opens a second dialog
        // asking for its label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        AlertDialog label = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(label).getView()).setText("Boat");
        click(label, AlertDialog.BUTTON_POSITIVE);
        type(editor, R.id.tlv_email, 0, "anna@example.org");
        ((EditText) editor.findViewById(R.id.et_nofification_from_name)).setText("Mum");
        editor.findViewById(R.id.btn_title_right_button).performClick();

        assertEquals(editor.getString(R.string.dialog_title_existed_phone),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The refused save must leave the store untouched, so the list still holds only the one
        // seeded contact.
        assertEquals(1, adapter(list).getCount());

        type(editor, R.id.tlv_phone, 0, "5550177");
        editor.findViewById(R.id.btn_title_right_button).performClick();
        // A new number clears the duplicate check. The save then shows a confirmation dialog, and
        // its OK button finishes the editor.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
        idle();
        assertEquals(2, adapter(list).getCount());
        // The new contact sorts first (A before J), so adapter row 0 is the card just saved.
        ContactCard card = contacts.loadContact(adapter(list).getContact(0).getContactId());
        assertEquals("Anna", card.getGivenName());
        assertEquals("Mum", card.getSpoofName());
        ContactDataItem phone = (ContactDataItem) card.getPhones().get(0);
        assertEquals("5550177", phone.number);
        // App type 0 is the custom type, which is why the label typed in the dialog is stored with
        // it.
        assertEquals(0, phone.type);
        assertEquals("Boat", phone.label);
        assertEquals("anna@example.org", ((ContactDataItem) card.getEmails().get(0)).number);
    }

    @Test
    public void backKeepsTheContactAddedDialogUntilItsOkClosesTheEditor() {
        ContactEditActivity editor = open(ContactEditActivity.class,
                new Intent(app, ContactEditActivity.class).setAction(Intent.ACTION_INSERT));
        type(editor, R.id.tlv_name, 0, "Anna");
        type(editor, R.id.tlv_phone, 0, "5550177");
        editor.findViewById(R.id.btn_title_right_button).performClick();
        Dialog added = ShadowDialog.getLatestDialog();
        // Back on the contact-added dialog must not dismiss it; only its positive button closes
        // both the dialog and the editor.
        added.onBackPressed();
        assertTrue(added.isShowing());
        click(added, AlertDialog.BUTTON_POSITIVE);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void detailShowsTheCardCallsAPhoneAndFollowsTheEditor() {
        long id = addContact("Anna", "Smith", "5550101", "5550102");
        ContactsListActivity list = openList();
        ListView rows = list.findViewById(R.id.contactlistview);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ContactDetailActivity detail = open(ContactDetailActivity.class, shadowOf(list).getNextStartedActivity());

        assertEquals("Anna Smith", ((TextView) detail.findViewById(R.id.tv_full_name)).getText().toString());
        // With no spoof name set, the detail screen shows the default notification name.
        assertEquals(detail.getString(R.string.default_notification_from_name),
                ((TextView) detail.findViewById(R.id.tv_spoof_name)).getText().toString());
        ((ThinkList) detail.findViewById(R.id.tlv_phone)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, detail.phoneWidget.getVisibility());
        detail.findViewById(R.id.btn_call_phone).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());

        detail.findViewById(R.id.btn_title_right_button).performClick();
        IntentForResult edit = shadowOf(detail).getNextStartedActivityForResult();
        // The detail screen opens the editor for a result with request code 27.
        assertEquals(27, edit.requestCode);
        assertEquals(Intent.ACTION_EDIT, edit.intent.getAction());
        // The card is changed straight in the store to stand in for what the editor would have
        // saved before it returned.
        ContactCard card = contacts.loadContact(id);
        card.setFamilyName("Jones");
        contacts.updateContact(card);
        // An ACTION_EDIT result makes the detail screen reload and show the new family name.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent(Intent.ACTION_EDIT));
        assertEquals("Anna Jones", ((TextView) detail.findViewById(R.id.tv_full_name)).getText().toString());
        // An ACTION_DELETE result means the contact is gone, so the detail screen closes itself.
        shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent(Intent.ACTION_DELETE));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void editUpdatesTheCardAndItsNewPhoto() {
        long id = addContact("Anna", "Smith", "5550101");
        ContactsListActivity list = openList();
        menu(list, 0, R.string.contact_menu_edit_contact);
        ContactEditActivity editor = open(ContactEditActivity.class, shadowOf(list).getNextStartedActivity());

        type(editor, R.id.tlv_name, 1, "Jones");
        editor.findViewById(R.id.pev_photo).performClick();
        // Item 1 of the photo dialog picks an image with ACTION_GET_CONTENT. The result supplies a
        // 9-pixel bitmap in its "data" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(9)));
        editor.findViewById(R.id.btn_title_right_button).performClick();

        assertTrue(editor.isFinishing());
        // The editor reports a change as an ACTION_EDIT result intent when it finishes.
        assertEquals(Intent.ACTION_EDIT, shadowOf(editor).getResultIntent().getAction());
        assertEquals("Jones", contacts.loadContact(id).getFamilyName());
        assertEquals(9, contacts.getPhoto(id).getBitmap().getWidth());
        idle();
        // After the idle the list has reloaded on its own and shows the updated name.
        assertEquals("Anna Jones", adapter(list).getContact(0).getDisplayName());
    }

    @Test
    public void aCameraPhotoIsCroppedAfterTheEditorWasRecreated() {
        ActivityController<ContactEditActivity> controller = Robolectric.buildActivity(ContactEditActivity.class,
                new Intent(app, ContactEditActivity.class).setAction(Intent.ACTION_INSERT)).setup();
        controller.get().findViewById(R.id.pev_photo).performClick();
        // Item 0 of the photo dialog starts the camera capture with request code 3023.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(3023, capture.requestCode);

        // Recreating the activity drops its fields. The capture's output Uri must survive in saved
        // state, because the result arrives with no data and the crop request, code 3021, still
        // points at that Uri.
        ContactEditActivity editor = controller.recreate().get();
        editor.onActivityResult(3023, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(3021, crop.requestCode);
        assertEquals(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
    }

    @Test
    public void deleteRestoresTheContactToThePhoneAsMobile() {
        long id = addContact("Anna", "Smith", "5550101");
        ContactPhoto photo = new ContactPhoto();
        photo.setTargetContactId(id);
        photo.setData(png(5));
        contacts.insertPhoto(photo);
        ContactsListActivity list = openList();
        menu(list, 0, R.string.contact_menu_delete_contact);
        // Delete asks twice, and both dialogs need their positive button before the contact is
        // removed.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertNull(contacts.loadContact(id));
        assertEquals(0, adapter(list).getCount());
        // The deleted private contact's number is written back to the system contacts as a mobile
        // phone, even though its app type was stored as 1.
        try (Cursor c = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.MIMETYPE + "=?", new String[] {Phone.CONTENT_ITEM_TYPE}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("5550101", c.getString(c.getColumnIndexOrThrow(Phone.NUMBER)));
            assertEquals(Phone.TYPE_MOBILE, c.getInt(c.getColumnIndexOrThrow(Phone.TYPE)));
            long system = c.getLong(c.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
            // The private photo goes back with the contact, so the restored system contact has
            // photo data.
            assertTrue(contacts.loadSystemContactPhoto(system).hasData());
        }
    }

    @Test
    public void editorDeleteRestoresTheCardAndClosesTheEditor() {
        long id = addContact("Anna", "Smith", "5550101");
        ContactsListActivity list = openList();
        menu(list, 0, R.string.contact_menu_edit_contact);
        ContactEditActivity editor = open(ContactEditActivity.class, shadowOf(list).getNextStartedActivity());
        editor.findViewById(R.id.btn_delete_contact).performClick();
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);

        assertNull(contacts.loadContact(id));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void importTakesAPhoneContactIntoThePrivateSpace() {
        phoneContact("Zoe", "Ray", Phone.TYPE_WORK, "5550109");
        long anna = phoneContact("Anna", "Smith", Phone.TYPE_MOBILE, "5550101");
        // The SMS from the imported contact's number is what the editor later offers to bring into
        // the private space.
        phoneSms("5550101", "hello");
        ContactsListActivity list = openList();
        draw(list);
        ((ThinkList) list.findViewById(R.id.empty_view)).getChildAt(0).performClick();
        ContactImportActivity picker = open(ContactImportActivity.class, shadowOf(list).getNextStartedActivity());
        assertArrayEquals(new Object[] {"A", "Z"}, picker.adapter.getSections());
        picker.listView.performItemClick(picker.listView.getChildAt(0), 0, 0);
        Intent importing = shadowOf(picker).getNextStartedActivity();
        assertEquals("ActionImport", importing.getAction());
        // The import intent carries the system contact's id under "ContactId". The picker's row 0
        // is the A contact.
        assertEquals(anna, importing.getLongExtra("ContactId", 0));
        ContactEditActivity editor = open(ContactEditActivity.class, importing);

        editor.findViewById(R.id.btn_title_right_button).performClick();
        // Saving an import asks three things in turn: whether to delete the phone's copy, then a
        // summary, then whether to import the contact's messages.
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // delete the phone's copy
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // summary
        assertEquals(editor.getString(R.string.dialog_title_import_sys_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The editor stays open while the message-import question is still showing.
        assertFalse(editor.isFinishing());
        click(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE); // import its messages
        // The toast reports one imported message, matching the single SMS seeded.
        assertEquals(editor.getString(R.string.toast_text_import_sys_msg_done, 1), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());

        idle();
        ConciseContact stored = adapter(list).getContact(0);
        assertEquals("Anna Smith", stored.getDisplayName());
        assertEquals("5550101", stored.getNumber());
        // The system mobile type comes in as app phone type 1.
        assertEquals(1, ((ContactDataItem) contacts.loadContact(stored.getContactId()).getPhones().get(0)).type);
        // Because the first dialog chose deletion, the system contact has no phones left.
        assertEquals(0, contacts.loadSystemContact(anna).getPhones().size());
    }

    @Test
    public void longPressCallsAndRecommendsThroughThePickDialog() {
        addContact("Anna", "Smith", "5550101");
        addContact("Bob", "Jones", "5550102", "5550103");
        ContactsListActivity list = openList();

        // Row 0 has one number, so the call entry dials it directly with no pick dialog.
        menu(list, 0, R.string.contact_menu_call);
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550101", call.getDataString());

        menu(list, 1, R.string.contact_menu_recommend);
        // Row 1 has two numbers, so recommending first asks which one. Item 1 picks the second
        // number, 5550103.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent recommend = shadowOf(list).getNextStartedActivity();
        assertEquals(MsgComposeActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals("5550103", recommend.getStringExtra("bundle_contact_phone_number"));
        assertEquals(list.getString(R.string.sms_content_recommend), recommend.getStringExtra("bundle_sms_body"));

    }

    @Test
    public void pickForAMessageReturnsTheCheckedNumbers() {
        addContact("Anna", "Smith", "5550101");
        addContact("Bob", "Jones", "5550102", "5550103");
        ContactSelectActivity select = open(ContactSelectActivity.class,
                new Intent(app, ContactSelectActivity.class));
        ListView rows = select.findViewById(R.id.contactlistview);
        // The title counts checked numbers out of all rows. One row is shown per number, so the
        // two contacts give three rows.
        assertEquals(select.getString(R.string.title_select_contact, 0, 3), select.titleView.getText().toString());

        // Row 1 is tapped twice, which checks it and then unchecks it, leaving rows 2 and 0
        // checked: 2 of 3.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(select.getString(R.string.title_select_contact, 2, 3), select.titleView.getText().toString());
        select.findViewById(R.id.btn_title_right_button).performClick();

        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        android.os.Parcelable[] picked = shadowOf(select).getResultIntent().getParcelableArrayExtra("bundleSelectedPhones");
        assertEquals(2, picked.length);
        // The result keeps the order in which numbers were checked, so row 2 comes first and row 0
        // second.
        assertEquals(select.adapter.getContact(2).getNumber(), ((ConciseContact) picked[0]).getNumber());
        assertEquals("5550101", ((ConciseContact) picked[1]).getNumber());
        // The returned ConciseContact can resolve its display name again from a Context.
        assertEquals("Anna Smith", ((ConciseContact) picked[1]).resolveDisplayName(select));
    }
}
