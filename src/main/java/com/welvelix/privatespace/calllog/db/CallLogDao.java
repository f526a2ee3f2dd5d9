/*
 * Reads and writes the calls table of private.db through a DatabaseManager; changes go through the
 * writable database and the query through the readable one. Deletion matches rows by _id, detail
 * updates match by number, and marking read matches by the new flag and call type.
 */
package com.welvelix.privatespace.calllog.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welvelix.privatespace.calllog.model.CallLogEntry;
import com.welvelix.privatespace.database.DatabaseManager;

/**
 * Access to the calls table in private.db. Returned cursors belong to the caller.
 */
public class CallLogDao {

    private DatabaseManager dbHelper;

    public CallLogDao(Context context) {
        dbHelper = new DatabaseManager(context, "private.db");
    }

    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public final long insertCall(CallLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("number", entry.number);
        values.put("date", entry.date);
        values.put("duration", entry.duration);
        values.put("type", entry.type);
        // Stored as 1 or 0 because SQLite has no boolean column type.
        values.put("new", entry.isNew ? 1 : 0);
        values.put("name", entry.name);
        values.put("display_number_type", entry.displayNumberType);
        return dbHelper.getWritableDatabase().insert("calls", null, values);
    }

    /**
     * Writes name and number type into every row of the entry's number.
     */
    public final boolean updateCallDetails(CallLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("name", entry.name);
        values.put("display_number_type", entry.displayNumberType);
        // True when at least one row had this number; a number with no rows gives false.
        return dbHelper.getWritableDatabase().update("calls", values, "number = ?", new String[]{entry.number}) > 0;
    }

    public final boolean deleteCalls(long[] ids) {
        // One placeholder per id: ids {7, 9} give "_id IN (?,?)" with arguments "7" and "9".
        StringBuilder where = new StringBuilder("_id IN (");
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        where.append(")");
        return dbHelper.getWritableDatabase().delete("calls", where.toString(), args) > 0;
    }

    /**
     * All rows, newest first.
     */
    public final Cursor queryCalls() {
        return dbHelper.getReadableDatabase().query("calls", null, null, null, null, null, "date DESC");
    }

    /**
     * Clears the new flag of missed (3) and blocked (4) calls.
     */
    public final void markMissedCallsRead() {
        ContentValues values = new ContentValues();
        values.put("new", 0);
        dbHelper.getWritableDatabase().update("calls", values, "new = 1 AND type IN (?, ?)", new String[]{"3", "4"});
    }

    public final boolean deleteAllCalls() {
        dbHelper.getWritableDatabase().delete("calls", null, null);
        // Returns true whatever the row count, unlike deleteCalls, so an already empty table also
        // reports success.
        return true;
    }
}
