/*
 * Tests the Call log tab against CallLogManager, with one contact, Anna Lee, whose Work phone is
 * ANNA, stored by setUp. Each test inserts call rows, opens the screen with open and checks rows,
 * started intents or stored columns. AsyncTask work runs inline, but resolving names against
 * contacts and writing them back finishes on its own schedule. Those tests therefore poll, moving
 * the looper clock a second at a time and sleeping 50 ms between checks. The CALL_LOG_CHANGED
 * broadcast makes an open screen reload its rows.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.calllog.CallLogManager;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactCard;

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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The Call log tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsListActivityTest {

    /**
     * The number on the contact inserted in setUp, used by call rows meant to resolve to her.
     */
    private static final String ANNA = "5551234";

    private Application app;
    private long annaId;
    private CallLogManager callLog;
    private ActivityController<RecentCallsListActivity> controller;

    @Before
    public void setUp() {
        TestStatics.reset();
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        app = RuntimeEnvironment.getApplication();
        callLog = new CallLogManager(app);
        // annaId is kept so a test can load and rename this contact later.
        ContactCard card = new ContactCard("Anna", "Lee", null, null);
        card.addPhone(0, "Work", ANNA, true);
        annaId = new ContactManager(app).insertContact(card);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private ListView open() {
        controller = Robolectric.buildActivity(RecentCallsListActivity.class).setup();
        // Idling lets the first load fill and lay out the list before tests read rows.
        ShadowLooper.idleMainLooper();
        return (ListView) controller.get().findViewById(R.id.callloglistview);
    }

    private static String name(ListView list, int row) {
        // For a call with no stored name this field shows the number.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listsCallsNewestFirst() {
        // Times are relative to now: the missed call one minute ago sorts above the outgoing call
        // two hours ago.
        long now = System.currentTimeMillis();
        callLog.insertCallLog(ANNA, now - 7200000L, 30L, CallLog.Calls.OUTGOING_TYPE, "Anna Lee", "Work");
        callLog.insertCallLog("5559999", now - 60000L, 0L, CallLog.Calls.MISSED_TYPE, null, null);

        ListView list = open();

        assertEquals(2, list.getChildCount());
        assertEquals("5559999", name(list, 0));
        assertEquals(R.drawable.ic_calllog_missed, shadowOf(((ImageView) list.getChildAt(0)
                .findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
        // The newest row, a missed call, uses the new-call background.
        assertEquals(R.drawable.list_item_new_call_log_select,
                shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals("Anna Lee", name(list, 1));
        assertEquals("Work", ((TextView) list.getChildAt(1).findViewById(R.id.tv_label)).getText().toString());
        assertEquals(ANNA, ((TextView) list.getChildAt(1).findViewById(R.id.tv_number)).getText().toString());
        assertEquals(R.drawable.ic_calllog_outgoing, shadowOf(((ImageView) list.getChildAt(1)
                .findViewById(R.id.iv_type)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callBackFromRow() {
        callLog.insertCallLog(ANNA, System.currentTimeMillis(), 30L, CallLog.Calls.INCOMING_TYPE, "Anna Lee", "Work");
        ListView list = open();

        list.getChildAt(0).findViewById(R.id.btn_call).performClick();

        // Read from the activity's shadow, the call button starts ACTION_CALL with a "tel:" URI of
        // the row's number.
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ANNA, call.getDataString());
    }

    @Test
    public void namesResolvedInBackgroundAndWrittenBack() throws Exception {
        long now = System.currentTimeMillis();
        // Two rows for ANNA: the newer has no name and the older a stale "Old name".
        callLog.insertCallLog(ANNA, now - 60000L, 5L, CallLog.Calls.INCOMING_TYPE, null, null);
        callLog.insertCallLog(ANNA, now - 120000L, 5L, CallLog.Calls.OUTGOING_TYPE, "Old name", null);
        ListView list = open();
        assertEquals(ANNA, name(list, 0));

        // Up to 100 rounds, about 100 simulated seconds and 5 real seconds, until the lookup
        // renames row 0.
        for (int i = 0; i < 100 && !"Anna Lee".equals(name(list, 0)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }

        assertEquals("Anna Lee", name(list, 0));
        // Both stored rows end with the contact's name and label, including the stale one.
        Cursor c = callLog.getCallLogs();
        while (c.moveToNext()) {
            assertEquals("Anna Lee", c.getString(c.getColumnIndexOrThrow("name")));
            assertEquals("Work", c.getString(c.getColumnIndexOrThrow("display_number_type")));
        }
        c.close();
    }

    @Test
    public void aNewCallWithTheRenamedContactsNameRenamesEveryRowOfItsNumber() throws Exception {
        callLog.insertCallLog(ANNA, System.currentTimeMillis() - 60000L, 5L, CallLog.Calls.INCOMING_TYPE, "Anna Lee", "Work");
        ListView list = open();
        CallLogAdapter adapter = (CallLogAdapter) list.getAdapter();
        // Waits until the adapter has resolved ANNA to a contact; getContact returns
        // ConciseContact.EMPTY until then.
        waitFor(() -> adapter.getContact(ANNA) != ConciseContact.EMPTY);

        ContactManager contacts = new ContactManager(app);
        ContactCard card = contacts.loadContact(annaId);
        // Renaming the family name makes the contact's name "Anna Smith", matching the new call
        // row below.
        card.setFamilyName("Smith");
        contacts.updateContact(card);
        callLog.insertCallLog(ANNA, System.currentTimeMillis(), 9L, CallLog.Calls.OUTGOING_TYPE, "Anna Smith", "Work");
        // After the broadcast, the older row still stored as "Anna Lee" must be renamed too,
        // giving two stored "Anna Smith" rows.
        app.sendBroadcast(new Intent("welvelix.intent.action.CALL_LOG_CHANGED"));
        waitFor(() -> stored("Anna Smith") == 2);

        assertEquals(2, stored("Anna Smith"));
        assertEquals("Anna Smith", name(list, 0));
        assertEquals("Anna Smith", name(list, 1));
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 50 rounds; on timeout it returns silently and the asserts after it fail instead.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(50);
        }
    }

    private int stored(String name) {
        int n = 0;
        try (Cursor c = callLog.getCallLogs()) {
            while (c.moveToNext()) {
                // Rows whose name is null never count, because equals(null) is false.
                n += name.equals(c.getString(c.getColumnIndexOrThrow("name"))) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void refreshedWhenCallLogChanges() {
        callLog.insertCallLog(ANNA, System.currentTimeMillis() - 60000L, 5L, CallLog.Calls.INCOMING_TYPE, "Anna Lee", "Work");
        ListView list = open();
        assertEquals(1, list.getAdapter().getCount());

        callLog.insertCallLog(ANNA, System.currentTimeMillis(), 9L, CallLog.Calls.OUTGOING_TYPE, "Anna Lee", "Work");
        // The broadcast makes the open screen reload, so the new row appears without reopening.
        app.sendBroadcast(new Intent("welvelix.intent.action.CALL_LOG_CHANGED"));
        ShadowLooper.idleMainLooper();

        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void selectAllTogglesEveryRow() {
        callLog.insertCallLog(ANNA, System.currentTimeMillis() - 60000L, 5L, CallLog.Calls.INCOMING_TYPE, "Anna Lee", "Work");
        callLog.insertCallLog("5559999", System.currentTimeMillis(), 0L, CallLog.Calls.MISSED_TYPE, null, null);
        ListView list = open();
        RecentCallsListActivity activity = controller.get();
        // The right title button enters delete mode; the toggle checks every row, then unchecks
        // them, and its label flips each time.
        activity.findViewById(R.id.btn_title_right_button).performClick();
        Button toggle = (Button) activity.findViewById(R.id.btn_select_all_toggle);

        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(checked(list, 0) && checked(list, 1));
        assertEquals(activity.getString(R.string.btn_unselect_all), toggle.getText().toString());

        toggle.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!checked(list, 0) && !checked(list, 1));
        assertEquals(activity.getString(R.string.btn_select_all), toggle.getText().toString());
    }

    private static boolean checked(ListView list, int row) {
        return ((CheckBox) list.getChildAt(row).findViewById(R.id.cb_delete)).isChecked();
    }

    @Test
    public void selectedRowsAreDeleted() {
        long now = System.currentTimeMillis();
        callLog.insertCallLog(ANNA, now - 60000L, 5L, CallLog.Calls.INCOMING_TYPE, "Anna Lee", "Work");
        callLog.insertCallLog("5559999", now, 0L, CallLog.Calls.MISSED_TYPE, null, null);
        ListView list = open();
        RecentCallsListActivity activity = controller.get();

        activity.findViewById(R.id.btn_title_right_button).performClick();
        ShadowLooper.idleMainLooper();
        View panel = activity.findViewById(R.id.ll_delete_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // In delete mode a row click checks that row. Row 0 is the newest, the missed call from
        // 5559999.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(checked(list, 0));
        activity.findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();

        // Deleting closes the panel and leaves only Anna's row, in both the list and the store.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Anna Lee", name(list, 0));
        Cursor c = callLog.getCallLogs();
        assertEquals(1, c.getCount());
        c.close();
    }
}
