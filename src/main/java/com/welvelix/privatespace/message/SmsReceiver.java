package com.welvelix.privatespace.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.welvelix.privatespace.contact.ContactManager;

/**
 * Registered by CoreService for incoming SMS and WAP push; also receives SmsSender's send and
 * delivery reports. The work is done by SmsReceiverService.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            SmsMessage[] messages = SmsProviderHelper.getSmsMessagesFromIntent(intent);
            // Only an SMS of a private contact is taken out of the phone's own inbox flow; any
            // other SMS passes untouched.
            if (messages == null || new ContactManager(context)
                    .findConciseContact(messages[0].getOriginatingAddress()) == null) {
                return;
            }
            abortBroadcast();
        } else if ("welvelix.sms.send".equals(action) || "welvelix.sms.delivery".equals(action)) {
            intent.putExtra("result", getResultCode());
        }
        intent.setClass(context, SmsReceiverService.class);
        context.startService(intent);
    }
}
