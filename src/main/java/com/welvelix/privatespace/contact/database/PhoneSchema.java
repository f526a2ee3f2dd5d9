/*
 * Creates the phones table, with one row per phone number tied to a contact row, and indexes on
 * contact_id, number_key and min_match for lookups by owner and by number. createIndexes installs
 * three triggers rather than indexes, so that contact.primary_phone follows the phone row flagged
 * is_primary=1. The pointer is set when such a row is inserted or updated and cleared before such
 * a row is deleted. upgrade does nothing for any version pair.
 */
package com.welvelix.privatespace.contact.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

public final class PhoneSchema extends DatabaseTableAdapter {
    @Override
    public final void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE phones (").append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("contact_id INTEGER NOT NULL, ");
        builder.append("sub_type INTEGER NOT NULL, ");
        builder.append("label TEXT, ").append("number TEXT, ");
        builder.append("number_key TEXT, ").append("min_match TEXT, ");
        // Defaults to 0, so only rows written with is_primary=1 fire the triggers below.
        builder.append("is_primary INTEGER NOT NULL DEFAULT 0, ");
        // SQLite enforces this reference only when foreign-key support is enabled on the
        // connection.
        builder.append("FOREIGN KEY(contact_id) ").append("REFERENCES contact(_id)").append(");");
        db.execSQL(builder.toString());
        // execSQL runs only one statement, so each index is created separately
        builder = new StringBuilder();
        builder.append("CREATE INDEX phoneContactIdIndex ON ").append("phones (contact_id);");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE INDEX phoneNumberKeyIndex ON ").append("phones (number_key);");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE INDEX phoneMinMatchIndex ON ").append("phones (min_match);");
        db.execSQL(builder.toString());
    }

    @Override
    public final void createIndexes(SQLiteDatabase db) {
        // Keep contact.primary_phone in sync with the phone marked as primary
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TRIGGER phone_inserted ").append("AFTER INSERT ON phones");
        builder.append(" WHEN (NEW.is_primary=1) BEGIN");
        builder.append(" UPDATE contact").append(" SET primary_phone = NEW._id");
        builder.append(" WHERE contact._id = NEW.contact_id").append("; END;");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        builder.append("CREATE TRIGGER phone_updated ").append("AFTER UPDATE ON phones");
        // Fires on an update to any column of a row that is primary afterwards; flagging a
        // different phone moves the contact's pointer to that phone's _id.
        builder.append(" WHEN (NEW.is_primary=1) BEGIN");
        builder.append(" UPDATE contact").append(" SET primary_phone = NEW._id");
        builder.append(" WHERE contact._id = NEW.contact_id").append("; END;");
        db.execSQL(builder.toString());
        builder = new StringBuilder();
        // Runs BEFORE DELETE so that OLD still holds the row's contact_id; deleting the primary
        // phone leaves the contact with no primary phone.
        builder.append("CREATE TRIGGER phone_deleted ").append("BEFORE DELETE ON phones");
        builder.append(" WHEN (OLD.is_primary=1) BEGIN");
        builder.append(" UPDATE contact").append(" SET primary_phone = NULL");
        builder.append(" WHERE contact._id = OLD.contact_id").append("; END;");
        db.execSQL(builder.toString());
    }

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
