package com.welvelix.privatespace.message;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.model.SmsRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Sends one body to each address: every address gets its own sms row (type 4, sending), which
 * SmsReceiverService later sets to 2 (sent) or 5 (failed) from the send report.
 */
public final class SmsSender {
    private static final Logger log = new Logger(SmsSender.class.getSimpleName());

    private final Context context;
    private final String[] addresses;
    private final String body;
    private final long threadId;

    public SmsSender(Context context, String[] addresses, String body, long threadId) {
        this.context = context;
        this.addresses = addresses;
        this.body = body;
        this.threadId = threadId;
    }

    /**
     * Returns the stored messages, or null when one of them could not be handed to the phone.
     */
    public final List send() {
        List messages = new ArrayList();
        boolean sent = true;
        for (String address : addresses) {
            SmsRecord message = new SmsRecord(address, body);
            message.setThreadId(threadId);
            message.setRead(true);
            message.setSeen(true);
            message.setDate(new Date());
            message.setType(4);
            message.setId(MessageManager.getInstance(context).insertMessage(message));
            sent &= sendMessage(context, message);
            messages.add(message);
        }
        return sent ? messages : null;
    }

    /**
     * Hands the stored message to the phone's SMS manager, part by part. The send and delivery
     * reports come back to SmsReceiver with the message's tsms uri. A message that is not in
     * state 4 (a failed one sent again) is set to 4 first; one the phone refuses is set to 5.
     */
    public static boolean sendMessage(Context context, SmsRecord message) {
        MessageManager manager = MessageManager.getInstance(context);
        if (message.getType() != 4) {
            message.setType(4);
            manager.updateMessage(message);
        }
        Uri uri = ContentUris.withAppendedId(MessageManager.tsmsUri, message.getId());
        try {
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(
                    SmsManager.getDefaultSmsSubscriptionId());
            ArrayList<String> parts = smsManager.divideMessage(message.getBody());
            ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliveryIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < parts.size(); i++) {
                sentIntents.add(PendingIntent.getBroadcast(context, 0, new Intent(
                        "welvelix.sms.send", uri, context, SmsReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE));
                deliveryIntents.add(PendingIntent.getBroadcast(context, 0, new Intent(
                        "welvelix.sms.delivery", uri, context, SmsReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE));
            }
            smsManager.sendMultipartTextMessage(message.getAddress(), null, parts,
                    sentIntents, deliveryIntents);
            return true;
        } catch (Exception e) {
            log.error("send failed: " + e.getMessage());
            message.setType(5);
            manager.updateMessage(message);
            return false;
        }
    }
}
