/*
 * Creates the sms table that SmsDao reads and writes, with read defaulting to 0 and type
 * defaulting to -1. The protocol, mms_file_id, has_attachment and seen columns are created here
 * but never read or written by SmsDao. No indexes are added and upgrade changes nothing.
 */
package com.welvelix.privatespace.message.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

public final class SmsTableCreator extends DatabaseTableAdapter {
    
    @Override
    public final void createTable(SQLiteDatabase db) {
        // Column names must match the strings used in SmsDao and SmsCursor, which fail with
        // IllegalArgumentException on any missing one.
        String createTableSQL = "CREATE TABLE sms (" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "thread_id INTEGER, " +
                "contact_id INTEGER, " +
                "phone_number TEXT, " +
                "date INTEGER, " +
                "body TEXT, " +
                "read INTEGER DEFAULT 0, " +
                "type INTEGER DEFAULT -1 , " +
                "direction INTEGER , " +
                "protocol INTEGER , " +
                "mms_file_id TEXT, " +
                "has_attachment INTEGER ," +
                "seen INTEGER DEFAULT 0 " +
                ");";
        db.execSQL(createTableSQL);
    }
    
    @Override
    public final void createIndexes(SQLiteDatabase db) {
       
    }
    
    @Override
    public final void upgrade(SQLiteDatabase mDb, int mOldVersion,
            int mNewVersion) {
        
    }
}
