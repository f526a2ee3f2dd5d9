/*
 * Wraps a contacts cursor for a sectioned list and derives an A–Z section index from the sort key
 * column. swapCursor takes ownership of a cursor, caches its row count and looks up the id,
 * display name and sort_key columns; a cursor missing any of them is closed and dropped.
 * buildIndex must run after swapCursor to fill the section titles and counts. It groups
 * consecutive rows only, so the cursor has to be ordered by sort_key, as
 * ContactDataAccess.queryContacts orders it. Label, number and concise contact lookups return
 * nothing here.
 */
package com.welvelix.privatespace.contact.database;

import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.ContactCursorSource;
import com.welvelix.privatespace.contact.model.ConciseContact;

import java.util.ArrayList;

public class SectionedContactCursor implements ContactCursorSource {

    private static final Logger log = new Logger(SectionedContactCursor.class.getSimpleName());

    /**
     * Row count of the current cursor, or 0 when there is no cursor; moveToPosition checks
     * positions against it.
     */
    private int count;
    private int displayNameColumn;
    private int idColumn;
    private int sortKeyColumn;

    /**
     * Parallel arrays filled by buildIndex: sections[i] is a title and sectionCounts[i] is its
     * number of rows. They stay null until buildIndex runs, and swapCursor does not clear them.
     */
    private String[] sections;
    private int[] sectionCounts;

    private Cursor cursor;

    @Override
    public final void copyLabelToBuffer(Context context, CharArrayBuffer buffer) {
        // Setting sizeCopied to 0 marks the buffer as empty, since this source has no label.
        buffer.sizeCopied = 0;
    }

    @Override
    public final void copyDisplayNameToBuffer(CharArrayBuffer buffer) {
        cursor.copyStringToBuffer(displayNameColumn, buffer);
    }

    @Override
    public final void copyNumberToBuffer(CharArrayBuffer buffer) {
        // This source has no number, so the buffer is marked as empty.
        buffer.sizeCopied = 0;
    }

    @Override
    public final int[] getSectionCounts() {
        return sectionCounts;
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final ConciseContact getConciseContact(Context context, int position) {
        return null;
    }

    /**
     * Reads the row the cursor is on, so moveToPosition has to be called first.
     */
    @Override
    public final long getContactId() {
        return cursor.getLong(idColumn);
    }

    @Override
    public final String[] getSectionTitles() {
        return sections;
    }

    /**
     * Returns false if any of the three columns is absent, letting swapCursor reject the cursor.
     */
    private boolean initColumnIndexes() {
        try {
            idColumn = cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
            displayNameColumn =
                    cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
            sortKeyColumn = cursor.getColumnIndexOrThrow("sort_key");
        } catch (IllegalArgumentException e) {
            log.error("column not exist in the cusor");
            return false;
        }

        return true;
    }

    /**
     * Closes the previous cursor first, so a caller must not use a cursor after swapping it out.
     * Passing null releases the current cursor and resets count to 0.
     */
    @Override
    public final void swapCursor(Cursor newCursor) {

        if (cursor != null) {
            cursor.close();
        }

        cursor = newCursor;
        if (cursor != null) {
            count = cursor.getCount();

            if (initColumnIndexes()) {
                // it's fine
            } else {
                log.error("initialize indexes failed");
                cursor.close();
                cursor = null;
                count = 0;
            }
        } else {
            count = 0;
        }

    }

    @Override
    public final boolean moveToPosition(int position) {

        boolean result = false;
        // Only positions below count are passed on to the cursor; otherwise nothing moves and
        // false is returned.
        if (cursor != null && position < count) {
            cursor.moveToPosition(position);
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * One pass over the cursor that run-length encodes the first letters of the sort keys. It does
     * nothing if there is no cursor or the cursor is empty, and it leaves the cursor past its last
     * row.
     */
    public final void buildIndex() {

        if (cursor == null) {
            return;
        }

        if (!cursor.moveToFirst()) {
            return;
        }

        ArrayList sectionList = new ArrayList(); // section name
        ArrayList sectionCountList = new ArrayList(); // section count

        String indexName = null; // section name
        int indexCount = 0; // section count
        String indexLetter = null;

        do {
            try {
                // Example: "zhang" gives "Z" and "1st" gives "#". A null or empty sort key throws
                // inside the try and also lands in "#".
                indexLetter = cursor.getString(sortKeyColumn).substring(0, 1).toUpperCase();
                if (indexLetter.charAt(0) < 'A' || indexLetter.charAt(0) > 'Z') {
                    indexLetter = "#";
                }
            } catch (Exception e) {
                log.error(e.getMessage());
                indexLetter = "#";
            }

            // The first row starts the first section.
            if (indexName == null) {
                indexName = indexLetter;
            }

            // Keys starting A, A, B, 9 give sections [A, B, #] with counts [2, 1, 1]; a letter
            // that comes back later starts a new section.
            if (indexLetter.equals(indexName)) {
                indexCount++;

            } else {
                sectionCountList.add(indexCount);
                sectionList.add(indexName);

                indexName = indexLetter;
                indexCount = 1;
            }


        } while (cursor.moveToNext());

        // The last run is still open when the loop ends, so it is added here.
        sectionCountList.add(indexCount);
        sectionList.add(indexName);

        int sectionSize = sectionList.size();

        // create sections
        sections = new String[sectionSize];
        sections = (String[]) sectionList.toArray(sections);

        // create counts
        sectionCounts = new int[sectionSize];
        for (int i = 0; i < sectionCounts.length; i++) {
            sectionCounts[i] = (Integer) sectionCountList.get(i);
        }

    }

}
