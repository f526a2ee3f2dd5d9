/*
 * Checks that the PIN chooser refuses bad or mismatched PINs and that cancelling keeps the stored
 * PIN. setUp stores "1111" before the activity starts, and each test then checks that this PIN is
 * still there at the end. enter() types a PIN and presses next, and header() reads the prompt
 * shown after each step.
 */
package com.welvelix.privatespace.setting;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.PrivateSpacePrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fbk.tel.antispy.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChoosePasswordActivityTest {

    private Application app;
    private ChoosePasswordActivity chooser;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
        // Stored before the activity is built, so a value of "1111" at the end proves the chooser
        // wrote nothing.
        PrivateSpacePrefs.setLockPin(app, "1111");
        chooser = Robolectric.buildActivity(ChoosePasswordActivity.class).setup().get();
    }

    private void enter(String pin) {
        ((EditText) chooser.findViewById(R.id.password_entry)).setText(pin);
        chooser.findViewById(R.id.next_button).performClick();
    }

    private String header() {
        return ((TextView) chooser.findViewById(R.id.headerText)).getText().toString();
    }

    @Test
    public void unusablePinsAndAMismatchStoreNothing() {
        // Three digits are rejected as too short, and "12a4" is rejected for its letter; neither
        // moves on to the confirm step.
        enter("123");
        assertEquals(app.getString(R.string.lockpassword_pin_too_short), header());
        enter("12a4");
        assertEquals(app.getString(R.string.lockpassword_pin_contains_non_digits), header());

        // The first acceptable PIN moves the chooser to the confirm step.
        enter("1234");
        assertEquals(app.getString(R.string.lockpassword_confirm_your_pin_header), header());
        // A confirmation that differs from the first PIN shows the mismatch message.
        enter("4321");
        assertEquals(app.getString(R.string.lockpassword_confirm_pins_dont_match), header());
        // After a mismatch the PIN is chosen again from the start.
        enter("4321");
        // The confirm prompt shows again, so the second "4321" was taken as a new first entry, not
        // as a match.
        assertEquals(app.getString(R.string.lockpassword_confirm_your_pin_header), header());
        assertFalse(chooser.isFinishing());
        assertEquals("1111", PrivateSpacePrefs.getLockPin(app));
    }

    @Test
    public void cancelKeepsOldPin() {
        // Cancel is pressed while a first PIN is waiting for confirmation.
        enter("1234");
        chooser.findViewById(R.id.cancel_button).performClick();

        assertTrue(chooser.isFinishing());
        // The result is RESULT_CANCELED, and the old PIN stays stored.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertEquals("1111", PrivateSpacePrefs.getLockPin(app));
    }
}
