package com.welvelix.privatespace.contact.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;
import com.welvelix.privatespace.database.DatabaseManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class ContactDao.
 */
public class ContactDao {

    /**
     * The Constant LOG.
     */
    private static final Logger LOG = new Logger(ContactDao.class.getName());

    /**
     * Columns selected after the contact id and phone id when listing contacts.
     */
    private static final String[] QUERY_COLUMNS = new String[]{"display_name", "sub_type", "label", "number"};

    /**
     * The database helper.
     */
    private DatabaseManager databaseHelper;

    /**
     * The context.
     */
    private Context context;

    /**
     * Instantiates a new contact dao.
     *
     * @param context the context
     */
    public ContactDao(Context context) {
        this.context = context;
        databaseHelper = new DatabaseManager(this.context, "private.db");
    }

    /**
     * Read concise contact.
     *
     * @param context the context
     * @param cursor  the cursor
     * @return the concise contact
     */
    public static ConciseContact readConciseContact(Context context, Cursor cursor) {
        // Returns null when the cursor is null or lacks an expected column. The cursor is read at
        // its current row and is neither moved nor closed.
        ConciseContact contact = null;
        if (cursor != null) {

            try {
                // Needs the contact_id and phone_id aliases that queryAllContacts and
                // queryContactsWithPhones produce.
                int idIndex = cursor.getColumnIndexOrThrow("contact_id");
                int photoIdIndex = cursor.getColumnIndexOrThrow("phone_id");
                int nameIndex = cursor.getColumnIndexOrThrow("display_name");
                int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
                int labelIndex = cursor.getColumnIndexOrThrow("label");
                int numberIndex = cursor.getColumnIndexOrThrow("number");
                ConciseContact newContact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                newContact.setPhotoId(cursor.getLong(photoIdIndex));
                newContact.setPhone(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                        cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                newContact.setEmail(cursor.getString(numberIndex));
                contact = newContact;
            } catch (IllegalArgumentException e) {
                LOG.error("column not exist in the cusor, " + e.getMessage());
            }
        }
        return contact;
    }

    /**
     * Query all contacts.
     *
     * @return the cursor
     */
    public final Cursor queryAllContacts() {
        // Lists every contact with at most its primary phone, sorted by sort_key.
        final StringBuilder qb = new StringBuilder();

        qb.append("SELECT ");
        qb.append("contact._id");
        qb.append(" AS ");
        qb.append("contact_id");

        qb.append(", ");
        qb.append("phones._id");
        qb.append(" AS ");
        qb.append("phone_id");

        // These names are unqualified, so each must exist in only one of contact and phones, or
        // SQLite rejects the query as ambiguous.
        for (int i = 0; i < QUERY_COLUMNS.length; i++) {
            qb.append(", ");
            qb.append(QUERY_COLUMNS[i]);
        }

        qb.append(" FROM ");
        qb.append("contact");

        // A LEFT JOIN keeps contacts whose primary_phone is null or points at no row. For those
        // contacts the phone columns come back null.
        qb.append(" LEFT JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("primary_phone");
        qb.append(" = ");
        qb.append("phones._id");

        qb.append(" ORDER BY ");
        qb.append("sort_key");

        // Returns null instead of an empty cursor. A non-null cursor is already on its first row,
        // and the caller must close it.
        Cursor c = DatabaseManager.getReadableDatabase().rawQuery(qb.toString(), null);
        if (!c.moveToFirst()) {
            if (c != null) {
                c.close();
            }
            c = null;
        }
        return c;
    }

    /**
     * Find contact by number.
     *
     * @param number the number
     * @return the concise contact
     */
    public final ConciseContact findContactByNumber(String number) {
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();

        // Returned unchanged when no row matches or a column is missing, so callers get EMPTY,
        // never null.
        ConciseContact contact = ConciseContact.EMPTY;

        StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("contact._id");
        qb.append(", ");
        qb.append("display_name");
        qb.append(", ");
        qb.append("number_key");
        qb.append(", ");
        qb.append("sub_type");
        qb.append(", ");
        qb.append("label");

        qb.append(" FROM ");
        qb.append("contact");
        qb.append(" INNER JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("contact._id");
        qb.append(" = ");
        qb.append("phones.contact_id");
        qb.append(" WHERE ");
        qb.append("min_match = ?");

        // min_match is a short key built from the number's trailing digits. It only narrows the
        // candidates; CommonUtils below decides the real match against number_key.
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});

            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("display_name");
            int numberIndex = cursor.getColumnIndexOrThrow("number_key");
            int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelIndex = cursor.getColumnIndexOrThrow("label");
            String strippedNumber = PhoneNumberUtils.getStrippedReversed(number);

            // The first row that passes CommonUtils wins. The query has no ORDER BY, so with
            // several candidates the winner is not fixed.
            while (cursor.moveToNext()) {
                String number2 = cursor.getString(numberIndex);
                if (CommonUtils.oneStartsWithOther(strippedNumber, number2)) {
                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                    contact.setPhone(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                            cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                    // The result keeps the queried number, not the stored one.
                    contact.setEmail(number);
                    break;
                }
            }

        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Fill sort key tag count.
     *
     * @param callback the callback
     */
    public final void getSortKeyTagCounts(TagCountCallback callback) {

        // Counts every contact per sort_key_tag. There is no ORDER BY, so groups come back in
        // whatever order SQLite returns.
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();

        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("sort_key_tag");
        qb.append(", COUNT(*) AS tag_count ");
        qb.append("FROM ");
        qb.append("contact");
        qb.append(" GROUP BY ");
        qb.append("sort_key_tag");
        Cursor cursor = db.rawQuery(qb.toString(), null);
        String[] sortKeyTags = null;
        int[] tagCounts = null;
        // With no rows the callback is never called. The arrays get one slot per distinct tag from
        // getCount, so index stays below length.
        if (cursor.moveToFirst()) {
            int length = cursor.getCount();
            sortKeyTags = new String[length];
            tagCounts = new int[length];
            int index = 0;
            try {
                int tagIndex = cursor.getColumnIndexOrThrow("sort_key_tag");
                int countIndex = cursor.getColumnIndexOrThrow("tag_count");
                do {
                    sortKeyTags[index] = cursor.getString(tagIndex);
                    tagCounts[index] = cursor.getInt(countIndex);
                    index++;
                } while (cursor.moveToNext());
                // These are parallel arrays: tagCounts[i] belongs to sortKeyTags[i].
                callback.setTags(sortKeyTags);
                callback.setTagCounts(tagCounts);
            } catch (IllegalArgumentException e) {
                LOG.error("column not exist in the cusor, " + e.getMessage());
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Sort key tag counts over the contacts that have phones.
     *
     * @param callback the callback
     */
    public final void getSortKeyTagCountsForContacts(TagCountCallback callback) {
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("sort_key_tag");
        qb.append(", COUNT(*) AS tag_count");
        // The inner join yields one row per phone. A contact with two phones adds 2 to its tag's
        // count, and a contact with no phone adds 0.
        qb.append(" FROM (");
        qb.append("SELECT ");
        qb.append("sort_key_tag");
        qb.append(" FROM ");
        qb.append("contact");
        qb.append(" INNER JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("contact._id");
        qb.append(" = ");
        // Unqualified contact_id resolves to phones.contact_id, since the contact table has no
        // such column.
        qb.append("contact_id");
        qb.append(") GROUP BY ");
        qb.append("sort_key_tag");
        qb.append(" ORDER BY ");
        qb.append("sort_key_tag");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), null);
            // The callback is skipped when no contact has a phone or a column is missing. Here the
            // groups are ordered by tag.
            if (cursor.moveToFirst()) {
                int length = cursor.getCount();
                String[] sortKeyTags = new String[length];
                int[] tagCounts = new int[length];
                int index = 0;
                int tagIndex = cursor.getColumnIndexOrThrow("sort_key_tag");
                int countIndex = cursor.getColumnIndexOrThrow("tag_count");
                do {
                    sortKeyTags[index] = cursor.getString(tagIndex);
                    tagCounts[index] = cursor.getInt(countIndex);
                    index++;
                } while (cursor.moveToNext());
                callback.setTags(sortKeyTags);
                callback.setTagCounts(tagCounts);
            }
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Query contacts with phones.
     *
     * @return the cursor
     */
    public final Cursor queryContactsWithPhones() {

        // Returns one row per phone, not per contact: a contact with three phones appears three
        // times. queryAllContacts, by contrast, joins only the primary phone.
        final StringBuilder qb = new StringBuilder();

        qb.append("SELECT ");
        qb.append("contact._id");
        qb.append(" AS ");
        qb.append("contact_id");

        qb.append(", ");
        qb.append("phones._id");
        qb.append(" AS ");
        qb.append("phone_id");

        for (int i = 0; i < QUERY_COLUMNS.length; i++) {
            qb.append(", ");
            qb.append(QUERY_COLUMNS[i]);
        }
        qb.append(" FROM ");
        qb.append("contact");
        qb.append(" INNER JOIN ");

        qb.append("phones");
        qb.append(" ON ");
        qb.append("contact._id");
        qb.append(" = ");
        qb.append("contact_id");

        qb.append(" ORDER BY ");
        qb.append("sort_key");

        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(qb.toString(), null);
        // Null when empty; otherwise the cursor is on its first row and owned by the caller.
        if (!cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            cursor = null;
        }
        return cursor;
    }


    /**
     * Find contact details.
     *
     * @param number the number
     * @return the concise contact
     */
    public final ConciseContact findContactDetailsByNumber(String number) {
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        // build query sql
        StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("contact._id");
        qb.append(", ");
        qb.append("display_name");
        qb.append(", ");
        qb.append("spoof_name");
        qb.append(", ");
        qb.append("spoof_message");
        qb.append(", ");
        qb.append("number");
        qb.append(", ");
        qb.append("number_key");
        qb.append(", ");
        qb.append("sub_type");
        qb.append(", ");
        qb.append("label");

        qb.append(" FROM ");
        qb.append("contact");
        qb.append(" INNER JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("contact._id");
        qb.append(" = ");
        qb.append("phones.contact_id");
        qb.append(" WHERE ");
        qb.append("min_match = ?");

        // Stays null when nothing matches, unlike findContactByNumber, which returns
        // ConciseContact.EMPTY.
        ConciseContact contact = null;
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});

            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("display_name");
            int addresIndex = cursor.getColumnIndexOrThrow("spoof_name");
            int noteIndex = cursor.getColumnIndexOrThrow("spoof_message");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int numberKeyIndex = cursor.getColumnIndexOrThrow("number_key");
            int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelIndex = cursor.getColumnIndexOrThrow("label");

            String strippedReversedNumber = PhoneNumberUtils.getStrippedReversed(number);

            while (cursor.moveToNext()) {
                String phoneNumberKey = cursor.getString(numberKeyIndex);
                if (CommonUtils.oneStartsWithOther(strippedReversedNumber,
                        phoneNumberKey)) {
                    // get contact
                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                    // get more details
                    contact.setEmail(cursor.getString(numberIndex));
                    contact.setPhone(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                            cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                    // spoof_name and spoof_message travel in the address and note fields.
                    contact.setAddress(cursor.getString(addresIndex));
                    contact.setNote(cursor.getString(noteIndex));
                    // first match found, stop search
                    break;
                }
            }
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contact;
    }

    /**
     * Gets the min match set.
     *
     * @return the min match set
     */
    public final Set<String> getMinMatchSet() {
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        String[] cols = new String[]{"min_match"};

        Cursor cursor = null;
        // Null, not an empty set, when phones has no rows or the column is missing. Duplicate keys
        // collapse into one entry.
        Set<String> minMatchSet = null;
        try {
            cursor = db.query("phones", cols, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                minMatchSet = new HashSet<String>();

                int minMatchIndex = cursor.getColumnIndexOrThrow("min_match");
                do {
                    minMatchSet.add(cursor.getString(minMatchIndex));
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return minMatchSet;
    }

    /**
     * Contains number.
     *
     * @param number the number
     * @return true, if successful
     */
    public final boolean containsNumber(String number) {
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();

        StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("number_key");
        qb.append(" FROM ");
        qb.append("contact");
        qb.append(" INNER JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("contact._id");
        qb.append(" = ");
        qb.append("phones.contact_id");
        qb.append(" WHERE ");
        qb.append("min_match = ?");
        // Several numbers can share min_match, so each row with the key is checked with
        // CommonUtils until one matches.
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        // Stays false when there is no candidate, the match fails or a column is missing.
        boolean contains = false;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});
            int numberIndex = cursor.getColumnIndexOrThrow("number_key");
            while (!contains && cursor.moveToNext()) {
                contains = (CommonUtils.oneStartsWithOther(
                        PhoneNumberUtils.getStrippedReversed(number),
                        cursor.getString(numberIndex)));
            }
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor, " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contains;
    }

}
