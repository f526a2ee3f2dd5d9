package com.welvelix.privatespace.calllog;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.CallLog;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;

import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * This service is to monitor calls that go to contacts who have been blocked.<br/>
 * Private call logs of system call logs are handled here. To achieve this, when
 * a call is ended and it is a contact blocked, we could start this service.
 */
public class CallLogMonitorService extends Service {

    /**
     * Shared with CallLogProcessTask, which logs through it.
     */
    static final Logger logger = new Logger(CallLogMonitorService.class.getSimpleName());

    /** Default system call log column. */
    static final String[] CALL_LOG_PROJECTION = new String[]{
            CallLog.Calls._ID,
            CallLog.Calls.NUMBER, CallLog.Calls.DATE,
            CallLog.Calls.DURATION, CallLog.Calls.TYPE
    };

    /** Cached phone calls to be process. */
    volatile Queue pendingCalls;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // The queue is created once per service instance. Every start command adds to it on the
        // main thread and every task takes from it on its timer thread.
        pendingCalls = new ConcurrentLinkedQueue();
    }

    /**
     * Handles this request.<br/>
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Because onStartCommand returns START_STICKY, the system may restart the service with
        // a null intent after the process was killed; no call is queued then, so it stops again.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        PendingCall call = new PendingCall(this);
        call.phoneNumber = intent.getStringExtra("PhoneNumber");
        call.date = intent.getLongExtra("Date", -1L);
        // -1 is the default when "Date" is missing, so a missing date or an empty number is
        // rejected.
        if (CommonUtils.isBlank(call.phoneNumber) || call.date == -1L) {
            throw new IllegalStateException("phone number and date is not passed to service");
        }

        // Each start queues one call and schedules its own one-shot Timer, which does the lookup
        // after 1.5 s.
        pendingCalls.offer(call);
        new Timer().schedule(new CallLogProcessTask(this), 1500L);
        return START_STICKY;
    }
}
