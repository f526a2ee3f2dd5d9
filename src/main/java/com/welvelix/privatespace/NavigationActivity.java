/*
 * Runs the first-start flow as a sequence of NavigationStep values. A PIN is entered, entered
 * again to confirm, and stored. The screen then shows the dial code that opens the app and offers
 * the dial pad. setStage switches the visible panels and texts for each step, and onClick advances
 * from the current step. The keyboard's editor action takes the same path as the bottom button.
 */
package com.welvelix.privatespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.privatespace.setting.ChoosePasswordActivity;

import fbk.tel.antispy.R;

/**
 * First-run setup: takes a PIN, asks for it again, stores it, then shows how to open the app by
 * dialing the PIN once the icon is hidden.
 */
public class NavigationActivity extends Activity implements View.OnClickListener,
        TextView.OnEditorActionListener {

    /** Values of the "ui_stage" extra: indexes into NavigationStep. */
    public static final int introductionStage = NavigationStep.Introduction.ordinal();
    /**
     * These are enum ordinals, so the ui_stage extra and the pinStep test in setStage depend on
     * the declaration order of NavigationStep.
     */
    public static final int hideAppIconStage = NavigationStep.HideAppIcon.ordinal();
    public static final int navDoneStage = NavigationStep.NavDone.ordinal();

    private NavigationStep stage;
    private String firstPin;
    private EditText pinEntry;
    private TextView headerView;
    private Button bottomButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_message_navigation);
        headerView = (TextView) findViewById(R.id.hide_app_tip);
        pinEntry = (EditText) findViewById(R.id.et_pin_entry);
        pinEntry.setOnEditorActionListener(this);
        bottomButton = (Button) findViewById(R.id.btn_bottom);
        bottomButton.setOnClickListener(this);
        findViewById(R.id.btn_run_without_hide_appicon).setOnClickListener(this);

        // A caller may pass the PIN or start at a later stage. Without the extra the stored PIN is
        // used, so the dial code can still be shown.
        firstPin = getIntent().getStringExtra("first_pin");
        if (firstPin == null) {
            firstPin = PrivateSpacePrefs.getLockPin(this);
        }
        int index = getIntent().getIntExtra("ui_stage", introductionStage);
        // An index outside the enum throws ArrayIndexOutOfBoundsException.
        setStage(NavigationStep.values()[index]);
    }

    final void setStage(NavigationStep step) {
        stage = step;
        // Every step declared before HideAppIcon counts as a PIN step. The later steps show the
        // hide-icon panel, and NavDone also shows its own panel.
        boolean pinStep = step.ordinal() < hideAppIconStage;
        findViewById(R.id.pin_panel).setVisibility(pinStep ? View.VISIBLE : View.GONE);
        findViewById(R.id.hide_appicon_panel).setVisibility(
                pinStep ? View.GONE : View.VISIBLE);
        findViewById(R.id.nav_done_panel).setVisibility(
                step == NavigationStep.NavDone ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_run_without_hide_appicon).setVisibility(
                step == NavigationStep.HideAppIcon ? View.VISIBLE : View.GONE);
        headerView.setText(step.titleRes);
        bottomButton.setText(step.buttonRes);
        // PIN steps clear and focus the entry, so the confirmation starts empty. The other steps
        // show the dial code as "##" plus the PIN, e.g. PIN 1234 gives "##1234".
        if (pinStep) {
            pinEntry.setText("");
            pinEntry.requestFocus();
        } else {
            ((TextView) findViewById(R.id.text_dial_pin)).setText("##" + firstPin);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any editor action, whatever its actionId, acts as a bottom-button press and is consumed.
        onClick(bottomButton);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_run_without_hide_appicon) {
            new AlertDialog.Builder(this).setMessage(R.string.text_intro_hide_appicon)
                    .setPositiveButton(R.string.btn_run_without_hide_appicon,
                            new NavigationDialogClickListener(this))
                    .setNegativeButton(R.string.btn_lockpassword_cancel, null).show();
            return;
        }
        String pin = pinEntry.getText().toString();
        switch (stage) {
        case Introduction:
        case ConfirmWrong:
            // validatePin yields 0 for an acceptable PIN. Otherwise it yields a string resource,
            // which becomes the header text.
            int error = ChoosePasswordActivity.validatePin(pin);
            if (error != 0) {
                headerView.setText(error);
            } else {
                firstPin = pin;
                setStage(NavigationStep.NeedToConfirm);
            }
            break;
        case NeedToConfirm:
            if (pin.equals(firstPin)) {
                PrivateSpacePrefs.setLockPin(this, firstPin);
                setStage(NavigationStep.HideAppIcon);
            } else {
                // ConfirmWrong is handled like Introduction in the branch above, so the next entry
                // becomes a new first PIN rather than another try at the old one.
                setStage(NavigationStep.ConfirmWrong);
            }
            break;
        case HideAppIcon:
            // Try the dial code on the dial pad; the last step closes the setup.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
            setStage(NavigationStep.NavDone);
            break;
        default:
            // Every other step, NavDone included, ends the flow through
            // NavigationFinishClickListener.
            new NavigationFinishClickListener(this).onClick(v);
            break;
        }
    }

    /** Stores the PIN and opens the private space. */
    final void submitPin() {
        // The PIN is stored here too, so this path works even when the flow started at a later
        // stage and skipped the confirm step.
        PrivateSpacePrefs.setLockPin(this, firstPin);
        Intent intent = new Intent(this, PrivateSpaceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
