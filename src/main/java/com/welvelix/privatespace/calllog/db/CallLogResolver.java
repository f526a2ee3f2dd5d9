package com.welvelix.privatespace.calllog.db;

import android.content.Context;
import android.provider.CallLog;

/**
 * Access to the phone's own call log.
 */
public class CallLogResolver {

    private Context context;

    public CallLogResolver(Context context) {
        this.context = context;
    }

    /**
     * Deletes one row of the system call log.
     */
    public final boolean deleteCallLog(long id) {
        return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ?", new String[]{String.valueOf(id)}) > 0;
    }
}
