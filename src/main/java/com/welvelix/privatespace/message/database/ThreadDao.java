/*
 * Stores conversations and their participant addresses in two SQLite tables. The addr table holds
 * one row per phone address, with keys for loose number matching. The threads table holds one row
 * per conversation, and its recipient_ids column lists the sorted addr ids joined by commas.
 * buildRecipientIds turns a set of addresses into that string and inserts any missing addr rows,
 * so getThreadIdByRecipients and createThread match or create threads by exact string equality.
 * parseThread rebuilds a MessageThread from a threads row, turning each addr id into a Recipient
 * with contact details; all reads and writes go through the dbHelper field.
 */
package com.welvelix.privatespace.message.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.database.DatabaseManager;
import com.welvelix.privatespace.message.model.MessageThread;
import com.welvelix.privatespace.message.model.Recipient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes the "threads" and "addr" tables of private.db. Every query here goes through
 * dbHelper.
 */
public class ThreadDao extends DatabaseManager {

    private static final Logger LOG = new Logger(ThreadDao.class.getName());

    /**
     * Used only by parseThread to resolve a contact's display name.
     */
    private Context context = null;
    private DatabaseManager dbHelper;
    /**
     * Looks up the contact behind each recipient address while threads are parsed.
     */
    private ContactLookup contactFinder = null;

    public ThreadDao(Context context) {
        super(context, "private.db");
        dbHelper = new DatabaseManager(context, "private.db");
        this.context = context;
        contactFinder = new ContactManager(context);
    }

    /**
     * Returns the addr row id matching the address, or -1 when the address is null or no row
     * matches. The min_match query only narrows the candidates. The first row, in address order,
     * whose number_key passes CommonUtils.oneStartsWithOther against the address wins.
     */
    private long findAddressId(String address) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        long id = -1;
        if (address != null) {
            // Several stored addresses can share this key, which is why each candidate row is
            // checked again in the loop below.
            String minMatch = PhoneNumberUtils.toCallerIDMinMatch(address);
            cursor = db.query("addr", null, "min_match = ?",
                    new String[] { minMatch }, null, null, "address", null);
            if (cursor.moveToFirst()) {
                int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
                int keyColumnIndex = cursor.getColumnIndexOrThrow("number_key");
                // Built the same way buildRecipientIds builds number_key, so both sides of the
                // comparison use the same stripped, reversed form.
                String key = PhoneNumberUtils.getStrippedReversed(address);
                do {
                    String value = cursor.getString(keyColumnIndex);
                    if (CommonUtils.oneStartsWithOther(key, value)) {
                        id = cursor.getLong(idColumnIndex);
                        break;
                    }
                } while ((cursor.moveToNext()));
            }
            // The cursor only exists when an address was given, so closing happens inside this
            // branch.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Turns the current threads row into a MessageThread, or returns null when
     * getColumnIndexOrThrow finds an expected column missing; the cursor is read but not moved or
     * closed.
     */
    private MessageThread parseThread(Cursor cursor) {
        try {
            int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
            int dateColumnIndex = cursor.getColumnIndexOrThrow("date");
            int messageCountColumnIndex = cursor.getColumnIndexOrThrow("message_count");
            int recipientIdsColumnIndex = cursor.getColumnIndexOrThrow("recipient_ids");
            int snippetColumnIndex = cursor.getColumnIndexOrThrow("snippet");
            int readColumnIndex = cursor.getColumnIndexOrThrow("read");
            int typeColumnIndex = cursor.getColumnIndexOrThrow("type");
            int errorColumnIndex = cursor.getColumnIndexOrThrow("error");
            int hasAttachmentColumnIndex = cursor.getColumnIndexOrThrow("has_attachment");
            if (cursor != null) {
                long date = cursor.getLong(dateColumnIndex);
                Date d = new Date();
                d.setTime(date);
                String snippet = cursor.getString(snippetColumnIndex);
                MessageThread thread = new MessageThread(cursor
                        .getLong(idColumnIndex), snippet, d);
                String recipientIds = cursor.getString(recipientIdsColumnIndex);
                // A value such as "3,7,12" yields three addr ids, each looked up with its own
                // query.
                String[] addressIds = recipientIds.split(",");
                Set<Recipient> recipients = new HashSet<Recipient>();
                for (String addressId : addressIds) {
                    // A non-numeric entry throws NumberFormatException, which is an
                    // IllegalArgumentException, so the whole row parses to null; this includes the
                    // empty string that an empty recipient set produces.
                    long id = Long.valueOf(addressId);
                    Recipient recipient = null;
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    // Ids of zero or below, such as the -1 that a failed addr insert returns, give
                    // no recipient.
                    if (id > 0) {
                        Cursor addrCursor = db.query("addr", null, "_id = ?",
                                new String[] { String.valueOf(id) }, null, null, null, null);
                        if (addrCursor.moveToFirst()) {
                            int addrIdColumnIndex = addrCursor.getColumnIndexOrThrow("_id");
                            int addrAddressColumnIndex = addrCursor.getColumnIndexOrThrow("address");
                            recipient = new Recipient(addrCursor.getLong(addrIdColumnIndex),
                                    addrCursor.getString(addrAddressColumnIndex));
                        }

                        if (addrCursor != null && !addrCursor.isClosed()) {
                            addrCursor.close();
                        }
                        // An id with no addr row is dropped from the set rather than failing the
                        // thread.
                        if (recipient != null) {
                            ConciseContact contact = contactFinder.findConciseContact(recipient
                                    .getAddress());
                            if (contact != null) {
                                recipient.setContactId(contact.getContactId());
                                recipient.setDisplayName(contact.resolveDisplayName(context));
                            }

                            recipients.add(recipient);
                        }
                    }
                }
                thread.setRecipients(recipients);
                thread.setType(cursor.getInt(typeColumnIndex));
                thread.setMessageCount(cursor.getInt(messageCountColumnIndex));
                // The triggers set read to 1 only when the thread has no sms row with read = 0.
                thread.setRead(cursor.getInt(readColumnIndex) == 1);
                thread.setErrorCount(cursor.getInt(errorColumnIndex));
                // Any positive count counts as having an attachment.
                thread.setHasAttachment(cursor.getInt(hasAttachmentColumnIndex) > 0);
                return thread;
            }
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor");
        }
        return null;
    }

    /**
     * Because the ids are sorted, the same set of addresses always gives the same string:
     * addresses that resolve to ids 12, 3 and 7 give "3,7,12". A null set gives "".
     */
    private String buildRecipientIds(Set<String> recipients) {
        if (recipients != null) {
            // Format the set of recipients into a single string of sorted address ids,
            // adding addresses that are not stored yet.
            List<String> members = new ArrayList<String>(recipients);
            List<Long> recipientIds = new ArrayList<Long>();
            for (String address : members) {
                long addressId = findAddressId(address);
                // A lookup that finds nothing returns -1. The new row stores the same number_key
                // and min_match that findAddressId queries, so the next lookup of this address
                // finds it.
                if (addressId <= 0) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("address", address);
                    values.put("number_key", PhoneNumberUtils
                            .getStrippedReversed(address));
                    values.put("min_match",
                            PhoneNumberUtils.toCallerIDMinMatch(address));
                    // On failure insert returns -1, which is added as is and later skipped by
                    // parseThread's id > 0 check.
                    addressId = db.insert("addr", null, values);
                }
                recipientIds.add(addressId);
            }
            Collections.sort(recipientIds);
            StringBuilder newRecipientId = new StringBuilder("");
            for (Long recipientId : recipientIds) {
                if (newRecipientId.length() == 0) {
                    newRecipientId.append(recipientId);
                } else {
                    newRecipientId.append("," + recipientId);
                }
            }
            return newRecipientId.toString();
        }
        return "";
    }

    /**
     * Returns the id of the thread whose recipient_ids equals the set's string exactly, or -1 when
     * none matches or recipients is null. Building the string can insert addr rows even though
     * only threads is read.
     */
    public final long getThreadIdByRecipients(Set<String> recipients) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long id = -1;

        if (recipients != null) {
            String recipientIds = buildRecipientIds(recipients);
            // The limit of "1" keeps only the first match if several threads share the same
            // recipients.
            Cursor cursor = db.query("threads", new String[] { "_id" },
                    "recipient_ids = ?", new String[] { recipientIds }, null, null, null, "1");

    		if (cursor.moveToFirst()) {
    			id = cursor.getLong(0);
    		}

    		if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    public final MessageThread getThread(long threadId) {
        MessageThread thread = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Ids of zero or below skip the query and return null.
        if (threadId > 0) {
            Cursor cursor = db.query("threads", null, "_id = ?", new String[] { String.valueOf(threadId) },
                    null, null, "date", null);
            if (cursor.moveToFirst()) {
                thread = parseThread(cursor);
            }

            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return thread;
    }

    /**
     * A null snippet writes nothing and returns false; true means at least one threads row
     * changed.
     */
    public final boolean updateSnippet(long threadId, String snippet) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        int result = 0;
        if (snippet != null) {
            values.put("snippet", snippet);
            db = dbHelper.getWritableDatabase();
            result = db.update("threads", values, "_id = ?",
                    new String[] { String.valueOf(threadId) });
        }
        return result > 0;
    }

    public final long createThread(Set<String> recipients) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        String recipientIds = buildRecipientIds(recipients);
        // Stored in milliseconds, the same unit the sms triggers write.
        values.put("date", new Date().getTime());
        values.put("recipient_ids", recipientIds);
        // Type 0 marks a thread with one recipient, 1 a thread with several.
        values.put("type", (recipients.size() == 1 ? 0 : 1));

        // message_count keeps its default of 0, so getAllThreads leaves the thread out until an
        // sms trigger counts a message for it. Returns the new row id, or -1 when the insert
        // fails.
        return db.insert("threads", null, values);
    }

    public final boolean deleteThread(long threadId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int result = 0;
        if (threadId > 0) {
            // The thread_deleted trigger removes the thread's sms rows before this row goes.
            result = db.delete("threads", "_id = ?", new String[] {String.valueOf(threadId)});
        }
        return result > 0;
    }

    public final List getAllThreads() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<MessageThread> threads = new LinkedList<MessageThread>();
        // Newest first, and only threads whose trigger-kept count is non-zero; sms rows of type 3
        // are left out of that count.
        Cursor cursor = db.query("threads", null, "message_count!=0", null, null, null,
                "date desc", null);
        if (cursor.moveToFirst()) {
            do {
                MessageThread thread = parseThread(cursor);
                // Rows that parseThread rejects are skipped, so the list can be shorter than the
                // query result.
                if (thread != null) {
                    threads.add(thread);
                }
            } while (cursor.moveToNext());
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return threads;
    }

}
