/*
 * Holds a cursor together with its row count, taken once at construction, so later changes to the
 * cursor do not change getCount. A null cursor gives a count of 0, makes every moveTo fail and
 * makes close do nothing.
 */
package com.welvelix.privatespace.message.database;

import android.database.Cursor;

public abstract class BaseCursorWrapper {

    protected Cursor cursor;
    protected int count;

    public BaseCursorWrapper(Cursor cursor) {
        super();
        this.cursor = cursor;
        if (this.cursor != null) {
            this.count = this.cursor.getCount();
        } else {
            this.count = 0;
        }
    }

    public final boolean moveTo(int position) {
        // Positions at or past the cached count are refused without touching the cursor.
        if (cursor == null || position >= count) {
            return false;
        }
        cursor.moveToPosition(position);
        return true;
    }
    
    public final int getCount() {
        return count;
    }
    
    public final void close() {
        if (cursor != null) {
            cursor.close();
        }
    }
}
