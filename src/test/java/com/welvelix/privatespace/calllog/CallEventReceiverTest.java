/*
 * Robolectric tests for how the app reacts to calls as the system reports them: a
 * NEW_OUTGOING_CALL ordered broadcast whose result data decides whether the number is dialed, and
 * PHONE_STATE_CHANGED broadcasts paired with a matching shadow call state. setUp registers a stub
 * call-log provider and saves Anna as a private contact, so every test has one private number.
 * Tests then check which activity starts, rows in the private log kept by CallLogManager, posted
 * notifications, and the monitor service, which moves or keeps system call-log entries and stops
 * itself.
 */
package com.welvelix.privatespace.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.welvelix.TestStatics;
import com.welvelix.host.CallLogProviderStub;
import com.welvelix.privatespace.NavigationActivity;
import com.welvelix.privatespace.PrivateSpaceActivity;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ContactCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/** Calls as the system delivers them: NEW_OUTGOING_CALL and PHONE_STATE broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CallEventReceiverTest {

    /**
     * A private contact's phone and the caller number in most tests.
     */
    private static final String ANNA = "5551234";

    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // The provider is registered before the contact is inserted.
        Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
        ContactCard card = new ContactCard("Anna", "Lee", null, null);
        // The label "Work" reappears as display_number_type in the row logged for a blocked call.
        card.addPhone(0, "Work", ANNA, true);
        new ContactManager(app).insertContact(card);
    }

    /** Dials a number; returns the number the dialer is left to call (null: call not placed). */
    private String dial(String number) {
        // A one-element array, because the anonymous receiver cannot assign a local variable.
        final String[] result = new String[1];
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // The number is also the initial result data; the final receiver runs after the app's
        // receivers and reads what they left, and the looper must be idled before it is read.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                result[0] = getResultData();
            }
        }, null, Activity.RESULT_OK, number, null);
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private void phoneState(int state, String extraState, String incomingNumber) {
        // The shadow call state is set before sending, so a receiver querying TelephonyManager
        // sees the same state as EXTRA_STATE.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState);
        // Offhook and idle events are mostly sent without a number.
        if (incomingNumber != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, incomingNumber);
        }
        app.sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private void systemCall(String number, int type, long duration) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        // Type and duration are later checked on the row copied into the private log.
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60000L);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Counts every row in the stub provider.
     */
    private int systemCallCount() {
        Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** Runs the monitor service the receiver started until it stops itself. */
    private void runMonitorService() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallLogMonitorService.class.getName(), started.getComponent().getClassName());
        ServiceController<CallLogMonitorService> service =
                Robolectric.buildService(CallLogMonitorService.class, started).create().startCommand(0, 1);
        // Polls up to 100 times at 100 ms, about ten seconds, for the service to stop itself; the
        // assert below fails if it never does.
        for (int i = 0; i < 100 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Drains work left on the main looper before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void dialingPinOpensAppAndCallIsNotPlaced() {
        // With a PIN and version code 1, ##1234 opens PrivateSpaceActivity; dialCodeRules shows
        // the same code with only a PIN leads to the setup's last step instead.
        PrivateSpacePrefs.setLockPin(app, "1234");
        PrivateSpacePrefs.setVersionCode(app, 1);

        assertNull(dial("##1234"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivateSpaceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void dialCodeRules() {
        // No PIN yet: the fixed unlock code opens the setup's introduction; other codes are dialed.
        assertNull(dial("##0000"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NavigationActivity.introductionStage, started.getExtras().get("ui_stage"));
        // Without a PIN, ##1234 passes through unchanged and nothing starts.
        assertEquals("##1234", dial("##1234"));
        assertNull(shadowOf(app).getNextStartedActivity());

        // First run with the dial pad not yet used: the setup's last step gets the PIN.
        PrivateSpacePrefs.setLockPin(app, "1234");
        // Once a PIN exists, ##0000 is no longer intercepted.
        assertEquals("##0000", dial("##0000"));
        assertNull(dial("##1234"));
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(NavigationActivity.navDoneStage, started.getExtras().get("ui_stage"));
        assertEquals("1234", started.getStringExtra("first_pin"));

        // A wrong code and other numbers are dialed.
        assertEquals("##9999", dial("##9999"));
        assertEquals("5550000", dial("5550000"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringingCallOfPrivateContactIsBlockedLoggedAndAnnounced() {
        PrivateSpacePrefs.setCallBlock(app, true);

        // With call block on, a ringing private caller gives one private row of type 4 carrying
        // the joined name and number label, plus exactly one notification.
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, ANNA);

        Cursor c = new CallLogManager(app).getCallLogs();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(4, c.getInt(c.getColumnIndexOrThrow("type")));
        assertEquals(ANNA, c.getString(c.getColumnIndexOrThrow("number")));
        assertEquals("Anna Lee", c.getString(c.getColumnIndexOrThrow("name")));
        assertEquals("Work", c.getString(c.getColumnIndexOrThrow("display_number_type")));
        c.close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void ringingCallNotBlockedWhenCallBlockOffOrCallerNotPrivate() {
        // Block is off for the first call; the second has block on but a number that is not
        // private.
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, ANNA);
        PrivateSpacePrefs.setCallBlock(app, true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "5559876");

        Cursor c = new CallLogManager(app).getCallLogs();
        assertEquals(0, c.getCount());
        c.close();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void endedCallIsMovedIntoPrivateLog() throws Exception {
        // The system entry exists before the call; after dialing, offhook alone starts no service,
        // and idle starts the monitor.
        systemCall(ANNA, CallLog.Calls.OUTGOING_TYPE, 42L);
        assertEquals(ANNA, dial(ANNA));
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertNull(shadowOf(app).getNextStartedService());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        runMonitorService();

        assertEquals(0, systemCallCount());
        Cursor c = new CallLogManager(app).getCallLogs();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getCount());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, c.getInt(c.getColumnIndexOrThrow("type")));
        assertEquals(42L, c.getLong(c.getColumnIndexOrThrow("duration")));
        assertEquals("Anna Lee", c.getString(c.getColumnIndexOrThrow("name")));
        c.close();
        boolean announced = false;
        // Every broadcast sent is scanned, since the change broadcast need not be the only one.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            announced |= "welvelix.intent.action.CALL_LOG_CHANGED".equals(sent.getAction());
        }
        assertTrue(announced);
    }

    @Test
    public void blockedIncomingCallIsNotCopiedAgain() throws Exception {
        // The ringing block logs a type 4 row; afterwards the system records the same call as
        // incoming.
        PrivateSpacePrefs.setCallBlock(app, true);
        PrivateSpacePrefs.setDummyCallAlert(app, false);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, ANNA);
        systemCall(ANNA, CallLog.Calls.INCOMING_TYPE, 0L);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        runMonitorService();

        // The system entry is deleted but not added as a second private row, so the one row is
        // still type 4.
        assertEquals(0, systemCallCount());
        Cursor c = new CallLogManager(app).getCallLogs();
        assertEquals(1, c.getCount());
        assertTrue(c.moveToFirst());
        assertEquals(4, c.getInt(c.getColumnIndexOrThrow("type")));
        c.close();
    }

    @Test
    public void phoneLogKeptWhenMonitorOff() throws Exception {
        // With the monitor off, the entry is still copied to the private log and the system row is
        // kept too.
        PrivateSpacePrefs.setCallLogMonitor(app, false);
        systemCall(ANNA, CallLog.Calls.INCOMING_TYPE, 7L);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, ANNA);

        runMonitorService();

        assertEquals(1, systemCallCount());
        Cursor c = new CallLogManager(app).getCallLogs();
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void monitorServiceRestartedWithoutIntentStopsItself() {
        CallLogMonitorService service = Robolectric.buildService(CallLogMonitorService.class).create().get();
        // A null intent, as on a restart, makes the service stop itself straight away.
        service.onStartCommand(null, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
