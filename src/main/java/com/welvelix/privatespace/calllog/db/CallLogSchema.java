/*
 * Defines the calls table of the private call log: an autoincrement _id plus the call fields, with
 * new defaulting to 1, so a row inserted without that column starts as unread.
 */
package com.welvelix.privatespace.calllog.db;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

/**
 * Creates the calls table of the private call log. The column names follow CallLog.Calls.
 */
public final class CallLogSchema extends DatabaseTableAdapter {

    @Override
    public final void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE calls (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "number TEXT, " +
                "date INTEGER, " +
                "duration INTEGER, " +
                "type INTEGER, " +
                "new INTEGER DEFAULT 1, " +
                "name TEXT, " +
                "display_number_type TEXT" +
                ");");
    }

    /**
     * Does nothing on a version change, so an existing calls table keeps its columns.
     */
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
