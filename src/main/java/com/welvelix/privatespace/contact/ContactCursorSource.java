package com.welvelix.privatespace.contact;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;

import com.welvelix.privatespace.contact.model.ConciseContact;

/**
 * Row source behind ContactListAdapter. getSectionTitles gives section titles and
 * getSectionCounts gives per-section row counts; both must be non-null and of equal length.
 */
public interface ContactCursorSource {

    public abstract ConciseContact getConciseContact(Context context, int i);

    public abstract int getCount();

    /**
     * The adapter passes null here to release the cursor.
     */
    public abstract void swapCursor(Cursor cursor);

    public abstract boolean moveToPosition(int i);

    public abstract void copyLabelToBuffer(Context context, CharArrayBuffer chararraybuffer);

    public abstract void copyDisplayNameToBuffer(CharArrayBuffer chararraybuffer);

    public abstract void copyNumberToBuffer(CharArrayBuffer chararraybuffer);

    public abstract String[] getSectionTitles();

    public abstract long getContactId();

    public abstract int[] getSectionCounts();
}
