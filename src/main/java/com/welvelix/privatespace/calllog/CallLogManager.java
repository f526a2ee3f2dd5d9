package com.welvelix.privatespace.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.calllog.db.CallLogDao;
import com.welvelix.privatespace.calllog.db.CallLogResolver;
import com.welvelix.privatespace.calllog.model.CallLogEntry;
import com.welvelix.privatespace.contact.ContactManager;

import java.util.Set;

/**
 * The call log manager is responsible for call log add, delete and update.<br/>
 */
public class CallLogManager {

    private static final Logger logger = new Logger(CallLogManager.class.getSimpleName());

    /** Context. */
    private Context context;

    /** System call logs. */
    private CallLogResolver systemCallLogs;

    /** Private call logs. */
    private CallLogDao callLogDao;

    /**
     * The constructor.<br/>
     * @param context Context
     */
    public CallLogManager(Context context) {
        this.context = context;
        // deleteSystemCallLog goes through systemCallLogs. Inserts, updates and queries go through
        // callLogDao.
        systemCallLogs = new CallLogResolver(context);
        callLogDao = new CallLogDao(context);
    }

    /**
     * Deletes the private contacts' calls from the system call log.<br/>
     */
    public final void clearSystemCallLogs() {
        ContactManager contactManager = new ContactManager(context);
        // The set is compared with caller-ID min-match keys below. A null or empty set returns
        // before the call log is queried.
        Set privateMinMatches = contactManager.getMinMatchSet();
        if (privateMinMatches == null || privateMinMatches.size() <= 0) {
            return;
        }

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER},
                    null, null, "date DESC");
            if (cursor.moveToFirst()) {
                int columnId = cursor.getColumnIndexOrThrow(CallLog.Calls._ID);
                int columnPhone = cursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
                do {
                    String phone = cursor.getString(columnPhone);
                    // toCallerIDMinMatch keeps the last seven digits in reverse, e.g. "650 555
                    // 1234" gives "4321555".
                    String minMatch = PhoneNumberUtils.toCallerIDMinMatch(phone);

                    if (privateMinMatches.contains(minMatch)) {
                        // A min-match key can be shared by different numbers, so the full number
                        // is checked before the row is deleted.
                        if (contactManager.containsContact(phone)) {
                            systemCallLogs.deleteCallLog(cursor.getLong(columnId));
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            logger.error(e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Inserts a call log whose number is private.<br/>
     * @param phoneNumber Phone number
     * @param time Calling time
     * @param duration Call duration
     * @param callType Call type
     * @param contactName The contact name
     * @param contactType The contact type
     * @return <code>true</code> - insert success
     *         <code>false</code> - insert failed
     */
    public final boolean insertCallLog(String phoneNumber, long time, long duration, int callType, String contactName, String contactType) {
        CallLogEntry record = new CallLogEntry();
        record.number = phoneNumber;
        record.date = time;
        record.duration = duration;
        record.type = callType;
        record.isNew = true;
        record.name = contactName;
        record.displayNumberType = contactType;
        long callId = callLogDao.insertCall(record);
        // Only a positive row id counts as a successful insert.
        return callId > 0L;
    }

    /**
     * Deletes private system call log.<br/>
     * @param callId Call log id
     * @return <code>true</code> - delete success
     *         <code>false</code> - delete failed
     */
    public final boolean deleteSystemCallLog(long callId) {
        return systemCallLogs.deleteCallLog(callId);
    }

    /**
     * Updates the call detail(number type).<br/>
     * @param entry Call log entry
     * @return <code>true</code> - update success
     *         <code>false</code> - update failed
     */
    public final boolean updateCallDetails(CallLogEntry entry) {
        return callLogDao.updateCallDetails(entry);
    }

    /**
     * Deletes call logs.<br/>
     * @param ids Call log ids
     * @return <code>true</code> - delete success
     *         <code>false</code> - delete failed
     */
    public final boolean deleteCallLogs(long[] ids) {
        // A null or empty id array deletes nothing and reports success.
        if (ids != null && ids.length > 0) {
            return callLogDao.deleteCalls(ids);
        }

        return true;
    }

    /**
     * Gets the cursor for all call log entries.<br/>
     * @return Cursor for all call log entries
     */
    public final Cursor getCallLogs() {
        return callLogDao.queryCalls();
    }

    /**
     * Marks the missed call as read.<br/>
     */
    public final void markMissedCallsRead() {
        // Only missed calls are marked read. No entries are removed.
        callLogDao.markMissedCallsRead();
    }

    /**
     * Deletes all the private call logs.<br/>
     * @return <code>true</code> - delete all success
     *         <code>false</code> - delete all failed
     */
    public final boolean deleteAllCallLogs() {
        // Deletes every private call log and returns whether that deletion succeeded.
        return callLogDao.deleteAllCalls();
    }

}
