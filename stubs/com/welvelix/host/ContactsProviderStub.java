// Stand-in for the device's contacts provider (authority com.android.contacts), which Robolectric
// lacks: an in-memory SQLite store with only the URIs and columns the app uses.
package com.welvelix.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * One raw contact is one contact (contact_id and lookup key are the raw contact's _id); the name
 * row gives display_name and sort_key. Paths: contacts, data, raw_contacts, contacts/lookup/KEY.
 */
public class ContactsProviderStub extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type TEXT, account_name TEXT)");
                StringBuilder data = new StringBuilder("CREATE TABLE data_rows (_id INTEGER PRIMARY KEY"
                        + " AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
                for (int i = 1; i <= 15; i++) {
                    data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
                }
                db.execSQL(data.append(')').toString());
                db.execSQL("CREATE VIEW data AS SELECT data_rows.*, raw_contact_id AS contact_id,"
                        + " CAST(raw_contact_id AS TEXT) AS lookup FROM data_rows");
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, CAST(r._id AS TEXT) AS lookup,"
                        + " trim(ifnull(n.data2, '') || ' ' || ifnull(n.data3, '')) AS display_name,"
                        + " trim(ifnull(n.data2, '') || ' ' || ifnull(n.data3, '')) AS sort_key,"
                        + " 1 AS in_visible_group FROM raw_contacts r LEFT JOIN data_rows n"
                        + " ON n.raw_contact_id = r._id AND n.mimetype = '"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPathSegments().get(0);
        return path.equals("data") ? "data_rows" : path;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The first path segment is taken as the table, so contacts/lookup/KEY lists every
        // contact; the platform provider returns only the contact for that lookup key.
        return helper.getReadableDatabase().query(uri.getPathSegments().get(0), projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri,
                helper.getWritableDatabase().insert(table(uri), "_id", values));
    }

    /** Only contacts/lookup/KEY: removes the contact with its raw contact and data rows. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] id = {uri.getPathSegments().get(2)};
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("data_rows", "raw_contact_id = ?", id);
        return db.delete("raw_contacts", "_id = ?", id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Changes nothing and reports 0 rows, whereas the platform contacts provider applies the
        // values and returns how many rows changed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
