/*
 * Creates the photos table, which holds at most one image blob per contact, plus an index on
 * contact_id; upgrade does nothing for any version.
 */
package com.welvelix.privatespace.contact.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

public final class PhotoSchema extends DatabaseTableAdapter {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE photos (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("contact_id INTEGER, ");
        builder.append("data BLOB, ").append("FOREIGN KEY(contact_id) ");
        builder.append("REFERENCES contact(_id), ");
        // A second plain insert for the same contact_id fails with a constraint error unless the
        // insert uses a conflict strategy such as replace.
        builder.append("UNIQUE(contact_id)").append(");");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE INDEX photoContactIndex ON ").append("photos (contact_id);");
        db.execSQL(builder.toString());
    }
}
