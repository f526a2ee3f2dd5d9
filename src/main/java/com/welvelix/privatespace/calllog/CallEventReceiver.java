package com.welvelix.privatespace.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.NavigationActivity;
import com.welvelix.privatespace.PrivateSpaceActivity;
import com.welvelix.privatespace.PrivateSpaceManager;

/**
 * Broadcast receiver for monitoring phone call states.
 */
public class CallEventReceiver extends BroadcastReceiver {

    private static final Logger logger = new Logger(CallEventReceiver.class.getSimpleName());

    /** The number of last phone call. */
    private static String lastPhoneNumber = null;

    /**
     * Gets the phone number from "android.intent.action.NEW_OUTGOING_CALL"
     * broadcast. If this number is not matches with dialing code set in private
     * space, then pass it to the system dialing.
     * <p/>
     * Gets the phone number from "android.intent.action.PHONE_STATE" broadcast,
     * if this number has been blocked, then end it.<br/>
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PrivateSpaceManager privateSpaceManager = PrivateSpaceManager.getInstance(context.getApplicationContext());
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            boolean blocked = false;
            String phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);

            // When hasLockPin is true, only a number matching the dial code opens the
            // private space. Otherwise only a valid unlock code opens the introduction.
            if (privateSpaceManager.hasLockPin()) {
                if (privateSpaceManager.isDialCodeMatch(phoneNumber)) {
                    Intent privateSpaceIntent;
                    boolean dialPadLaunched = privateSpaceManager.isDialPadLaunched();
                    // On a first launch with isDialPadLaunched false, setup finishes with the
                    // dialed number, minus its first two characters, as the first PIN.
                    if (privateSpaceManager.isFirstLaunch() && !dialPadLaunched) {
                        privateSpaceIntent = new Intent(context, NavigationActivity.class);
                        privateSpaceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        privateSpaceIntent.putExtra("ui_stage", NavigationActivity.navDoneStage);
                        privateSpaceIntent.putExtra("first_pin", phoneNumber.substring(2));
                    } else {
                        privateSpaceIntent = new Intent(context, PrivateSpaceActivity.class);
                        privateSpaceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }

                    context.startActivity(privateSpaceIntent);
                    blocked = true;
                }
            } else {
                if (PrivateSpaceManager.isValidUnlockCode(phoneNumber)) {
                    Intent navIntent = new Intent(context, NavigationActivity.class);
                    navIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    navIntent.putExtra("ui_stage", NavigationActivity.introductionStage);
                    context.startActivity(navIntent);
                    blocked = true;
                }
            }

            // NEW_OUTGOING_CALL is an ordered broadcast, and clearing its result data cancels the
            // call, so a matched code is never dialed. Any other number is remembered for the
            // later PHONE_STATE broadcasts.
            if (blocked) {
                setResultData(null);
            } else {
                lastPhoneNumber = phoneNumber;
            }
        } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // lastPhoneNumber is static so the number survives between broadcasts. A PHONE_STATE
            // broadcast without a number keeps the previous one.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (number != null) {
                lastPhoneNumber = number;
            }

            if (privateSpaceManager.isPrivateContact(lastPhoneNumber)) {
                int callState = telephonyManager.getCallState();
                // A ringing call is ended only when call block is on and the telecom service
                // was obtained. onCallBlocked runs only if endCall did not throw.
                if (callState == TelephonyManager.CALL_STATE_RINGING) {
                    String phoneNumber = lastPhoneNumber;
                    if (privateSpaceManager.isCallBlock()) {
                        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                        if (telecomManager != null) {
                            try {
                                telecomManager.endCall();
                                privateSpaceManager.onCallBlocked(phoneNumber);
                            } catch (SecurityException e) {
                                logger.error(e.getMessage());
                            }
                        }
                    }
                } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
                    // When the call goes idle, the monitor service gets the number and the current
                    // time. That time is the upper bound when it looks up the system log entry.
                    String phoneNumber = lastPhoneNumber;
                    Intent serviceIntent = new Intent(context, CallLogMonitorService.class);
                    serviceIntent.putExtra("PhoneNumber", phoneNumber);
                    serviceIntent.putExtra("Date", System.currentTimeMillis());
                    context.startService(serviceIntent);
                }
            }
        }
    }

}
