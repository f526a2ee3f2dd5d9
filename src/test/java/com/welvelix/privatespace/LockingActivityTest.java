/*
 * Tests the lock flow: first-run PIN setup in NavigationActivity, then unlocking a stored PIN on
 * LockingActivity's own keyboard, the lockout after repeated wrong PINs, and the forgot-PIN
 * dialog. Setup is driven with enter, which fills the PIN field and presses the bottom button.
 * Unlocking is driven with type, which sends synthetic touches to the keyboard's key centres and
 * then its DONE key. Results are read from PrivateSpacePrefs and from the activities the shadow
 * application records as started. Lockout deadlines follow Robolectric's looper clock, so idling
 * the main looper for a duration moves time forward.
 */
package com.welvelix.privatespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.setting.view.PasswordEntryKeyboardView;

import fbk.tel.antispy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: first-run setup, unlock with the lock screen's keyboard, lockout, forgot PIN. */
@RunWith(RobolectricTestRunner.class)
public class LockingActivityTest {

    private Application app;
    private ActivityController<LockingActivity> controller;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunSetsThePinTwiceThenOpensTheMainScreen() {
        // With no stored PIN and a fresh install, the lock screen hands off to NavigationActivity
        // instead of asking for a PIN.
        Robolectric.buildActivity(LockingActivity.class).setup();
        Intent setup = shadowOf(app).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), setup.getComponent().getClassName());

        // Built from the forwarded intent so the setup screen gets the same extras LockingActivity
        // sent.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, setup).setup().get();
        TextView header = (TextView) nav.findViewById(R.id.hide_app_tip);
        enter(nav, "1234");
        enter(nav, "4321");
        assertEquals(app.getString(R.string.navigation_confirm_pins_dont_match), header.getText().toString());
        // An empty string is what getLockPin returns while no PIN has been stored.
        assertEquals("", PrivateSpacePrefs.getLockPin(app));
        enter(nav, "5678");
        enter(nav, "5678");
        assertEquals("5678", PrivateSpacePrefs.getLockPin(app));
        assertEquals(app.getString(R.string.title_hide_appicon_navigation), header.getText().toString());
        // The dial code shown to the user is "##" followed by the chosen PIN.
        assertEquals("##5678", ((TextView) nav.findViewById(R.id.text_dial_pin)).getText().toString());

        // The bottom button's first press starts the dialer; its second opens the main screen and
        // clears the fresh-install flag.
        nav.findViewById(R.id.btn_bottom).performClick();
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        nav.findViewById(R.id.btn_bottom).performClick();
        assertEquals(PrivateSpaceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PrivateSpacePrefs.isFreshInstall(app));
    }

    @Test
    public void setupRefusesAPinThePinChooserRefusesAndStoresNothing() {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        // "1" is refused by the PIN length rule on both entries, so the header shows the too-short
        // message and nothing is stored.
        enter(nav, "1");
        enter(nav, "1");
        assertEquals(app.getString(R.string.lockpassword_pin_too_short),
                ((TextView) nav.findViewById(R.id.hide_app_tip)).getText().toString());
        assertEquals("", PrivateSpacePrefs.getLockPin(app));
    }

    @Test
    public void theRightPinOnTheKeyboardUnlocks() {
        LockingActivity lock = storedPinLockScreen();
        type(lock, "1234");
        assertEquals(PrivateSpaceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The lock screen finishes itself after unlocking, so back from the main screen does not
        // return to it.
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongPinsPromptThenTheFifthLocksOutUntilTheDeadlineAlsoAfterComingBack() {
        LockingActivity lock = storedPinLockScreen();
        TextView prompt = (TextView) lock.findViewById(R.id.tv_prompt);
        // The short entry "12" shows the error prompt. The asserts then expect the field to stay
        // enabled after four more wrong PINs and to be disabled on the next "999".
        type(lock, "12");
        assertEquals(app.getString(R.string.prompt_confirm_lock_pattern_error), prompt.getText().toString());
        for (int i = 0; i < 4; i++) {
            type(lock, "999");
        }
        assertTrue(lock.findViewById(R.id.passwordEntry).isEnabled());
        type(lock, "999");
        assertFalse(lock.findViewById(R.id.passwordEntry).isEnabled());
        // One simulated second lets the countdown tick. The expected text is the prompt formatted
        // with 0, with each "0" replaced by "2\d", so it matches a count from 20 to 29 seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String countdown = app.getString(R.string.prompt_too_many_failed_confirmation_attempts_header, 0);
        assertTrue(prompt.getText().toString().matches(countdown.replace("0", "2\\d")));
        // The correct PIN typed during lockout starts nothing.
        type(lock, "1234");
        assertNull(shadowOf(app).getNextStartedActivity());

        // A new lock screen instance is still disabled, so the deadline outlives the activity.
        // Another 30 seconds passes it and the correct PIN then unlocks.
        LockingActivity again = Robolectric.buildActivity(LockingActivity.class).setup().get();
        assertFalse(again.findViewById(R.id.passwordEntry).isEnabled());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertTrue(again.findViewById(R.id.passwordEntry).isEnabled());
        type(again, "1234");
        assertEquals(PrivateSpaceActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockoutThatRanOutWhilePausedGivesFiveTriesAgain() {
        LockingActivity lock = storedPinLockScreen();
        for (int i = 0; i < 5; i++) {
            type(lock, "999");
        }
        // The deadline passes while the screen is paused. After resume, one wrong PIN must leave
        // the field enabled, showing the failure count started over.
        controller.pause();
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        controller.resume();
        type(lock, "999");
        assertTrue(lock.findViewById(R.id.passwordEntry).isEnabled());
    }

    @Test
    public void forgotPinKeepsTheDialogOnAnEmptyOrWrongAnswerOrResetCode() {
        LockingActivity lock = storedPinLockScreen();
        lock.findViewById(R.id.btn_forgot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText answer = (EditText) dialog.findViewById(R.id.et_forgot_pattern_answer);
        // Empty text, a wrong answer and a "##" code each leave the dialog showing and start no
        // activity.
        for (String text : new String[] {"", "my name", "##123456"}) {
            answer.setText(text);
            dialog.findViewById(R.id.btn_forgot_pattern_ok).performClick();
            assertTrue(dialog.isShowing());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.findViewById(R.id.btn_forgot_pattern_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    private LockingActivity storedPinLockScreen() {
        // A stored PIN plus a cleared fresh-install flag make LockingActivity show its own screen;
        // the assert checks nothing else was started.
        PrivateSpacePrefs.setLockPin(app, "1234");
        PrivateSpacePrefs.markNotFreshInstall(app);
        controller = Robolectric.buildActivity(LockingActivity.class).setup();
        LockingActivity lock = controller.get();
        assertNull(shadowOf(app).getNextStartedActivity());
        return lock;
    }

    private static void enter(NavigationActivity nav, String pin) {
        ((EditText) nav.findViewById(R.id.et_pin_entry)).setText(pin);
        nav.findViewById(R.id.btn_bottom).performClick();
    }

    /** Taps the keys of the lock screen's own keyboard, then its OK key. */
    private static void type(LockingActivity lock, String pin) {
        PasswordEntryKeyboardView keyboard = (PasswordEntryKeyboardView) lock.findViewById(R.id.keyboard);
        for (char c : pin.toCharArray()) {
            tap(keyboard, c);
        }
        // DONE submits what was typed; idling runs the handlers that check it and update the
        // prompt.
        tap(keyboard, Keyboard.KEYCODE_DONE);
        ShadowLooper.idleMainLooper();
    }

    private static void tap(PasswordEntryKeyboardView keyboard, int code) {
        // A digit char widens to its character code, which is matched against each key's first
        // code.
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                // Key positions are relative to the keyboard's content, so padding is added. The
                // touch lands at the key's centre.
                float x = key.x + key.width / 2f + keyboard.getPaddingLeft();
                float y = key.y + key.height / 2f + keyboard.getPaddingTop();
                long now = SystemClock.uptimeMillis();
                // A DOWN then an UP 10 ms later at the same point is read as a tap on that key.
                keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }
}
