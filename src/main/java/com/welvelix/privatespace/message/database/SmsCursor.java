/*
 * Wraps a cursor over the sms table and resolves the column indexes once, so the getters read the
 * current row by index without a lookup per call. If any required column is missing, the
 * constructor closes the cursor and leaves the wrapper empty: count 0, and every moveTo fails. The
 * getters read whatever row the cursor is on, so callers move it first with moveTo. getMessage
 * instead moves the cursor itself and builds a full record through SmsDao.readMessage.
 */
package com.welvelix.privatespace.message.database;

import android.database.Cursor;

public final class SmsCursor extends BaseCursorWrapper {

    private int idColumn;
    private int addressColumn;
    private int dateColumn;
    private int bodyColumn;
    private int readColumn;
    private int typeColumn;
    private int directionColumn;

    public SmsCursor(Cursor cursor) {
        super(cursor);

        if (this.cursor != null) {
            if (resolveColumnIndexes() != true) {
                SmsDao.log.log("set indexes failed");

                // Closing here and nulling the field makes the wrapper behave like one built on a
                // null cursor.
                cursor.close();
                this.cursor = null;
                this.count = 0;
            } 
        }
    }

    private boolean resolveColumnIndexes() {
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, which
            // the catch turns into false.
            this.idColumn = cursor.getColumnIndexOrThrow("_id");
            this.addressColumn = cursor.getColumnIndexOrThrow("phone_number");
            this.dateColumn = cursor.getColumnIndexOrThrow("date");
            this.bodyColumn = cursor.getColumnIndexOrThrow("body");
            this.readColumn = cursor.getColumnIndexOrThrow("read");
            this.typeColumn = cursor.getColumnIndexOrThrow("type");
            this.directionColumn = cursor.getColumnIndexOrThrow("direction");
            return true;
        } catch (IllegalArgumentException e) {
            SmsDao.log.log("column not exist in the cusor");
            return false;
        }
    }

    public final Object getMessage(int position) {
        cursor.moveToPosition(position);
        // Returns null when SmsDao.readMessage cannot find its columns, including thread_id and
        // contact_id, which resolveColumnIndexes does not check.
        return SmsDao.readMessage(cursor);
    }

    public final String getBody() {
        return cursor.getString(this.bodyColumn);
    }

    public final long getId() {
        return cursor.getLong(this.idColumn);
    }

    public final long getDate() {
        return cursor.getLong(this.dateColumn);
    }

    public final int getType() {
        return cursor.getInt(this.typeColumn);
    }

    public final int getDirection() {
        return cursor.getInt(this.directionColumn);
    }
}
