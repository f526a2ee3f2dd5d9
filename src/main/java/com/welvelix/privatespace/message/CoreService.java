/*
 * Long-running service that registers an SmsReceiver for SMS and WAP push delivery broadcasts
 * while the service exists. The filter uses the highest possible priority, so for ordered
 * broadcasts this receiver comes before lower-priority ones. The receiver is unregistered in
 * onDestroy. Binding is not supported, and start requests do nothing beyond keeping the service
 * created.
 */
package com.welvelix.privatespace.message;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.provider.Telephony;

import com.welvelix.common.Logger;

public class CoreService extends Service {

    private static final Logger log = new Logger(CoreService.class
            .getName());

    public final int priority = Integer.MAX_VALUE;

    private SmsReceiver smsReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        log.debug("Sms CoreService: onCreate()");
        smsReceiver = new SmsReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        filter.addAction(Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION);

        filter.setPriority(Integer.MAX_VALUE);
        // Registered at runtime, so the receiver only gets broadcasts between onCreate and
        // onDestroy.
        registerReceiver(smsReceiver, filter);

    }

    @Override
    public void onStart(Intent intent, int startId) {

    }

    @Override
    public void onDestroy() {
        if(smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            // Cleared after unregistering so a second onDestroy does not try to unregister it
            // again.
            smsReceiver = null;
        }
    }
}
