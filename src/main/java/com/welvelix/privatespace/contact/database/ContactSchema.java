/*
 * Creates the contact table, whose name, display and sort columns ContactDao fills through
 * buildContentValues. It also adds a trigger that clears a contact's rows in contact_items, photos
 * and phones when the contact row is deleted.
 */
package com.welvelix.privatespace.contact.database;

import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.database.DatabaseTableAdapter;

/**
 * The Class ContactSchema.
 */
public final class ContactSchema extends DatabaseTableAdapter {

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public final void createTable(SQLiteDatabase db) {
        final StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE contact (");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        builder.append("first_name TEXT, ");
        builder.append("last_name TEXT, ");
        builder.append("display_name TEXT, ");
        builder.append("display_name_alt TEXT, ");
        // NOCASE makes ORDER BY sort_key ignore ASCII case, so "ann" and "Ann" sort together.
        builder.append("sort_key TEXT COLLATE NOCASE, ");
        builder.append("sort_key_alt TEXT COLLATE NOCASE, ");
        // sort_key_tag is the uppercased first character of sort_key, or "#", and is what the tag
        // count queries group by.
        builder.append("sort_key_tag TEXT, ");
        builder.append("sort_key_tag_alt TEXT, ");
        builder.append("company TEXT, ");

        builder.append("spoof_name TEXT, ");
        builder.append("spoof_message TEXT, ");

        /* phones._id of the contact's primary phone */
        builder.append("primary_phone INTEGER ");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    @Override
    public final void createIndexes(SQLiteDatabase db) {
        final StringBuilder builder = new StringBuilder();

        // Delete child rows when a parent is removed.
        builder.append("CREATE TRIGGER contact_deleted ");
        // BEFORE DELETE runs the cleanup first, so ContactDao.deleteContact deletes only the
        // contact row; without it phone rows would stay, and getMinMatchSet, which reads phones
        // alone, would still return their keys.
        builder.append("BEFORE DELETE ON contact BEGIN ");
        builder.append("DELETE FROM contact_items WHERE ");
        builder.append("contact_id = OLD._id; ");
        builder.append("DELETE FROM photos WHERE ");
        builder.append("contact_id = OLD._id; ");
        builder.append("DELETE FROM phones WHERE ");
        builder.append("contact_id = OLD._id; ");
        builder.append("END;");
        db.execSQL(builder.toString());
    }
}
