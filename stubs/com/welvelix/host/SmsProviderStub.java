// Stand-in for the device's SMS provider (authorities "sms" and "mms-sms"), which Robolectric lacks.
// Only the URIs and columns the app uses; rows are kept for real in an in-memory SQLite database.
package com.welvelix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows live only in an in-memory database, so nothing outlasts the provider. The threads table
 * keeps only ids and recipient keys, without the device's snippet, message count or date columns.
 */
public class SmsProviderStub extends ContentProvider {
    private static final int SMS = 1, SMS_ID = 2, INBOX = 3, THREAD_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("sms", null, SMS);
        MATCHER.addURI("sms", "#", SMS_ID);
        MATCHER.addURI("sms", "inbox", INBOX);
        MATCHER.addURI("mms-sms", "threadID", THREAD_ID);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
                        + " address TEXT, date INTEGER, body TEXT, type INTEGER, read INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " recipients TEXT UNIQUE)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Like the device: the thread of this recipient set, created when missing. */
    private long threadId(List<String> recipients) {
        // Recipients are matched as exact strings after sorting, so "5551234" and "555-1234" get
        // two threads here, whereas the device compares phone numbers loosely.
        List<String> sorted = new ArrayList<>(recipients);
        Collections.sort(sorted);
        String key = TextUtils.join(" ", sorted);
        SQLiteDatabase db = helper.getWritableDatabase();
        try (Cursor c = db.query("threads", new String[] {"_id"}, "recipients=?", new String[] {key},
                null, null, null)) {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("recipients", key);
        return db.insert("threads", null, values);
    }

    private static String where(Uri uri, String selection) {
        switch (MATCHER.match(uri)) {
            case SMS_ID:
                return and("_id=" + ContentUris.parseId(uri), selection);
            case INBOX:
                return and("type=1", selection);
            case SMS:
                return selection;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (MATCHER.match(uri) == THREAD_ID) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            cursor.addRow(new Object[] {threadId(uri.getQueryParameters("recipient"))});
            return cursor;
        }
        return helper.getReadableDatabase().query("sms", projection, where(uri, selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        if (MATCHER.match(uri) == INBOX) {
            row.put("type", 1);
        } else if (MATCHER.match(uri) != SMS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        if (!row.containsKey("thread_id") && row.getAsString("address") != null) {
            row.put("thread_id", threadId(Collections.singletonList(row.getAsString("address"))));
        }
        long id = helper.getWritableDatabase().insert("sms", null, row);
        return ContentUris.withAppendedId(Uri.parse("content://sms"), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update("sms", values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete("sms", where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Null for every URI in this stub, unlike the device's provider, which reports a MIME type
        // for its SMS URIs.
        return null;
    }

    private static String and(String condition, String selection) {
        return TextUtils.isEmpty(selection) ? condition : condition + " AND (" + selection + ")";
    }
}
