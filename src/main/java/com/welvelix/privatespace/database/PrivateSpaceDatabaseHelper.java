package com.welvelix.privatespace.database;

import android.content.Context;

import com.welvelix.common.database.DatabaseOpenHelper;
import com.welvelix.privatespace.calllog.db.CallLogDatabaseHelper;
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
     * @param password The database password
     */
    public PrivateSpaceDatabaseHelper(Context context, String password) {
        // The password goes to the base helper, which uses it for the database all the registered
        // tables share.
        super(context, password);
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
        addTable(new CallLogDatabaseHelper());
    }

}
