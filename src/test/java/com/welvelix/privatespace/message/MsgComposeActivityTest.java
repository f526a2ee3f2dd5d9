/*
 * Drives MsgComposeActivity, the conversation and compose screen, against the app's own message
 * database. Setup resets shared state and takes the MessageManager singleton, which the helpers
 * use to create threads and insert received messages. Assertions count rows in the sms table with
 * raw SQL. Sending is observed through Robolectric's SmsManager shadow. The report helper replays
 * the phone's sent broadcast and then runs the SmsReceiverService it starts, which is how the
 * delivery outcome reaches the database. Each test keeps its activity controller in a field so
 * that tearDown can destroy any screen still alive.
 */
package com.welvelix.privatespace.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.contact.ContactEditActivity;
import com.welvelix.privatespace.contact.ContactSelectActivity;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.database.DatabaseManager;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Collections;
import java.util.HashSet;

/** The conversation / compose screen. */
@RunWith(RobolectricTestRunner.class)
public class MsgComposeActivityTest {

    private static final String ANNA = "5551234";

    private Application app;
    private MessageManager messages;
    private ActivityController<MsgComposeActivity> controller;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        messages = MessageManager.getInstance(app);
    }

    @After
    public void tearDown() {
        // Tests that already destroyed the screen themselves are skipped, because destroying twice
        // is not allowed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private long thread(String address) {
        // The thread is keyed by the set of its addresses; a one-element set gives a one-to-one
        // conversation.
        return messages.getOrCreateThreadId(new HashSet<>(Collections.singleton(address)));
    }

    private SmsRecord received(long threadId, String body, long date, boolean read) {
        SmsRecord m = new SmsRecord(threadId, ANNA, body);
        m.setDate(date);
        // Type 1 is used for every message inserted here as received from the other number. The
        // insert's returned id is set back on the record.
        m.setType(1);
        m.setRead(read);
        m.setId(messages.insertMessage(m));
        return m;
    }

    /**
     * The where text is pasted straight into the SQL, so callers pass whole conditions such as
     * "type=2" or "1" for all rows.
     */
    private int count(String where) {
        try (Cursor c = DatabaseManager.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sms WHERE " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private MsgComposeActivity open(Intent intent) {
        controller = Robolectric.buildActivity(MsgComposeActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private MsgComposeActivity openThread(long threadId) {
        MsgComposeActivity screen = open(new Intent(app, MsgComposeActivity.class)
                .putExtra("bundle_sms_thread_id", threadId));
        // Waits until the conversation has loaded asynchronously, so tests start with messages
        // already on screen.
        waitFor(() -> screen.chatAdapter.getCount() > 0);
        return screen;
    }

    @Test
    public void opensTheLast50MessagesLoadsEarlierOnesAndMarksThemRead() {
        long threadId = thread(ANNA);
        for (int i = 0; i < 60; i++) {
            // Sixty unread messages two minutes (120000 ms) apart give m0 as the oldest and m59 as
            // the newest.
            received(threadId, "m" + i, 1700000000000L + i * 120000L, false);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification under id 1 is posted so the test can check that opening the conversation
        // cancels it.
        nm.notify(1, new Notification());

        MsgComposeActivity screen = openThread(threadId);

        assertEquals(50, screen.chatAdapter.getCount());
        // Only the newest 50 messages are loaded: index 0 is m10 and index 49 is m59.
        assertEquals("m10", ((SmsRecord) screen.messageList.getMessage(0)).getBody());
        assertEquals("m59", ((SmsRecord) screen.messageList.getMessage(49)).getBody());
        assertEquals(ANNA, ((TextView) screen.findViewById(R.id.sender_phone_num)).getText().toString());
        assertNull(shadowOf(nm).getNotification(1));
        // Only the loaded messages are marked read, so the ten not yet shown, m0 to m9, stay
        // unread.
        waitFor(() -> count("read=0") == 10);
        // The header with the show-earlier button appears because older messages remain.
        assertEquals(View.VISIBLE, screen.headerView.getVisibility());

        screen.headerView.findViewById(R.id.btn_extend_early_msgs).performClick();
        // Showing the earlier messages loads all 60, hides the header and marks the last ten as
        // read.
        waitFor(() -> screen.chatAdapter.getCount() == 60);
        assertEquals("m0", ((SmsRecord) screen.messageList.getMessage(0)).getBody());
        assertEquals(View.GONE, screen.headerView.getVisibility());
        waitFor(() -> count("read=0") == 0);
    }

    @Test
    public void openingAConversationClearsItsUnreadCount() {
        long threadId = thread(ANNA);
        received(threadId, "hi", 1700000000000L, false);
        openThread(threadId);
        waitFor(() -> count("read=0") == 0);
        try (Cursor c = DatabaseManager.getReadableDatabase().rawQuery(
                "SELECT unread_count FROM threads WHERE _id=" + threadId, null)) {
            c.moveToFirst();
            assertEquals(0, c.getInt(0));
        }
    }

    @Test
    public void openingMarksReadMessagesWhoseIdsDoNotFollowTheirDates() {
        long threadId = thread(ANNA);
        received(threadId, "later", 1700000120000L, false);
        // The message with the higher id has the earlier date, so marking read must not rely on
        // ids rising with dates.
        received(threadId, "imported earlier", 1700000000000L, false);
        openThread(threadId);
        waitFor(() -> count("read=0") == 0);
    }

    private static ShadowSmsManager smsManager() {
        return shadowOf(SmsManager.getSmsManagerForSubscriptionId(
                SmsManager.getDefaultSmsSubscriptionId()));
    }

    /** Delivers the phone's report for a PendingIntent the app gave SmsManager, as the system does. */
    private void report(PendingIntent pending, int resultCode) {
        app.sendOrderedBroadcast(shadowOf(pending).getSavedIntent(), null, null, null, resultCode,
                null, null);
        ShadowLooper.idleMainLooper();
        // The receiver passes the report on by starting a service. The test runs that service's
        // start command itself.
        Intent service = shadowOf(app).getNextStartedService();
        ServiceController<SmsReceiverService> sc =
                Robolectric.buildService(SmsReceiverService.class, service).create().startCommand(0, 1);
        sc.get();
    }

    @Test
    public void sendsANewMessageAndTheSentReportUpdatesTheRow() {
        MsgComposeActivity screen = open(new Intent(app, MsgComposeActivity.class));
        ((EditText) screen.findViewById(R.id.recipients_editor)).setText(ANNA);
        ((EditText) screen.findViewById(R.id.embedded_text_editor)).setText("Hello Anna");
        Button send = (Button) screen.findViewById(R.id.send_button);
        // The button shows remaining characters and parts: the 10 typed characters leave 150 of a
        // 160-character single part.
        assertEquals(app.getString(R.string.writesms_send_button) + "\n(150/1)", send.getText().toString());

        send.performClick();
        ShadowLooper.idleMainLooper();

        ShadowSmsManager.TextMultipartParams sent = smsManager().getLastSentMultipartTextMessageParams();
        assertEquals(ANNA, sent.getDestinationAddress());
        assertEquals(Collections.singletonList("Hello Anna"), sent.getParts());
        // Right after sending, the row waits as type 4, outgoing in direction 1, until the report
        // arrives.
        assertEquals(1, count("type=4 AND direction=1 AND body='Hello Anna' AND phone_number='" + ANNA + "'"));
        // Sending from a new compose creates the conversation and gives the screen its thread id.
        assertTrue(screen.threadId > 0);
        assertEquals("", screen.bodyEditor.getText().toString());
        // an unknown number is offered as a new contact
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_content_add_phone_contact_tip, ANNA),
                shadowOf(tip).getMessage().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ContactEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(ANNA, add.getStringExtra("PhoneNumber"));

        report(sent.getSentIntents().get(0), Activity.RESULT_OK);
        // The OK report turns the row into type 2, and the screen reloads to show it.
        waitFor(() -> count("type=2") == 1);
        waitFor(() -> screen.chatAdapter.getCount() == 1);
    }

    @Test
    public void aNewMessageLeftUnsentKeepsItsDraft() {
        MsgComposeActivity screen = open(new Intent(app, MsgComposeActivity.class));
        ((EditText) screen.findViewById(R.id.recipients_editor)).setText(ANNA);
        screen.bodyEditor.setText("see you");
        // Finishing with a recipient and a body typed stores the body as a type 3 draft in that
        // number's thread.
        screen.finish();
        controller.pause().stop().destroy();

        assertEquals(1, count("type=3 AND body='see you'"));
        MsgComposeActivity again = open(new Intent(app, MsgComposeActivity.class)
                .putExtra("bundle_sms_thread_id", thread(ANNA)));
        assertEquals("see you", again.bodyEditor.getText().toString());
    }

    @Test
    public void aNewMessageCoveredByThePickerStaysNewAndSendsToTheBox() {
        MsgComposeActivity screen = open(new Intent(app, MsgComposeActivity.class));
        EditText box = (EditText) screen.findViewById(R.id.recipients_editor);
        box.setText(ANNA);
        screen.bodyEditor.setText("to both");
        // Stopping and restarting without destroying is what happens while another screen, such as
        // the picker, covers this one. It must not save a draft and must keep the recipients area
        // showing.
        controller.pause().stop().restart().resume();

        assertEquals(0, count("type=3"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recipients_subject_linear).getVisibility());
        box.append(", 5550104");
        // Recipients are read from the box at send time, so the number appended after returning is
        // sent to as well.
        screen.sendButton.performClick();
        assertEquals(1, count("type=4 AND phone_number='5550104'"));
    }

    @Test
    public void aFailedReportMarksTheMessageFailedAndResendSendsItAgain() {
        long threadId = thread(ANNA);
        received(threadId, "hi", 1700000000000L, true);
        MsgComposeActivity screen = openThread(threadId);
        screen.bodyEditor.setText("are you there?");
        screen.sendButton.performClick();
        report(smsManager().getLastSentMultipartTextMessageParams().getSentIntents().get(0),
                SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        waitFor(() -> count("type=5") == 1);
        // the screen reloads on the report and shows the failed message
        waitFor(() -> screen.chatAdapter.getCount() == 2
                && ((SmsRecord) screen.messageList.getMessage(1)).getType() == 5);
        // Clearing the shadow's last send lets the next assertion see only the resend.
        smsManager().clearLastSentMultipartTextMessageParams();

        menu(screen, 1, R.string.menu_resend_msg);
        assertEquals("are you there?", smsManager().getLastSentMultipartTextMessageParams().getParts().get(0));
        // Resending reuses the failed row instead of adding one: it is back to type 4 and the
        // thread still holds two rows.
        assertEquals(1, count("type=4"));
        assertEquals(2, count("thread_id=" + threadId));
    }

    @Test
    public void keepsADraftOnLeavingAndRestoresIt() {
        long threadId = thread(ANNA);
        received(threadId, "hi", 1700000000000L, true);
        MsgComposeActivity screen = openThread(threadId);
        screen.bodyEditor.setText("half written");
        controller.pause().stop().destroy();
        // Destroying the screen with a body typed saves it as one type 3 row.
        assertEquals(1, count("type=3 AND body='half written'"));

        MsgComposeActivity again = openThread(threadId);
        assertEquals("half written", again.bodyEditor.getText().toString());
        // The draft comes back into the body editor, not into the message list, which still shows
        // just the one received message.
        assertEquals(1, again.chatAdapter.getCount());

        again.sendButton.performClick();
        // Sending the restored draft removes the draft row.
        assertEquals(0, count("type=3"));
    }

    /** Long-presses message row position and picks the menu item with the given text. */
    private void menu(MsgComposeActivity screen, int position, int itemText) {
        ListView list = screen.historyList;
        // The list position adds the adapter's header offset to the message index. The listener
        // must return true to show its menu.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null,
                position + screen.chatAdapter.getHeaderOffset(), position));
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        String wanted = app.getString(itemText);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (wanted.equals(items.getAdapter().getItem(i))) {
                shadowOf(menu).clickOnItem(i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no menu item " + wanted);
    }

    @Test
    public void messageMenuCopiesForwardsAndDeletesAndAnEmptiedConversationCloses() {
        long threadId = thread(ANNA);
        received(threadId, "first", 1700000000000L, true);
        received(threadId, "second", 1700000120000L, true);
        MsgComposeActivity screen = openThread(threadId);

        menu(screen, 1, R.string.menu_copy_msg);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 1 is the newer message, and copying puts its body on the clipboard.
        assertEquals("second", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        menu(screen, 0, R.string.menu_forward_msg);
        Intent forward = shadowOf(app).getNextStartedActivity();
        assertEquals(MsgComposeActivity.class.getName(), forward.getComponent().getClassName());
        // Forwarding opens a new compose screen with the message body prefilled.
        assertEquals("first", forward.getStringExtra("bundle_sms_body"));

        menu(screen, 0, R.string.menu_delete_msg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> screen.chatAdapter.getCount() == 1);
        assertEquals(0, count("body='first'"));
        // Deleting one of two messages keeps the conversation open.
        assertFalse(screen.isFinishing());

        menu(screen, 0, R.string.menu_delete_msg);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting the last message closes the screen and removes the conversation.
        assertTrue(screen.isFinishing());
        assertNull(messages.getConversation(threadId));
    }

    @Test
    public void longPressOnTheShowEarlierRowShowsNoMenu() {
        long threadId = thread(ANNA);
        // Fifty-one messages leave one beyond the 50 loaded, so the show-earlier header occupies
        // list position 0.
        for (int i = 0; i < 51; i++) {
            received(threadId, "m" + i, 1700000000000L + i * 120000L, true);
        }
        MsgComposeActivity screen = openThread(threadId);
        ListView list = screen.historyList;
        // A long press on the header returns false and opens no dialog.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, screen.headerView, 0, 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void bulkDeleteOfEveryMessageClosesTheConversation() {
        long threadId = thread(ANNA);
        received(threadId, "first", 1700000000000L, true);
        MsgComposeActivity screen = openThread(threadId);

        // The manage button switches the list into selection mode with a button bar.
        screen.manageButton.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_bar).getVisibility());
        ListView list = screen.historyList;
        View row = screen.chatAdapter.getView(0, null, list);
        // Position 1 is passed as the clicked list position for the row view built by the adapter.
        list.getOnItemClickListener().onItemClick(list, row, 1, 0);
        screen.findViewById(R.id.btn_delete_msgs).performClick();

        assertTrue(screen.isFinishing());
        assertNull(messages.getConversation(threadId));
    }

    @Test
    public void callButtonDialsTheNumber() {
        long threadId = thread(ANNA);
        received(threadId, "hi", 1700000000000L, true);
        MsgComposeActivity screen = openThread(threadId);
        screen.findViewById(R.id.phone_button).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ANNA, call.getDataString());
    }

    @Test
    public void recipientsArePickedTypedAndRemovedBeforeSending() {
        MsgComposeActivity screen = open(new Intent(app, MsgComposeActivity.class));
        screen.findViewById(R.id.add_contact_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ContactSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Id 7 and the name only serve to build the picker's result; the number is what the
        // recipient box shows.
        ConciseContact bob = new ConciseContact(7, "Bob Jones");
        bob.setNumber("5550103");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("bundleSelectedPhones", new Parcelable[] {bob}));
        EditText box = (EditText) screen.findViewById(R.id.recipients_editor);
        // A picked contact enters the box as its name followed by the number in angle brackets.
        assertEquals("Bob Jones <5550103>", box.getText().toString());
        box.append(", 5550104");

        screen.findViewById(R.id.manage_contact_button).performClick();
        AlertDialog manage = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bob Jones(5550103)", manage.getListView().getAdapter().getItem(0));
        // A typed number with no contact is listed with the number standing in for the name.
        assertEquals("5550104(5550104)", manage.getListView().getAdapter().getItem(1));
        ShadowLooper.idleMainLooper();
        // Checking item 1 and confirming removes that recipient from the box.
        manage.getListView().performItemClick(manage.getListView().getChildAt(1), 1, 1);
        manage.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Bob Jones <5550103>", box.getText().toString());

        screen.bodyEditor.setText("hi Bob");
        screen.sendButton.performClick();
        assertEquals("5550103", smsManager().getLastSentMultipartTextMessageParams().getDestinationAddress());
        // Only the one sent message exists in the sms table, so the removed number got no row.
        assertEquals(1, count("1"));
    }
}
