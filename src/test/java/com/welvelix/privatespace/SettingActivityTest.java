/*
 * Robolectric tests that drive the settings screen through its list rows and dialogs, then check
 * stored preferences, the launcher component state, sensor listeners, started activities and
 * call-log rows. Most tests build the screen with openSettings, press a row or its toggle, and
 * drain the main looper before asserting. Child screens (the PIN chooser and the alert-audio
 * chooser) are built from the intent the settings screen started, and their results are handed
 * back with receiveResult.
 */
package com.welvelix.privatespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;

import com.welvelix.TestStatics;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListItem;
import com.welvelix.host.CallLogProviderStub;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.setting.ChooseAlertAudioActivity;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import fbk.tel.antispy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.draw;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The Robolectric application; every assertion reads prefs, the package manager or the content
     * resolver through it.
     */
    private Application app;
    /**
     * Set by openSettings and null until it is called; one test never opens the screen.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        // Runs before the application is fetched or any activity is built, so whatever
        // TestStatics.reset clears is in place for the whole test.
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private void openSettings() {
        // setup() takes the activity through create, start, resume and visible; rows are looked up
        // only after draw has been called on it.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        draw(settings);
    }

    /**
     * The index is a position in the adapter, which shifts when rows are added or removed: after
     * the SMS list loses a row, index 1 holds the item with id 2.
     */
    private static ThinkListItem row(Activity activity, int listId, int index) {
        return ((ThinkList) activity.findViewById(listId)).getAdapter().getItem(index);
    }

    private static int rows(Activity activity, int listId) {
        return ((ThinkList) activity.findViewById(listId)).getAdapter().getCount();
    }

    /**
     * Clicks the ll_toggle view inside the row, not the row itself, then idles the looper so
     * posted work and dialogs happen before asserts; it redraws because toggles can change the row
     * count.
     */
    private static void toggle(Activity activity, int listId, int index) {
        row(activity, listId, index).findViewById(R.id.ll_toggle).performClick();
        ShadowLooper.idleMainLooper();
        draw(activity);
    }

    /**
     * Presses the whole row and does not redraw; it is used for rows that open another screen or a
     * dialog.
     */
    private static void click(Activity activity, int listId, int index) {
        row(activity, listId, index).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null when no alert dialog was ever shown or the latest one is already dismissed, so
     * assertNull(shownDialog()) means nothing is on screen.
     */
    private static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Idling after the click lets the positive-button handler and anything it posts run.
     */
    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /**
     * Enabled state of the LockingActivity component; the hide-icon test expects DISABLED after
     * confirming and ENABLED after switching off.
     */
    private int launcherState() {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, LockingActivity.class));
    }

    /**
     * Tests call this twice with the same PIN, as entry and confirmation; after the second call
     * the chooser is finishing and the PIN is stored.
     */
    private static void enterPin(ChoosePasswordActivity chooser, String pin) {
        ((EditText) chooser.findViewById(R.id.password_entry)).setText(pin);
        chooser.findViewById(R.id.next_button).performClick();
    }

    @Test
    public void hideIconWithPinAsksThenDisablesLauncherAndTurningOffEnablesIt() {
        // With a PIN already stored, the toggle goes straight to the hide-icon confirmation
        // instead of the set-PIN prompt checked in the next test.
        PrivateSpacePrefs.setLockPin(app, "2468");
        openSettings();

        toggle(settings, R.id.tlv_general_setting, 0);
        AlertDialog confirm = shownDialog();
        assertEquals(app.getString(R.string.dialog_content_confirm_hide_icon), message(confirm));
        // The preference stays unchanged until OK is pressed.
        assertFalse(PrivateSpacePrefs.isHideIcon(app));
        pressOk(confirm);
        assertTrue(PrivateSpacePrefs.isHideIcon(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, launcherState());

        // Switching off needs no confirmation: the preference and the launcher are restored at
        // once, and only an informational dialog follows.
        toggle(settings, R.id.tlv_general_setting, 0);
        assertFalse(PrivateSpacePrefs.isHideIcon(app));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, launcherState());
        assertEquals(app.getString(R.string.dialog_content_hide_icon_disabled),
                message(shownDialog()));
    }

    @Test
    public void hideIconWithoutPinSetsPinFirstThenAsks() {
        // No PIN stored, so hiding the icon must first lead to choosing one.
        openSettings();

        toggle(settings, R.id.tlv_general_setting, 0);
        AlertDialog setPin = shownDialog();
        assertEquals(app.getString(R.string.dialog_content_set_pin_before_hide_icon),
                message(setPin));
        pressOk(setPin);

        // OK on the prompt starts the PIN chooser for result with request code 27; the test builds
        // that chooser from the same intent.
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(27, started.requestCode);
        ChoosePasswordActivity chooser = Robolectric.buildActivity(ChoosePasswordActivity.class,
                started.intent).setup().get();
        enterPin(chooser, "1357");
        enterPin(chooser, "1357");
        assertTrue(chooser.isFinishing());
        assertEquals("1357", PrivateSpacePrefs.getLockPin(app));

        // Relaying the chooser's result makes settings show the hide-icon confirmation; hide-icon
        // stays false until that is confirmed.
        shadowOf(settings).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        assertEquals(app.getString(R.string.dialog_content_confirm_hide_icon),
                message(shownDialog()));
        assertFalse(PrivateSpacePrefs.isHideIcon(app));
    }

    @Test
    public void shakeToggleStartsAndStopsListenerAndAShakeSendsHome() {
        // The accelerometer must be added to the shadow sensor manager before the screen opens.
        ShadowSensorManager sensors = shadowOf(
                (SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        openSettings();

        toggle(settings, R.id.tlv_general_setting, 1);
        assertTrue(PrivateSpacePrefs.isShakeClose(app));
        // Exactly one listener registered after enabling shake-to-close.
        assertEquals(1, sensors.getListeners().size());

        // Three readings in sequence: a resting one, a single jolt along x, and a zero reading;
        // only after the third does an activity start, one whose intent has CATEGORY_HOME.
        sensors.sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[]{0f, 0f, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[]{20f, 0f, 0f}).build());
        assertNull("one jolt is no shake", shadowOf(app).getNextStartedActivity());
        sensors.sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer, new float[]{0f, 0f, 0f}).build());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));

        // Toggling again clears the preference and leaves no listener registered.
        toggle(settings, R.id.tlv_general_setting, 1);
        assertFalse(PrivateSpacePrefs.isShakeClose(app));
        assertTrue(sensors.getListeners().isEmpty());
    }

    @Test
    public void changePinOpensPinChooser() {
        openSettings();

        // Row 2 of the general list.
        click(settings, R.id.tlv_general_setting, 2);

        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ChoosePasswordActivity.class.getName(),
                started.intent.getComponent().getClassName());
        // Request code -1 here, unlike the 27 used when the chooser opens from the hide-icon
        // prompt.
        assertEquals(-1, started.requestCode);
    }

    @Test
    public void smsTogglesStoreTheirKeysAndAddOrRemoveInsertRow() {
        openSettings();
        // Four rows with default prefs; dummy SMS alert starts on, as one toggle turns it off.
        // Turning it off drops a row, so the item with id 2 moves up to index 1.
        assertEquals(4, rows(settings, R.id.tlv_sms_setting));

        toggle(settings, R.id.tlv_sms_setting, 0);
        assertFalse(PrivateSpacePrefs.isDummySmsAlert(app));
        assertEquals(3, rows(settings, R.id.tlv_sms_setting));
        assertEquals(2, row(settings, R.id.tlv_sms_setting, 1).getId());

        // After restoring the row, rows 1 and 2 each store their own key and leave the dummy SMS
        // alert key on.
        toggle(settings, R.id.tlv_sms_setting, 0);
        assertTrue(PrivateSpacePrefs.isDummySmsAlert(app));
        assertEquals(4, rows(settings, R.id.tlv_sms_setting));
        toggle(settings, R.id.tlv_sms_setting, 1);
        assertFalse(PrivateSpacePrefs.isInsertDummySms(app));
        toggle(settings, R.id.tlv_sms_setting, 2);
        assertFalse(PrivateSpacePrefs.isVibrationAlert(app));
        assertTrue(PrivateSpacePrefs.isDummySmsAlert(app));
    }

    @Test
    public void alertAudioScreenStoresChoiceAndMuteAndDoesNotAskToHideIcon() {
        // Every MediaPlayer created is collected; each source reports a 1000 ms duration and zero
        // preparation delay.
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(
                source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openSettings();

        // Row 3 of the SMS list opens the audio chooser, also with request code 27.
        click(settings, R.id.tlv_sms_setting, 3);
        IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(27, started.requestCode);
        ChooseAlertAudioActivity chooser = Robolectric.buildActivity(
                ChooseAlertAudioActivity.class, started.intent).setup().get();
        draw(chooser);

        // Row 2 of the chooser selects R.raw.alert_2: its android.resource URI is stored and
        // becomes the data source of the first player created, which is playing.
        click(chooser, R.id.tlv_choose_alert_audio, 2);
        Uri second = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.alert_2);
        assertEquals(second.toString(), PrivateSpacePrefs.getAlertAudioUri(app));
        assertEquals(DataSource.toDataSource(app, second),
                shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());

        // Muting stores the preference and hides the panel of audio choices.
        toggle(chooser, R.id.tlv_alert_audio_mute, 0);
        assertTrue(PrivateSpacePrefs.isAlertAudioMute(app));
        assertEquals(View.GONE, chooser.findViewById(R.id.choose_alert_audio_panel).getVisibility());

        // Coming back from the audio chooser shows no dialog, unlike returning from the PIN
        // chooser with the same request code.
        chooser.finish();
        shadowOf(settings).receiveResult(started.intent, shadowOf(chooser).getResultCode(),
                shadowOf(chooser).getResultIntent());
        assertNull(shownDialog());
    }

    @Test
    public void alertPlayedInFullReleasesItsPlayerAtTheEnd() {
        final List<MediaPlayer> players = new ArrayList<>();
        // With a 1000 ms duration, idling two seconds runs past the end of playback, so the player
        // is expected to reach END.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Uses the stored alert URI without setting one first.
        CommonUtils.playAudio(app, Uri.parse(PrivateSpacePrefs.getAlertAudioUri(app)));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void callTogglesStoreTheirKeysAndAddOrRemoveDummyCallRow() {
        openSettings();
        // Two rows by default; enabling call block adds one, and the dummy call alert and call log
        // monitor rows then start on, since one toggle turns each off.
        assertEquals(2, rows(settings, R.id.tlv_call_setting_one));

        toggle(settings, R.id.tlv_call_setting_one, 0);
        assertTrue(PrivateSpacePrefs.isCallBlock(app));
        assertEquals(3, rows(settings, R.id.tlv_call_setting_one));
        toggle(settings, R.id.tlv_call_setting_one, 1);
        assertFalse(PrivateSpacePrefs.isDummyCallAlert(app));
        toggle(settings, R.id.tlv_call_setting_one, 2);
        assertFalse(PrivateSpacePrefs.isCallLogMonitor(app));

        // Disabling the block brings the list back to two rows, with the item of id 2 at index 1.
        toggle(settings, R.id.tlv_call_setting_one, 0);
        assertFalse(PrivateSpacePrefs.isCallBlock(app));
        assertEquals(2, rows(settings, R.id.tlv_call_setting_one));
        assertEquals(2, row(settings, R.id.tlv_call_setting_one, 1).getId());
    }

    @Test
    public void clearSystemCallLogDeletesOnlyPrivateContactsCalls() {
        // CallLog.Calls.CONTENT_URI resolves to the stub registered under the call_log authority;
        // the executor override runs async-task work on the calling thread, so the clearing is
        // done before pressOk returns.
        Robolectric.setupContentProvider(CallLogProviderStub.class, "call_log");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Ann is stored as a private contact with the number 6505551234.
        ContactCard ann = new ContactCard("Ann", null, null, null);
        ann.addPhone(2, null, "6505551234", true);
        new ContactManager(app).insertContact(ann);
        addCall("5550001");
        addCall("6505551234");
        addCall("4155551234"); // same last seven digits, another number
        openSettings();

        click(settings, R.id.tlv_call_setting_two, 0);
        AlertDialog ask = shownDialog();
        assertEquals(app.getString(R.string.dialog_content_clear_call_log), message(ask));
        pressOk(ask);

        // The progress dialog is already dismissed once the clearing has run.
        assertFalse(settings.progressDialog.isShowing());
        // Only the exact private number is deleted; the other two rows keep their insertion order.
        assertEquals("[5550001, 4155551234]", callNumbers());
    }

    /**
     * Inserts just a number and the current time.
     */
    private void addCall(String number) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis());
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    /**
     * Joins the numbers in the provider's query order, for example "[5550001, 4155551234]";
     * try-with-resources closes the cursor.
     */
    private String callNumbers() {
        List<String> numbers = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, null)) {
            while (c.moveToNext()) {
                numbers.add(c.getString(0));
            }
        }
        return numbers.toString();
    }
}
