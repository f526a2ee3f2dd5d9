/*
 * Builds the settings tab from list sections for general, SMS and call options. Each section is a
 * ThinkListAdapter of toggle and operation items whose initial states come from
 * PrivateSpaceManager. Taps go to listeners that were built with this activity. The activity also
 * hosts numbered managed dialogs for hiding the icon, setting a PIN first, clearing the call log
 * and showing its progress. onCreate must run before confirmHideIcon, because prefs is assigned
 * there.
 */
package com.welvelix.privatespace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.common.tabactivity.SimpleTabContentActivity;
import com.welvelix.common.tabactivity.TabInfo;
import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.common.thinklist.ThinkList;
import com.welvelix.common.thinklist.ThinkListAdapter;
import com.welvelix.common.thinklist.ThinkListItemViewOperation;
import com.welvelix.common.thinklist.ThinkListItemViewToggle;
import com.welvelix.common.thinklist.ToggleListener;

import fbk.tel.antispy.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 设置主界面
 */
public class SettingActivity extends SimpleTabContentActivity {

    /**
     * Assigned in onCreate; null until then.
     */
    PrivateSpaceManager prefs;
    /**
     * Set only when dialog 4 is first created, so it stays null until that dialog has been shown
     * once.
     */
    ProgressDialog progressDialog;

    /**
     * Adapter of the general list, assigned in onCreate.
     */
    ThinkListAdapter generalAdapter;
    /**
     * The listeners are created when the activity is constructed, before onCreate, and each keeps
     * a reference to this activity.
     */
    private ToggleListener generalToggleListener = new GeneralToggleListener(this);
    private ItemClickListener generalOperationListener = new ChoosePasswordItemListener(this);

    ThinkListAdapter smsAdapter;
    /**
     * Unlike the general toggle listener, this one is package-visible.
     */
    ToggleListener smsToggleListener = new SmsToggleListener(this);
    private ItemClickListener smsOperationListener = new ChooseAlertAudioItemListener(
            this);

    ThinkListAdapter callAdapter;
    ToggleListener callToggleListener = new CallToggleListener(this);
    private ItemClickListener clearCallLogListener = new ClearCallLogItemListener(this);

    // Ask to confirm hiding the icon, or to set a PIN first if none is set
    void confirmHideIcon() {
        // With a PIN, dialog 0 asks to confirm hiding the icon; without one, dialog 1 asks the
        // user to set a PIN first.
        if (prefs.hasLockPin()) {
            showDialog(0);
        } else {
            showDialog(1);
        }
    }

    @Override
    protected final void setupTitleBar(Button leftButton, TextView titleTextView,
                                       Button rightButton) {
        // Only the left button is hidden; the right button is left as the base class set it.
        leftButton.setVisibility(View.GONE);
        titleTextView.setText(R.string.title_message_setting);
    }

    @Override
    protected final int getContentLayout() {
        return R.layout.setting;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 27 is handled; any other code just passes through to super.
        switch (requestCode) {
            case 27:
                if (resultCode == Activity.RESULT_OK) {
                    // After a successful result, dialog 0 opens directly, skipping the hasLockPin
                    // check in confirmHideIcon.
                    showDialog(0);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Toast.makeText(this, "apkmania.com", Toast.LENGTH_LONG).show();
        super.onCreate(savedInstanceState);
        // Must come before the lists are built, because every toggle reads its starting state from
        // prefs.
        prefs = PrivateSpaceManager.getInstance(getApplicationContext());

        // general
        List generalList = new LinkedList();

        // General items are numbered 0 hide icon, 1 shake close and 2 change PIN; both toggles
        // share one listener.
        final boolean hideIcon = prefs.isHideIcon();
        ThinkListItemViewToggle itemToggleHideIcon = new ThinkListItemViewToggle(this,
                0, getString(R.string.item_text_hide_icon), hideIcon);
        itemToggleHideIcon.setToggleButtonClickListener(generalToggleListener);
        generalList.add(itemToggleHideIcon);

        final boolean shakeClose = prefs.isShakeClose();
        ThinkListItemViewToggle itemToggleShakeClose = new ThinkListItemViewToggle(this,
                1, getString(R.string.item_text_shake_close),
                shakeClose);
        itemToggleShakeClose.setToggleButtonClickListener(generalToggleListener);
        generalList.add(itemToggleShakeClose);

        ThinkListItemViewOperation itemOperationChangePin = new ThinkListItemViewOperation(
                this, 2, getString(R.string.item_text_change_pin));
        itemOperationChangePin.setThinkItemClickListener(generalOperationListener);
        generalList.add(itemOperationChangePin);

        // The cast requires the view with this id in the setting layout to be a ThinkList.
        ThinkList generalThinkList = (ThinkList) findViewById(R.id.tlv_general_setting);
        this.generalAdapter = new ThinkListAdapter(generalList);
        generalThinkList.setAdapter(this.generalAdapter);

        // sms
        List smsList = new LinkedList();
        // tlv: dummy pop-up alert for incoming sms
        final boolean dummySmsAlert = prefs.isDummySmsAlert();
        ThinkListItemViewToggle itemToggleDummySmsAlert = new ThinkListItemViewToggle(this,
                0, getString(R.string.item_text_dummy_alert),
                dummySmsAlert);
        itemToggleDummySmsAlert.setToggleButtonClickListener(smsToggleListener);
        smsList.add(itemToggleDummySmsAlert);

        // The insert-dummy-SMS toggle exists only while dummy alerts are on. With alerts off the
        // list holds numbers 0, 2 and 3, so vibration sits at position 1 but keeps number 2.
        if (dummySmsAlert) {
            // tlv: ask for inserting dummy sms into inbox or not
            final boolean insertDummySms = prefs.isInsertDummySms();
            ThinkListItemViewToggle itemToggleInsertDummySms = new ThinkListItemViewToggle(
                    this, 1,
                    getString(R.string.item_text_insert_dummy_sms), insertDummySms);
            itemToggleInsertDummySms.setToggleButtonClickListener(smsToggleListener);
            smsList.add(itemToggleInsertDummySms);
        }

        // tlv: vibration alert
        final boolean vibrationAlert = prefs.isVibrationAlert();
        ThinkListItemViewToggle itemToggleVibration = new ThinkListItemViewToggle(this, 2,
                getString(R.string.item_text_vibration_alert),
                vibrationAlert);
        itemToggleVibration.setToggleButtonClickListener(smsToggleListener);
        smsList.add(itemToggleVibration);

        // Audio alert is an operation item, not a toggle, and is handled by the alert audio item
        // listener.
        ThinkListItemViewOperation itemOperationAudioAlert = new ThinkListItemViewOperation(this,
                3, getString(R.string.item_text_audio_alert));
        itemOperationAudioAlert.setThinkItemClickListener(smsOperationListener);
        smsList.add(itemOperationAudioAlert);

        ThinkList smsThinkList = (ThinkList) findViewById(R.id.tlv_sms_setting);
        this.smsAdapter = new ThinkListAdapter(smsList);
        smsThinkList.setAdapter(this.smsAdapter);

        // call master
        List callListOne = new LinkedList();
        // tlv: toggle for call block
        final boolean callBlockEnabled = prefs.isCallBlock();
        // Call toggles are numbered 0 block, 1 dummy call alert and 2 call log monitor, and all
        // share callToggleListener.
        ThinkListItemViewToggle itemToggleCallBlock = new ThinkListItemViewToggle(
                this, 0,
                getString(R.string.item_text_call_block), callBlockEnabled);
        itemToggleCallBlock.setToggleButtonClickListener(callToggleListener);
        callListOne.add(itemToggleCallBlock);

        // As in the SMS list, the dummy call alert toggle appears only while call blocking is on,
        // so number 1 can be missing.
        if (callBlockEnabled) {
            // tlv: toggle for dummy call alert
            final boolean dummyCallAlert = prefs.isDummyCallAlert();
            ThinkListItemViewToggle itemToggleDummyCallAlert = new ThinkListItemViewToggle(
                    this, 1,
                    getString(R.string.item_text_dummy_call), dummyCallAlert);
            itemToggleDummyCallAlert
                    .setToggleButtonClickListener(callToggleListener);
            callListOne.add(itemToggleDummyCallAlert);
        }

        // tlv: toggle for monitoring call log
        final boolean callLogMonitor = prefs.isCallLogMonitor();
        final ThinkListItemViewToggle itemToggleCallLogMonitor = new ThinkListItemViewToggle(
                this, 2,
                getString(R.string.item_text_call_log_monitor), callLogMonitor);
        itemToggleCallLogMonitor.setToggleButtonClickListener(callToggleListener);
        callListOne.add(itemToggleCallLogMonitor);

        ThinkList callThinkListOne = (ThinkList) findViewById(R.id.tlv_call_setting_one);
        // Only the first call list's adapter is kept in a field; the second list's adapter is not
        // stored.
        this.callAdapter = new ThinkListAdapter(callListOne);
        callThinkListOne.setAdapter(this.callAdapter);

        // call slave
        List callListTwo = new LinkedList();
        // The clear-call-log item continues the numbering at 3 even though it sits in a separate
        // list.
        ThinkListItemViewOperation itemOperationClearCallLog = new ThinkListItemViewOperation(
                this, 3,
                getString(R.string.item_text_clear_system_call_log));
        itemOperationClearCallLog.setThinkItemClickListener(clearCallLogListener);
        callListTwo.add(itemOperationClearCallLog);

        ThinkList callThinkListTwo = (ThinkList) findViewById(R.id.tlv_call_setting_two);
        callThinkListTwo.setAdapter(new ThinkListAdapter(callListTwo));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog ids: 0 confirm hiding the icon, 1 set a PIN first, 2 notice that hiding is
        // unavailable, 3 confirm clearing the call log, 4 clearing progress; any other id returns
        // null.
        switch (id) {
            case 0:
                // A button with a null listener just closes the dialog, so cancel needs no
                // handler.
                dialog = new AlertDialog.Builder(this)

                        .setTitle(R.string.dialog_title_confirm_hide_icon)
                        .setMessage(R.string.dialog_content_confirm_hide_icon)
                        .setPositiveButton(R.string.btn_ok, new HideIconConfirmListener(this))
                        .setNegativeButton(R.string.btn_cancel, null).create();
                break;

            case 1:
                // Confirming here goes to ChoosePasswordConfirmListener; a successful result for
                // request 27 then brings back dialog 0.
                dialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.dialog_content_set_pin_before_hide_icon)
                        .setPositiveButton(R.string.btn_ok, new ChoosePasswordConfirmListener(this))
                        .setNegativeButton(R.string.btn_cancel, null).create();
                break;

            case 2:
                dialog = new AlertDialog.Builder(this)

                        .setMessage(R.string.dialog_content_hide_icon_disabled)
                        .setPositiveButton(R.string.btn_ok, null).create();
                break;

            case 3:
                // Yes hands off to ClearCallLogConfirmListener; no only closes the dialog.
                dialog = new AlertDialog.Builder(this)

                        .setMessage(R.string.dialog_content_clear_call_log)
                        .setPositiveButton(R.string.btn_yes, new ClearCallLogConfirmListener(this))
                        .setNegativeButton(R.string.btn_no, null).create();
                break;

            case 4:
                // The dialog is stored in the field so code outside this method can reach it; it
                // is indeterminate because no count of entries is shown.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.dialog_content_clearing_call_log));
                progressDialog.setIndeterminate(true);
                // Not cancelable, so the back key cannot close it while clearing runs.
                progressDialog.setCancelable(false);
                dialog = progressDialog;
                break;
        }

        return dialog;
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the base class.
        super.onResume();
    }

    /**
     * Returns a new SettingTab on each call.
     */
    public static TabInfo getTabInfo() {
        return new SettingTab();
    }
}
