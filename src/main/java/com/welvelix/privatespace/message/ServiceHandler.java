/*
 * Processes the service's queued start intents on the given Looper's thread. It dispatches on the
 * intent action to the SmsReceiverService handlers and then releases the start id.
 */
package com.welvelix.privatespace.message;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Telephony;

final class ServiceHandler extends Handler {
    final SmsReceiverService service;
    

    public ServiceHandler(SmsReceiverService service, Looper looper) {
	super(looper);
	this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
	SmsReceiverService.logger.debug("SMSReceiverService: handleMessage()");
	final int startId = msg.arg1;
	// Anything in obj that is not an Intent, null included, counts as missing, and then only the
	// start id is released.
	Intent intent = msg.obj != null && msg.obj instanceof Intent ? (Intent) msg.obj : null;
	if (intent == null) {
	    SmsReceiverService.logger.warn("An exception message is recevied without the message intent object,just skip.");
	    SmsReceiverService.finishStartingService(service, startId);
	    return;

	}

	String action = intent.getAction();
	String type = intent.getType();
	if (Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
	    SmsReceiverService.handleSmsReceived(service, intent);
	} else if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(action)
		&& "application/vnd.wap.mms-message".equals(type)) {
	    // WAP push is handled only with the MMS MIME type; any other push type falls through to
	    // the final release.
	    SmsReceiverService.handleMmsReceived();
	} else if ("com.android.mms.transaction.MESSAGE_SENT".equals(action)) {
	    // mms sent, not handled
	} else if ("welvelix.sms.send".equals(action)) {
	    // The send and delivery report actions both go to the same status handler.
	    SmsReceiverService.handleSmsSendStatus(service, intent);
	} else if ("welvelix.sms.delivery".equals(action)) {
	    SmsReceiverService.handleSmsSendStatus(service, intent);
	}

	// Every path that gets this far passes startId on, including unrecognised actions.
	SmsReceiverService.finishStartingService(service, startId);
    }
}
