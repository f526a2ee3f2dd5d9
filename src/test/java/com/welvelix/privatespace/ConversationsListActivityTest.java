/*
 * Drives the Messages tab under Robolectric against the app's private message store and a stub of
 * the phone's SMS provider. Each test seeds conversations with thread, opens the screen with open,
 * then acts on rows, the title buttons, context menus or dialogs. It checks both the drawn rows
 * and the stored data through MessageManager. setUp makes AsyncTask work run inline on the calling
 * thread, so background loads are done once the main looper is idled. tearDown takes any opened
 * screen through pause, stop and destroy. contextMenu must run before confirm, because confirm
 * presses the positive button of whichever dialog was shown last.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.waitFor;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.host.SmsProviderStub;
import com.welvelix.privatespace.database.DatabaseManager;
import com.welvelix.privatespace.message.MessageManager;
import com.welvelix.privatespace.message.MsgComposeActivity;
import com.welvelix.privatespace.message.model.SmsRecord;

import fbk.tel.antispy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashSet;

/** The Messages tab. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsListActivityTest {

    private Application app;
    private MessageManager messages;
    /**
     * Set only by open, so it stays null in tests that never open the screen, and tearDown skips
     * it then.
     */
    private ActivityController<ConversationsListActivity> controller;

    @Before
    public void setUp() {
        TestStatics.reset();
        // With an inline executor, background work finishes during execute, so the tests only have
        // to pump the main looper to see results.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms;mms-sms");
        messages = MessageManager.getInstance(app);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Stores messages of one private conversation (type 1 received, 2 sent). */
    private long thread(String address, boolean read, int... types) {
        // A one-element recipient set names a private conversation, and its id is the thread all
        // of the messages below are stored under.
        long threadId = messages.getOrCreateThreadId(new HashSet<>(Collections.singleton(address)));
        for (int i = 0; i < types.length; i++) {
            // Type 1 builds a received record and any other type an outgoing one, and both get the
            // thread id and type set afterwards. Bodies carry their index, so types 1, 2 give "in
            // 0" then "out 1", which lets tests tell which message is newest.
            SmsRecord m = types[i] == 1 ? new SmsRecord(threadId, address, "in " + i)
                    : new SmsRecord(address, "out " + i);
            m.setThreadId(threadId);
            // Messages are two minutes apart, so index order is date order and the last type
            // passed is the latest message.
            m.setDate(1700000000000L + i * 120000L);
            m.setType(types[i]);
            m.setRead(read);
            messages.insertMessage(m);
        }
        // the insert trigger stamps the thread with the current second; give each thread its own time
        DatabaseManager.getWritableDatabase().execSQL("UPDATE threads SET date=? WHERE _id=?",
                new Object[] {1700000000000L + 1000L * threadId, threadId});
        return threadId;
    }

    private ListView open() {
        // setup runs create, start and resume, but the list loads and lays out its rows
        // afterwards.
        controller = Robolectric.buildActivity(ConversationsListActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lv_convs);
        // getChildAt returns null until rows are laid out, so this waits for both adapter data and
        // child views.
        waitFor(() -> list.getAdapter().getCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsNewestFirstAndReloadsWhenShown() {
        // Read, received then sent: this thread should show a count of 2, "out 1" as its subject
        // and no unread marker.
        thread("5550001", true, 1, 2);
        // Unread and created second, so its higher id makes it the newest row.
        thread("5550002", false, 1);
        // a conversation with only a draft is not listed
        thread("5550003", true, 3);

        ListView list = open();

        // Two rows, not three, because the draft-only thread (type 3) is left out.
        assertEquals(2, list.getAdapter().getCount());
        View newest = list.getChildAt(0);
        assertEquals("5550002", text(newest, R.id.from));
        assertEquals("(1)", text(newest, R.id.msgs_count));
        assertEquals("in 0", text(newest, R.id.subject));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.noreadtip).getVisibility());
        View older = list.getChildAt(1);
        assertEquals("(2)", text(older, R.id.msgs_count));
        assertEquals("out 1", text(older, R.id.subject));
        // A read row hides its marker with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, older.findViewById(R.id.noreadtip).getVisibility());

        thread("5550004", false, 1);
        // Pausing and resuming must reload the list, so the new thread appears without rebuilding
        // the screen.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 3);

        // After the reload, 5550004 is newest at row 0, so row 1 is now 5550002. The click must
        // pass that thread's id as "bundle_sms_thread_id".
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgComposeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(messages.getThreadIdForRecipients(Collections.singleton("5550002")),
                started.getLongExtra("bundle_sms_thread_id", 0));
    }

    @Test
    public void newMessageButtonOpensAnEmptyComposeScreen() {
        thread("5550001", true, 1);
        open();
        controller.get().findViewById(R.id.btn_title_right_button).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgComposeActivity.class.getName(), started.getComponent().getClassName());
        // No extras at all means compose opens with no thread or recipient.
        assertNull(started.getExtras());
    }

    @Test
    public void deletesAConversationInEditMode() {
        long gone = thread("5550001", true, 1, 1);
        thread("5550002", true, 1);
        ListView list = open();

        // The left title button switches the list into edit mode; idling lets the rows redraw with
        // their delete controls.
        controller.get().findViewById(R.id.btn_title_left_button).performClick();
        ShadowLooper.idleMainLooper();
        // Row 1 is the first thread created (lower id, older date), the one to remove.
        list.getChildAt(1).findViewById(R.id.btn_delete_check).performClick();
        ShadowLooper.idleMainLooper();
        View delete = list.getChildAt(1).findViewById(R.id.btn_delete_thread);
        // The row's delete button only becomes visible once its check control has been tapped.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(1, list.getAdapter().getCount());
        assertNull(messages.getConversation(gone));
        // Deletion removes the stored messages as well as the conversation entry.
        assertEquals(0, messages.getMessageListByThread(gone).getCount());
    }

    /** Long-presses row 0 and picks the context menu item with the given text. */
    private void contextMenu(ListView list, int itemText) {
        // performLongClick returns true only when something handled the press; the context menu
        // then shows as the latest AlertDialog.
        assertTrue(list.getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String wanted = app.getString(itemText);
        ListView items = menu.getListView();
        // Items are matched by their text, not by position, so the menu's item order does not
        // matter; no match fails the test.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (wanted.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(items.getChildAt(i), i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE)
                .performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deletesAConversationFromItsMenuAfterConfirm() {
        long gone = thread("5550001", true, 1);
        ListView list = open();
        contextMenu(list, R.string.conv_menu_delete_conversation);
        confirm();
        // The list empties only after the confirmed delete has run and the list has reloaded.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertNull(messages.getConversation(gone));
    }

    private int systemSms(String address) {
        // Counts rows for one address in the stub SMS provider; try-with-resources closes the
        // cursor.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"), null,
                "address=?", new String[] {address}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void restoresAConversationToThePhoneOnceAndKeepsItPrivate() {
        long threadId = thread("5550001", true, 1, 2);
        ListView list = open();

        contextMenu(list, R.string.conv_menu_restore_sys_msg);
        confirm();
        // The restore reports its result in a toast, so the test waits until a toast exists.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast is formatted with the number of copied messages, 2 here.
        assertEquals(app.getString(R.string.toast_restore_sys_msg_done, 2),
                ShadowToast.getTextOfLatestToast());
        assertEquals(2, systemSms("5550001"));
        // Sorted by date, the copies keep their types and bodies: received (1) first, then sent
        // (2) with "out 1".
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms"),
                new String[] {"type", "body"}, null, null, "date")) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            c.moveToNext();
            assertEquals(2, c.getInt(0));
            assertEquals("out 1", c.getString(1));
        }
        // Restoring copies the conversation to the phone and leaves it in the private store.
        assertNotNull(messages.getConversation(threadId));

        // a second restore finds the copies and adds none
        contextMenu(list, R.string.conv_menu_restore_sys_msg);
        confirm();
        // No toast is awaited this time, so an extra idle lets the restore finish before counting.
        ShadowLooper.idleMainLooper();
        assertEquals(2, systemSms("5550001"));
    }
}
