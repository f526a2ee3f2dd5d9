package com.welvelix.privatespace.database;

import android.content.Context;

import com.welvelix.common.database.DatabaseOpenHelper;
import com.welvelix.privatespace.calllog.db.CallLogSchema;
import com.welvelix.privatespace.contact.database.ContactItemsSchema;
import com.welvelix.privatespace.contact.database.ContactSchema;
import com.welvelix.privatespace.contact.database.PhoneSchema;
import com.welvelix.privatespace.contact.database.PhotoSchema;
import com.welvelix.privatespace.message.database.AddrTableCreator;
import com.welvelix.privatespace.message.database.SmsTableCreator;
import com.welvelix.privatespace.message.database.ThreadSchemaHelper;

/**
 * Database Helper.
 */
public final class PrivateSpaceDatabaseHelper extends DatabaseOpenHelper {

    /**
     * Constructor
     *
     * @param context  The context
     * @param dbName The database file name
     */
    public PrivateSpaceDatabaseHelper(Context context, String dbName) {
        // The name goes to the base helper, which opens the one database all the registered
        // tables share.
        super(context, dbName);
    }

    /**
     * Registers all tables here.
     */
    @Override
    protected final void registerTables() {
        // Every table in the private database must be registered here. A creator left out of this
        // list gets no table.
        addTable(new SmsTableCreator());
        addTable(new ContactSchema());
        addTable(new PhoneSchema());
        addTable(new ContactItemsSchema());
        addTable(new PhotoSchema());
        addTable(new ThreadSchemaHelper());
        addTable(new AddrTableCreator());
        addTable(new CallLogSchema());
    }

}
