/*
 * Handles one queued call for CallLogMonitorService. It takes a pending call and finds the newest
 * system call log row with that number that is no later than the recorded date. When the monitor
 * preference is on, it deletes that row from the system log. Unless the call is incoming while
 * call blocking is on, it copies the call into the private log with the contact's name and number
 * type and broadcasts the change. The service stops once its queue is empty.
 */
package com.welvelix.privatespace.calllog;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;

import com.welvelix.privatespace.PrivateSpacePrefs;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;

import java.util.TimerTask;

/**
 * Processes call logs whose number has been set as block number.
 */
final class CallLogProcessTask extends TimerTask {

    final CallLogMonitorService service;

    /** The call log manager. */
    private CallLogManager callLogManager;

    /**
     * The constructor.<br/>
     * Initializes the call log manager.
     * @param monitorService Monitor service
     */
    public CallLogProcessTask(CallLogMonitorService monitorService) {
        service = monitorService;
        // The manager supplies both sides: deletion from the system log and insertion into the
        // private log.
        callLogManager = new CallLogManager(service);
    }

    @Override
    public final void run() {
        // Each start command schedules one task after queuing one call, so each task normally
        // consumes one entry; poll returns null if the queue is already drained.
        PendingCall pendingCall = (PendingCall) service.pendingCalls.poll();
        if (pendingCall != null) {
            Cursor cursor = null;
            try {
                ContentResolver contentResolver = service.getContentResolver();
                // Needs an exact number match and a date no later than the one recorded when the
                // call went idle, newest first. For a call recorded at 1000, rows dated 900 and
                // 950 match, and moveToFirst picks 950.
                cursor = contentResolver.query(CallLog.Calls.CONTENT_URI, CallLogMonitorService.CALL_LOG_PROJECTION,
                        "number=? AND date<=?",
                        new String[]{
                                pendingCall.phoneNumber, String.valueOf(pendingCall.date)
                        },
                        "date DESC");
                if (cursor.moveToFirst()) {
                    int columnId = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
                    long id = cursor.getLong(columnId);

                    // The values for the copy are read from the cursor afterwards, so deleting the
                    // system row first does not lose them.
                    if (PrivateSpacePrefs.isCallLogMonitor(service.getApplicationContext()) && !callLogManager.deleteSystemCallLog(id)) {
                        CallLogMonitorService.logger.error("delete system call log failed");
                    }

                    boolean insert = false;
                    int columnType = cursor.getColumnIndexOrThrow(CallLog.Calls.TYPE);
                    int callType = cursor.getInt(columnType);
                    // With isCallBlock set, incoming calls are not copied, and insert is set true
                    // only to skip the failure log.
                    if (callType == CallLog.Calls.INCOMING_TYPE && PrivateSpacePrefs.isCallBlock(service.getApplicationContext())) {
                        insert = true;
                    } else {
                        int columnDate = cursor.getColumnIndexOrThrow(CallLog.Calls.DATE);
                        int columnDuration = cursor.getColumnIndexOrThrow(CallLog.Calls.DURATION);
                        // The private entry needs the contact's display name and number type; if
                        // no contact matches, nothing is inserted.
                        ConciseContact conciseContact = (new ContactManager(service)).findConciseContact(pendingCall.phoneNumber);
                        if (conciseContact == null) {
                            CallLogMonitorService.logger.error((new StringBuilder("failed to get contact info by phone number when try to insert private call log: ")).append(pendingCall.phoneNumber).toString());
                        } else {
                            insert = callLogManager.insertCallLog(pendingCall.phoneNumber, cursor.getLong(columnDate), cursor.getLong(columnDuration), callType, conciseContact.getDisplayName(), conciseContact.getNumberType());
                            if (insert) {
                                // Listeners are told only when the insert succeeded.
                                Intent changeIntent = new Intent("welvelix.intent.action.CALL_LOG_CHANGED");
                                service.sendBroadcast(changeIntent);
                            }
                        }
                    }

                    if (!insert) {
                        CallLogMonitorService.logger.error("insert private call call log failed");
                    }
                } else {
                    CallLogMonitorService.logger.error((new StringBuilder("call log not found when process system call log: ")).append(pendingCall.phoneNumber).toString());
                }
            } catch (IllegalArgumentException e) {
                // getColumnIndexOrThrow raises this when a projected column is missing; the call
                // is dropped and the cursor still closes.
                CallLogMonitorService.logger.error(e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }
        }

        // If more calls are queued, the service keeps running and a later task stops it once the
        // queue is empty.
        if (service.pendingCalls.isEmpty()) {
            CallLogMonitorService.logger.info("stop service");
            service.stopSelf();
        }
    }
}
