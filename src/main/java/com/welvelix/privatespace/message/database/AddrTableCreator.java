/*
 * Creates the addr table, with an autoincrement id, a contact_id defaulting to -1, address and
 * number text columns, and a type defaulting to 0. No indexes are added and upgrade changes
 * nothing.
 */
package com.welvelix.privatespace.message.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

public final class AddrTableCreator extends DatabaseTableAdapter {
    
    @Override
    public final void createTable(SQLiteDatabase db) {
        String createTableSQL = "CREATE TABLE addr (" +
                "_id INTEGER PRIMARY KEY autoincrement, " +
                "contact_id INTEGER DEFAULT -1 , " +
                "address TEXT ," +
                "number_key TEXT, " +
                "min_match TEXT, " +
                "type INTEGER DEFAULT 0 " +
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
