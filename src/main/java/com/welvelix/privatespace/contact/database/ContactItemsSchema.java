/*
 * Creates the contact_items table, which holds a contact's extra data rows (ContactDao writes
 * emails there with mime_type 0), and an index on contact_id. Each row points to its contact
 * through contact_id, and deleting a contact clears these rows through the trigger in
 * ContactSchema.
 */
package com.welvelix.privatespace.contact.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

/**
 * The Class ContactItemsSchema.
 */
public final class ContactItemsSchema extends DatabaseTableAdapter {

    @Override
    public final void upgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    }

    @Override
    public final void createTable(final SQLiteDatabase db) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE contact_items (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("contact_id INTEGER NOT NULL, ");
        builder.append("mime_type INTEGER NOT NULL, ");
        builder.append("sub_type INTEGER NOT NULL, ");
        builder.append("label TEXT, ");
        builder.append("data TEXT, ");
        builder.append("is_primary INTEGER NOT NULL DEFAULT 0, ");
        builder.append("FOREIGN KEY(contact_id) ");
        builder.append("REFERENCES contact(_id)");
        builder.append(");");
        db.execSQL(builder.toString());

        builder.setLength(0);
        // contact_id is the column ContactDao filters on when it loads, replaces and deletes a
        // contact's items, so this index serves those lookups.
        builder.append("CREATE INDEX contactItemsContactIdIndex ON ");
        builder.append("contact_items (contact_id);");
        db.execSQL(builder.toString());
    }
}
