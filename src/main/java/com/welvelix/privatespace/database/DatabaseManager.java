package com.welvelix.privatespace.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseOpenHelper;

/**
 * The database manager.<br/>
 * All instances share one database helper.
 */
public class DatabaseManager {

    /*
     * The shared database helper, created by the first constructor call.
     */
    private static DatabaseOpenHelper databaseHelper = null;

    /**
     * Constructor.<br/>
     * @param context Activity
     * @param dbName Database file name
     */
    public DatabaseManager(Context context, String dbName) {
        // Only the first call creates the shared helper. Later contexts and names are ignored,
        // even when they differ.
        if (databaseHelper == null) {
            databaseHelper = new PrivateSpaceDatabaseHelper(context, dbName);
        }
    }

    /**
     * Gets writable database.<br/>
     * @return writable database
     */
    public static SQLiteDatabase getWritableDatabase() {
        // Both static getters require a DatabaseManager to have been built first, since
        // databaseHelper is null until then.
        return databaseHelper.getWritableDatabase();
    }

    /**
     * Gets readable database.<br/>
     * @return readable database
     */
    public static SQLiteDatabase getReadableDatabase() {
        return databaseHelper.getReadableDatabase();
    }

}
