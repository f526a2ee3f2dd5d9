/*
 * Fetches the call logs off the main thread through the activity's call log manager, then hands
 * the cursor to the list adapter on the main thread.
 */
package com.welvelix.privatespace;

import android.database.Cursor;
import android.os.AsyncTask;

final class CallLogQueryTask extends AsyncTask {

    final RecentCallsListActivity activity;

    CallLogQueryTask(RecentCallsListActivity activity) {
        this.activity = activity;
    }

    /**
     * 在工作线程中运行，查询数据库获得call log游标。
     *
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return activity.callLogManager.getCallLogs();
    }

    /**
     * 在主线程中运行，填充列表。
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object result) {
        Cursor cursor = (Cursor) result;
        // Loading is cleared before the cursor is set, so the rebind from changeCursor already
        // lets isEmpty reflect the real count. A null result invalidates the list.
        activity.callLogAdapter.setLoading(false);
        activity.callLogAdapter.changeCursor(cursor);
    }
}
