package com.welvelix.privatespace.message;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.telephony.SmsMessage;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.LockingActivity;
import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.message.model.SmsRecord;

import fbk.tel.antispy.R;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Handles what SmsReceiver forwards, one intent at a time on its own thread (ServiceHandler):
 * incoming SMS of private contacts and the send reports of SmsSender.
 */
public class SmsReceiverService extends Service {
    static final Logger logger = new Logger(SmsReceiverService.class.getSimpleName());

    private HandlerThread thread;
    private ServiceHandler handler;

    @Override
    public void onCreate() {
        thread = new HandlerThread("SmsReceiverService");
        thread.start();
        handler = new ServiceHandler(this, thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        thread.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    static void finishStartingService(SmsReceiverService service, int startId) {
        service.stopSelf(startId);
    }

    /**
     * Stores the SMS as an unread message of the sender's private conversation, tells an open
     * conversation screen, and announces it with the contact's notification name and message
     * (notification id 1) when the dummy SMS alert is on, then also with a dummy SMS of the same
     * cover in the phone's inbox when that is on.
     */
    static void handleSmsReceived(SmsReceiverService service, Intent intent) {
        SmsMessage[] messages = SmsProviderHelper.getSmsMessagesFromIntent(intent);
        if (messages == null) {
            return;
        }
        Context context = service.getApplicationContext();
        String address = messages[0].getOriginatingAddress();
        ConciseContact contact = new ContactManager(context).findConciseContact(address);
        if (contact == null) {
            logger.warn("no private contact for " + address);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : messages) {
            body.append(part.getMessageBody());
        }
        MessageManager manager = MessageManager.getInstance(context);
        Set<String> recipients = new HashSet<String>();
        recipients.add(address);
        long threadId = manager.getOrCreateThreadId(recipients);
        SmsRecord message = new SmsRecord(threadId, address, body.toString());
        message.setContactId(contact.getContactId());
        message.setDate(new Date());
        message.setType(1);
        message.setRead(false);
        manager.insertMessage(message);

        if (PrivateSpacePrefs.isDummySmsAlert(context)) {
            String title = ContactManager.getNotificationFromName(context, contact.getSpoofName());
            String text = ContactManager.getNotificationMessages(context, contact.getSpoofMessage());
            Notification notification = new Notification(R.drawable.stat_notify_sms, title,
                    System.currentTimeMillis());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Opens the PIN screen, never the private conversation itself.
            PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context,
                    LockingActivity.class), PendingIntent.FLAG_IMMUTABLE);
            notification.setLatestEventInfo(context, title, text, pi);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(1, notification);
            if (PrivateSpacePrefs.isInsertDummySms(context)) {
                SmsProviderHelper.insertInboxSms(context, title, text);
            }
        }
        // After the notification, so that an open conversation clears it.
        service.sendBroadcast(new Intent("welvelix.sms.receivestatus").putExtra(
                "bundle_sms_thread_id", threadId));
        if (PrivateSpacePrefs.isVibrationAlert(context)) {
            CommonUtils.vibrate(context, new long[] { 0, 300, 200, 300 });
        }
        if (!PrivateSpacePrefs.isAlertAudioMute(context)) {
            CommonUtils.playAudio(context, Uri.parse(PrivateSpacePrefs.getAlertAudioUri(context)));
        }
    }

    static void handleMmsReceived() {
        logger.info("MMS is not kept private");
    }

    /**
     * A report with RESULT_OK marks the message sent (2), any other result failed (5).
     */
    static void handleSmsSendStatus(SmsReceiverService service, Intent intent) {
        MessageManager manager = MessageManager.getInstance(service.getApplicationContext());
        SmsRecord message = manager.getMessage(ContentUris.parseId(intent.getData()));
        if (message != null) {
            message.setType(intent.getIntExtra("result", 0) == Activity.RESULT_OK ? 2 : 5);
            manager.updateMessage(message);
        }
        service.sendBroadcast(new Intent("welvelix.sms.sendstatus"));
    }
}
