/*
 * Forwards SMS status broadcasts to one compose activity. A send-status broadcast anchors the
 * history at the bottom and reloads it. A receive-status broadcast does the same, and also clears
 * the notification, but only when its thread id extra equals the activity's threadId.
 */
package com.welvelix.privatespace.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsStatusUpdateReceiver extends BroadcastReceiver {
	final MsgComposeActivity activity;

    public SmsStatusUpdateReceiver(MsgComposeActivity activity) {
        super();
    	this.activity = activity;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("welvelix.sms.sendstatus")) {
            activity.historyList.setStackFromBottom(true);
            activity.refreshMessages();
        }
        if ((action.equals("welvelix.sms.receivestatus"))
                && (intent.getExtras() != null)) {
            // A missing extra reads as 0, which does not match the -1 of a screen that has no
            // thread.
            long tid = intent.getLongExtra("bundle_sms_thread_id", 0);
            if (tid == activity.threadId) {
                activity.cancelNotification();
                activity.historyList.setStackFromBottom(true);
                activity.refreshMessages();
            }
        }
    }
}
