/*
 * Adapts a query cursor of contact phone rows to ContactCursorSource. swapCursor installs a
 * cursor, caches its row count and looks up six column positions once. The row accessors then read
 * from whichever row moveToPosition or getConciseContact last selected. The wrapper owns the
 * cursor it holds and closes it when it is replaced or when a column is missing. Section titles
 * and counts come in through setTags and setTagCounts and are handed back unchanged. A cursor must
 * be swapped in before any accessor is called, since the accessors read this.cursor without a null
 * check.
 */
package com.welvelix.privatespace.contact.database;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.ContactCursorSource;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;

public class ContactCursorWrapper implements ContactCursorSource, TagCountCallback {
    private static final Logger LOG = new Logger(ContactCursorWrapper.class.getSimpleName());
    /**
     * Null before the first swap and after a failed column binding.
     */
    private Cursor cursor;
    /**
     * Cached at swap time so getCount and moveToPosition do not query the cursor; it is 0 whenever
     * there is no cursor.
     */
    private int count;
    private int[] tagCounts;
    private String[] tags;
    private int contactIdIndex;
    private int displayNameIndex;
    private int subTypeIndex;
    private int labelIndex;
    private int numberIndex;
    private int phoneIdIndex;

    /**
     * Looking up any missing column throws IllegalArgumentException, which becomes false so that
     * swapCursor can drop the cursor.
     */
    private boolean bindColumnIndexes() {
        try {
            this.contactIdIndex = this.cursor.getColumnIndexOrThrow("contact_id");
            this.displayNameIndex = this.cursor.getColumnIndexOrThrow("display_name");
            this.subTypeIndex = this.cursor.getColumnIndexOrThrow("sub_type");
            this.labelIndex = this.cursor.getColumnIndexOrThrow("label");
            this.numberIndex = this.cursor.getColumnIndexOrThrow("number");
            this.phoneIdIndex = this.cursor.getColumnIndexOrThrow("phone_id");
            return true;
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor");
            return false;
        }
    }

    @Override
    public final boolean moveToPosition(int position) {
        // Positions at or past the cached count, or no cursor, give false without moving; negative
        // positions are not checked here.
        if (this.cursor == null || position >= this.count) {
            return false;
        }
        this.cursor.moveToPosition(position);
        return true;
    }

    @Override
    public final int getCount() {
        return this.count;
    }

    @Override
    public final long getContactId() {
        return this.cursor.getLong(this.contactIdIndex);
    }

    @Override
    public final void copyDisplayNameToBuffer(CharArrayBuffer buffer) {
        this.cursor.copyStringToBuffer(this.displayNameIndex, buffer);
    }

    @Override
    public final void copyNumberToBuffer(CharArrayBuffer buffer) {
        this.cursor.copyStringToBuffer(this.numberIndex, buffer);
    }

    @Override
    public final void copyLabelToBuffer(Context context, CharArrayBuffer buffer) {
        String str = PhoneTypeLabels.getPhoneTypeLabel(context.getResources(), this.cursor.getInt(this.subTypeIndex), this.cursor.getString(this.labelIndex));
        // A null or empty label marks the buffer as holding nothing and leaves its array alone.
        if (str == null || str.length() <= 0) {
            buffer.sizeCopied = 0;
            return;
        }
        // The caller's array is reused when it is large enough. For example, a 6-character label
        // copied into a 4-char array gets a new 6-char array, while into a 16-char array it fills
        // the first 6; sizeCopied is 6 either way.
        if (buffer.data == null || buffer.data.length < str.length()) {
            buffer.data = str.toCharArray();
        } else {
            str.getChars(0, str.length(), buffer.data, 0);
        }
        buffer.sizeCopied = str.length();
    }

    @Override
    public final void swapCursor(Cursor c) {
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = c;
        if (this.cursor != null) {
            this.count = this.cursor.getCount();
            // If a column is missing, the new cursor is closed and the wrapper reverts to the
            // empty state, so it holds no cursor and count is 0.
            if (!bindColumnIndexes()) {
                LOG.error("set indexes failed");
                this.cursor.close();
                this.cursor = null;
                this.count = 0;
                return;
            }
            return;
        }
        this.count = 0;
    }

    @Override
    public final ConciseContact getConciseContact(Context context, int index) {
        // Unlike moveToPosition, this has no bounds or null check; readConciseContact reads from
        // the row selected here.
        this.cursor.moveToPosition(index);
        return ContactDao.readConciseContact(context, this.cursor);
    }

    /**
     * Only stored and returned through getSectionCounts; the cursor reads here use the indexes
     * bound in bindColumnIndexes.
     */
    @Override
    public final void setTagCounts(int[] counts) {
        this.tagCounts = counts;
    }

    @Override
    public final void setTags(String[] tags) {
        this.tags = tags;
    }

    @Override
    public final String[] getSectionTitles() {
        return this.tags;
    }

    @Override
    public final int[] getSectionCounts() {
        return this.tagCounts;
    }
}
