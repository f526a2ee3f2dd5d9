/*
 * Tests moving a contact's messages. Phone SMS are imported into the private database from
 * ContactsListActivity's context menu and restored to the phone when the contact is deleted;
 * SmsImporter is also run directly twice. setUp gives each test fresh singletons, stub providers
 * for contacts and SMS, AsyncTasks that run inline, and one private contact, Bob. Helpers insert
 * and count phone SMS through the resolver, count private rows with raw SQL, pick context-menu
 * entries by title and fetch the latest dialog.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.welvelix.TestStatics;
import com.welvelix.host.ContactsProviderStub;
import com.welvelix.host.SmsProviderStub;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.database.DatabaseManager;
import com.welvelix.privatespace.message.MessageManager;
import com.welvelix.privatespace.message.SmsImporter;

import fbk.tel.antispy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

/** A contact's messages moved between the phone and the private space, from the contact list. */
@RunWith(RobolectricTestRunner.class)
public class ContactMessagesTest {

    /**
     * Bob's number; messages from any other number must stay outside the import.
     */
    private static final String BOB = "5550103";

    private Application app;

    @Before
    public void setUp() {
        // Runs first, so managers and the database start fresh for this test.
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms;mms-sms");
        // AsyncTask work runs on the calling thread, so its results are in place once the main
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactCard card = new ContactCard("Bob", "Jones", null, null);
        card.addPhone(1, null, BOB, true);
        // Bob is the only contact, so he is row 0, the row that menu() targets.
        new ContactManager(app).insertContact(card);
    }

    private void phoneSms(String address, int type, int read, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("type", type);
        sms.put("read", read);
        sms.put("body", body);
        sms.put("date", date);
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
    }

    private int phoneSms(String where) {
        // A null where counts every phone message.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null, where, null, null)) {
            return c.getCount();
        }
    }

    private int privateRows(String where) {
        // where is joined straight into the SQL and counted against the private sms table.
        try (Cursor c = DatabaseManager.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sms WHERE " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void menu(ContactsListActivity list, int title) {
        ListView view = (ListView) list.findViewById(R.id.contactlistview);
        ContextMenu menu = new ContextMenuBuilder(list);
        // Builds the menu for position 0 with id 0; getChildAt(0) needs the list already laid out
        // by setup().
        list.onCreateContextMenu(menu, view, new AdapterView.AdapterContextMenuInfo(view.getChildAt(0), 0, 0));
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().equals(list.getString(title))) {
                list.onContextItemSelected(item);
                // Idling lets the dialogs and toasts posted by the chosen item appear.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu entry " + list.getString(title));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void importsAContactsPhoneMessagesAndRestoresThemWhenTheContactLeaves() {
        // One received unread message and one sent read message from Bob, plus a third message
        // from another number.
        phoneSms(BOB, 1, 0, "hi", 1700000000000L);
        phoneSms(BOB, 2, 1, "hello Bob", 1700000060000L);
        phoneSms("5550999", 1, 0, "not Bob", 1700000120000L);
        ContactsListActivity list = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        menu(list, R.string.contact_menu_import_sys_sms);
        ((CheckBox) dialog().findViewById(R.id.delete_sys_sms_checkBox)).setChecked(true);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The count is 2 because only Bob's two messages are imported.
        assertEquals(app.getString(R.string.toast_text_import_sys_msg_done, 2), ShadowToast.getTextOfLatestToast());
        long thread = MessageManager.getInstance(app).getThreadIdForRecipients(
                new HashSet<>(Collections.singleton(BOB)));
        assertTrue(thread > 0);
        // type and read carry over; direction is 0 for the received message and 1 for the sent
        // one, and the sent one keeps its date.
        assertEquals(1, privateRows("thread_id=" + thread + " AND type=1 AND read=0 AND direction=0 AND body='hi'"));
        assertEquals(1, privateRows("thread_id=" + thread + " AND type=2 AND read=1 AND direction=1"
                + " AND body='hello Bob' AND date=1700000060000"));
        // Bob's phone messages are gone, while the other number's message remains.
        assertEquals(0, phoneSms("address='" + BOB + "'"));
        assertEquals(1, phoneSms(null));

        // Deleting asks twice: first a confirmation, then a dialog with the restore box.
        menu(list, R.string.contact_menu_delete_contact);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ((CheckBox) dialog().findViewById(R.id.restore_sys_sms_checkBox)).setChecked(true);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.toast_restore_sys_msg_done, 2), ShadowToast.getTextOfLatestToast());
        assertEquals(1, phoneSms("address='" + BOB + "' AND type=1 AND read=0 AND body='hi'"));
        assertEquals(1, phoneSms("address='" + BOB + "' AND type=2 AND body='hello Bob' AND date=1700000060000"));
        // After the restore the two private rows are still expected.
        assertEquals(2, privateRows("thread_id=" + thread));
    }

    @Test
    public void importingTwiceStoresEachMessageOnceAndKeepsThePhoneCopiesUnlessAsked() {
        phoneSms(BOB, 1, 1, "hi", 1700000000000L);
        // Runs without any option to delete phone copies.
        new SmsImporter(app, Collections.singletonList(BOB)).execute();
        SmsImporter again = new SmsImporter(app, Collections.singletonList(BOB));
        // The phone copy was kept, so the second importer still finds one message.
        assertEquals(1, again.getSystemSmsCount());
        again.execute();
        ShadowLooper.idleMainLooper();

        // Two imports leave a single private row and the single phone copy.
        assertEquals(1, privateRows("body='hi'"));
        assertEquals(1, phoneSms("body='hi'"));
    }
}
