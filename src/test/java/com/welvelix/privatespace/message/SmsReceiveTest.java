package com.welvelix.privatespace.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.waitFor;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.welvelix.TestStatics;
import com.welvelix.host.SmsProviderStub;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.database.DatabaseManager;
import com.welvelix.privatespace.message.model.SmsRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashSet;

/** An SMS arriving on the phone, delivered as the system does: an ordered SMS_RECEIVED broadcast. */
@RunWith(RobolectricTestRunner.class)
public class SmsReceiveTest {

    /**
     * The number stored on the test contact; only a message from this number is expected to stay
     * private.
     */
    private static final String ANNA = "+15551234567";
    /** GSM SMS-DELIVER from +15551234567, 7-bit text "Meet at noon". */
    private static final String PDU_FROM_ANNA =
            "00040B915155214365F70000421020304050000CCD72990E0AD341EEF7DB0D";
    /** The same message from +15559876543. */
    private static final String PDU_FROM_STRANGER =
            "00040B915155896745F30000421020304050000CCD72990E0AD341EEF7DB0D";

    private Application app;
    /**
     * Row id returned by insertContact, later matched against contact_id of the stored sms row.
     */
    private long anna;
    /**
     * Counts deliveries to the priority-0 receiver; a test expecting 0 relies on a receiver that
     * runs earlier in the ordered broadcast stopping it.
     */
    private int phoneInbox;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        ContactCard card = new ContactCard("Anna", "Lee", "Mom", "Dinner at 7?");
        card.addPhone(1, null, ANNA, true);
        anna = new ContactManager(app).insertContact(card);
        Robolectric.buildService(CoreService.class).create();
        // the phone's own messaging app, which ranks below the private space
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 0 makes any receiver registered with a higher priority run first, so it can
        // abort the broadcast before this one sees it.
        filter.setPriority(0);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                phoneInbox++;
            }
        }, filter);
    }

    /**
     * Turns the hex PDU into bytes and delivers it the way the platform does, then handles any
     * service start it causes, so callers can check side effects straight after it returns.
     */
    private void receive(String pdu) {
        // Two hex characters per byte, so the array is half the string length.
        byte[] raw = new byte[pdu.length() / 2];
        for (int i = 0; i < raw.length; i++) {
            // Each pair is parsed in base 16, e.g. "0B" gives 11; a pair above 7F such as "F7"
            // gives 247, which the cast wraps to -9 while keeping the same bits.
            raw[i] = (byte) Integer.parseInt(pdu.substring(2 * i, 2 * i + 2), 16);
        }
        // Puts the bytes in an Object[] under "pdus" with format "3gpp", the extras the platform
        // attaches to SMS_RECEIVED; the null permission lets any registered receiver get it.
        app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {raw}).putExtra("format", "3gpp"), null);
        // Runs the queued receivers in priority order, so every receiver that will get the
        // broadcast has run and any service start it asked for is recorded before the loop below.
        ShadowLooper.idleMainLooper();
        Intent service;
        // Takes each recorded start off the shadow's queue and runs it through SmsReceiverService
        // with flags 0 and start id 1; the loop stops once the queue is empty.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(SmsReceiverService.class, service).create().startCommand(0, 1);
        }
    }

    /**
     * The where fragment is pasted into the SQL as is, so text values must carry their own quotes,
     * and "1" matches every row.
     */
    private int privateRows(String where) {
        try (Cursor c = DatabaseManager.getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM sms WHERE " + where, null)) {
            c.moveToFirst();
            // COUNT(*) always yields exactly one row, so the cursor always has a first row here.
            return c.getInt(0);
        }
    }

    private long annasThread() {
        return MessageManager.getInstance(app).getThreadIdForRecipients(
                new HashSet<>(Collections.singleton(ANNA)));
    }

    @Test
    public void anSmsOfAPrivateContactIsKeptPrivateAndAnnouncedUnderItsCover() {
        receive(PDU_FROM_ANNA);

        // Checked without waiting, because receive() has already delivered the broadcast to every
        // receiver.
        assertEquals(0, phoneInbox);
        waitFor(() -> privateRows("1") == 1);
        // All fields sit in one query, so a count of 1 proves that a single row is unread, of type
        // 1, direction 0, from Anna's number, tied to her contact and in her thread.
        assertEquals(1, privateRows("type=1 AND read=0 AND direction=0 AND body='Meet at noon'"
                + " AND phone_number='" + ANNA + "' AND contact_id=" + anna + " AND thread_id=" + annasThread()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getNotification(1) != null);
        Notification shown = shadowOf(nm).getNotification(1);
        // Title and text come from the contact's cover fields set in setUp, not from the sender or
        // the body.
        assertEquals("Mom", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Dinner at 7?", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(shown.extras.toString().contains("Meet at noon"));

        // Opening the compose screen on Anna's thread is expected to cancel notification 1.
        Robolectric.buildActivity(MsgComposeActivity.class, new Intent(app, MsgComposeActivity.class)
                .putExtra("bundle_sms_thread_id", annasThread())).setup();
        assertNull(shadowOf(nm).getNotification(1));
    }

    /**
     * Queries the phone's SMS inbox provider, which resolves only once SmsProviderStub is set up;
     * a null where counts every row.
     */
    private int phoneInboxRows(String where) {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://sms/inbox"), null,
                where, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertDummySmsPutsOnlyTheCoverIntoThePhonesInbox() {
        Robolectric.setupContentProvider(SmsProviderStub.class, "sms;mms-sms");
        // A one-element array, because the anonymous receiver and the lambdas may only capture an
        // effectively final local, yet the count must change.
        int[] told = {0};
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told[0]++;
            }
        }, new IntentFilter("welvelix.sms.receivestatus"));
        PrivateSpacePrefs.setInsertDummySms(app, false);
        receive(PDU_FROM_ANNA);
        // Waiting for the receive-status broadcast makes sure the message was fully handled before
        // the inbox is counted.
        waitFor(() -> told[0] == 1);
        assertEquals(0, phoneInboxRows(null));

        PrivateSpacePrefs.setInsertDummySms(app, true);
        receive(PDU_FROM_ANNA);
        waitFor(() -> told[0] == 2);
        // The second message, with insertion on, adds exactly one row to the phone's inbox.
        assertEquals(1, phoneInboxRows(null));
        // The inbox row carries the cover name as address and the cover text as body, not Anna's
        // number or the real text.
        assertEquals(1, phoneInboxRows("address='Mom' AND body='Dinner at 7?'"));
    }

    @Test
    public void anSmsOfAnyOtherNumberIsLeftToThePhone() {
        receive(PDU_FROM_STRANGER);
        assertEquals(1, phoneInbox);
        // No service start was queued, so the private space never took the message.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, privateRows("1"));
    }

    @Test
    public void anOpenConversationShowsTheNewMessage() {
        // The thread is made before the screen opens, so the incoming message lands in the
        // conversation that is already on screen.
        long threadId = MessageManager.getInstance(app).getOrCreateThreadId(
                new HashSet<>(Collections.singleton(ANNA)));
        SmsRecord earlier = new SmsRecord(threadId, ANNA, "hi");
        earlier.setDate(1700000000000L);
        earlier.setType(1);
        // Marked read so that the final check on read=0 can only pass once the new message has
        // been marked read too.
        earlier.setRead(true);
        MessageManager.getInstance(app).insertMessage(earlier);
        ActivityController<MsgComposeActivity> screen = Robolectric.buildActivity(MsgComposeActivity.class,
                new Intent(app, MsgComposeActivity.class).putExtra("bundle_sms_thread_id", threadId)).setup();
        // The screen must show the one earlier message before the SMS arrives, so the later count
        // of 2 is caused by the new message.
        waitFor(() -> screen.get().chatAdapter.getCount() == 1);

        receive(PDU_FROM_ANNA);

        waitFor(() -> screen.get().chatAdapter.getCount() == 2);
        // shown, so read
        waitFor(() -> privateRows("read=0") == 0);
    }
}
