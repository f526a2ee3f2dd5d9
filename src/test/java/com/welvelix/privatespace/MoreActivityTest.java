/*
 * Tests the More tab's rows (feedback, share, rate, about) and its more-apps button, plus the
 * feedback form and the about screen they open. clickRow clicks row 0 to 3 of the ThinkList and
 * returns the intent the application recorded. Feedback is posted to FeedbackServerStub, which
 * keeps each received JSON body in received. AsyncTask work runs on a real single-thread worker,
 * so send waits for that worker to drain and then idles the main looper to deliver the result
 * dialog. shownMessage reads the message of the latest alert dialog only while it is showing.
 */
package com.welvelix.privatespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.host.FeedbackServerStub;
import com.welvelix.privatespace.more.AboutActivity;
import com.welvelix.privatespace.more.FeedbackActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import fbk.tel.antispy.R;

import static com.welvelix.TestStatics.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

    private Application app;
    private MoreActivity more;
    private FeedbackServerStub server;
    /**
     * One thread keeps tasks in order, so an empty task queued behind the send runs only after the
     * send has finished.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Before
    public void setUp() throws Exception {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // Set before the activity is built so every AsyncTask it starts uses this worker.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        server = new FeedbackServerStub();
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        draw(more);
    }

    @After
    public void tearDown() {
        // Stops the server and interrupts the worker so neither runs into the next test.
        server.stop();
        worker.shutdownNow();
    }

    private Intent clickRow(int index) {
        ((ThinkList) more.findViewById(R.id.tlv_more)).getAdapter().getItem(index).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String shownMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when no alert exists or the latest one was dismissed, so stale dialogs are
        // not counted.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    private FeedbackActivity openFeedback(String name, String mail, String advice) {
        Intent intent = clickRow(0);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup()
                .get();
        ((EditText) feedback.findViewById(R.id.et_name)).setText(name);
        ((EditText) feedback.findViewById(R.id.et_email)).setText(mail);
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText(advice);
        return feedback;
    }

    private void send(FeedbackActivity feedback) throws Exception {
        feedback.findViewById(R.id.btn_feedback_ok).performClick();
        // Blocks until the worker has run the feedback task, then idling delivers its result on
        // the main thread.
        worker.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void feedbackReachesTheServerAndItsAnswerIsShown() throws Exception {
        send(openFeedback("Ann", "ann@example.org", " Works well "));

        assertEquals(1, server.received.size());
        JSONObject sent = server.received.get(0);
        // Advice " Works well " arrives trimmed as "Works well", and the name and mail fields are
        // sent unchanged.
        assertEquals("Works well", sent.getString("advice"));
        assertEquals("Ann", sent.getString("userName"));
        assertEquals("ann@example.org", sent.getString("userMail"));
        assertEquals(app.getString(R.string.app_name), sent.getString("productName"));
        assertEquals("1.0", sent.getString("productVersion"));
        assertEquals(app.getString(R.string.dialog_content_feedback_succeeded), shownMessage());
    }

    @Test
    public void emptyAdviceOrBadMailIsRefusedBeforeSending() throws Exception {
        // Whitespace-only advice counts as empty and is refused before any request is made.
        FeedbackActivity feedback = openFeedback("Ann", "ann@example.org", "   ");
        send(feedback);
        assertEquals(app.getString(R.string.dialog_content_feedback_no_advice), shownMessage());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Works");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("ann.example.org");
        send(feedback);
        assertEquals(app.getString(R.string.dialog_content_feedback_email_format_error),
                shownMessage());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void unreachableServerShowsFailure() throws Exception {
        // With the server stopped the request fails; empty name and mail are not refused.
        server.stop();
        send(openFeedback("", "", "Works"));
        assertEquals(app.getString(R.string.dialog_content_feedback_failed), shownMessage());
    }

    @Test
    public void shareOffersPlainTextThroughAChooser() {
        Intent chooser = clickRow(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_subject),
                send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        assertEquals(app.getString(R.string.share_text),
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void rateAndMoreAppsOpenTheMarket() {
        // Rating opens the market details page for this package; more apps opens a market
        // publisher search.
        assertEquals("market://details?id=" + app.getPackageName(), clickRow(2).getDataString());
        more.findViewById(R.id.btn_more_apps).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("market://search?q=pub:"));
        // Robolectric resolves any started intent by default, so no error dialog appears.
        assertNull(shownMessage());
    }

    @Test
    public void withoutAMarketAppRateAndMoreAppsShowWhy() {
        // With activity checking on, starting an intent nothing resolves throws
        // ActivityNotFoundException, and the screen shows the no-market message instead.
        shadowOf(app).checkActivities(true);
        clickRow(2);
        assertEquals(app.getString(R.string.dialog_content_no_android_market), shownMessage());
        // Dismissed so the next check sees only a dialog shown by the more-apps button.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        more.findViewById(R.id.btn_more_apps).performClick();
        assertEquals(app.getString(R.string.dialog_content_no_android_market), shownMessage());
    }

    @Test
    public void aboutShowsTheVersion() {
        Intent intent = clickRow(3);
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.prompt_version, "1.0"),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
