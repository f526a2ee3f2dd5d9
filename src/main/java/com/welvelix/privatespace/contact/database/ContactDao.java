/*
 * Stores private contacts in the contact, phones and contact_items tables of private.db and
 * answers list, count and phone-number lookups over them. insertContact and updateContact run
 * buildContentValues to derive the display names, sort keys and sort tags from the card. They then
 * write the contact row and add one phones row per phone and one contact_items row per email under
 * the contact's id. Phone rows keep number_key and min_match built with PhoneNumberUtils; a lookup
 * builds the same keys for the queried number, selects rows by min_match and confirms each
 * candidate with CommonUtils.oneStartsWithOther. The list queries hand back open cursors whose
 * rows readConciseContact turns into ConciseContact objects, and most reads log a missing column
 * and return null, a default or what they had read instead of throwing.
 */
package com.welvelix.privatespace.contact.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.text.StringChecker;
import com.welvelix.privatespace.contact.ContactNameFormatter;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.PhoneTypeLabels;
import com.welvelix.privatespace.database.DatabaseManager;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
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
        // The context is kept for its Resources, which PhoneTypeLabels needs to turn a phone's
        // sub_type and label into type text.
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
        // Reads only the cursor's current row and never moves it, so the caller positions the
        // cursor first; cursors from queryAllContacts and queryContactsWithPhones carry every
        // column named here. Returns null for a null cursor or when any column is missing.
        ConciseContact contact = null;
        if (cursor != null) {

            try {
                int idIndex = cursor.getColumnIndexOrThrow("contact_id");
                int phoneIdIndex = cursor.getColumnIndexOrThrow("phone_id");
                int nameIndex = cursor.getColumnIndexOrThrow("display_name");
                int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
                int labelIndex = cursor.getColumnIndexOrThrow("label");
                int numberIndex = cursor.getColumnIndexOrThrow("number");
                // Every index is resolved before the object is built, so a missing column leaves
                // the result null rather than half filled.
                ConciseContact newContact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                newContact.setPhoneId(cursor.getLong(phoneIdIndex));
                // Both the numeric sub_type and the free-text label go to PhoneTypeLabels, just as
                // insertPhone stored them.
                newContact.setNumberType(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                        cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                newContact.setNumber(cursor.getString(numberIndex));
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
        // Builds: SELECT contact._id AS contact_id, phones._id AS phone_id, display_name,
        // sub_type, label, number FROM contact LEFT JOIN phones ON primary_phone = phones._id
        // ORDER BY sort_key. The aliases are needed because both tables have an _id column and
        // readConciseContact looks the two ids up by these names.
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

        // LEFT JOIN keeps one row per contact; a contact whose primary_phone matches no phone row
        // still appears, with null phone_id, sub_type, label and number.
        qb.append(" LEFT JOIN ");
        qb.append("phones");
        qb.append(" ON ");
        qb.append("primary_phone");
        qb.append(" = ");
        qb.append("phones._id");

        // sort_key starts with the character that became sort_key_tag in buildContentValues, so
        // this order keeps each tag's contacts together, and the column's NOCASE collation sorts
        // ASCII lower and upper case alike.
        qb.append(" ORDER BY ");
        qb.append("sort_key");

        Cursor c = DatabaseManager.getReadableDatabase().rawQuery(qb.toString(), null);
        // The cursor comes back already on its first row, or as null when there are no contacts; a
        // non-null cursor belongs to the caller, who must close it.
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
        // Returns ConciseContact.EMPTY rather than null when no row matches or a column is
        // missing, unlike findContactDetailsByNumber, which returns null.
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();

        ConciseContact contact = ConciseContact.EMPTY;

        // Builds: SELECT contact._id, display_name, number_key, sub_type, label FROM contact INNER
        // JOIN phones ON contact._id = phones.contact_id WHERE min_match = ?, one row per phone
        // whose key matches.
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
        // candidates; CommonUtils.oneStartsWithOther below decides the real match against number_key.
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});

            // _id resolves to contact._id, the only _id column selected, so the result carries the
            // contact id, not the phone id.
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("display_name");
            int numberIndex = cursor.getColumnIndexOrThrow("number_key");
            int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelIndex = cursor.getColumnIndexOrThrow("label");
            // Reduced with the same getStrippedReversed call that insertPhone used for number_key,
            // so both sides are compared in one form.
            String strippedNumber = PhoneNumberUtils.getStrippedReversed(number);

            // The first row that passes CommonUtils.oneStartsWithOther wins. The query has no ORDER BY, so with
            // several candidates the winner is not fixed.
            while (cursor.moveToNext()) {
                String numberKey = cursor.getString(numberIndex);
                if (CommonUtils.oneStartsWithOther(strippedNumber, numberKey)) {
                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                    contact.setNumberType(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                            cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                    // The caller's number is kept, not the stored one; this query does not select
                    // the number column.
                    contact.setNumber(number);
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

        // Counts every contact under its sort_key_tag, with or without phones. The two arrays are
        // parallel, so counts[i] belongs to tags[i], and when there are no contacts the callback
        // is not called at all.
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();

        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("sort_key_tag");
        qb.append(", COUNT(*) AS tag_count ");
        qb.append("FROM ");
        qb.append("contact");
        // No ORDER BY, so the order of the tags is whatever SQLite's grouping yields;
        // getSortKeyTagCountsForContacts sorts its groups explicitly.
        qb.append(" GROUP BY ");
        qb.append("sort_key_tag");
        Cursor cursor = db.rawQuery(qb.toString(), null);
        String[] sortKeyTags = null;
        int[] tagCounts = null;
        if (cursor.moveToFirst()) {
            // getCount is the number of groups, so each array has exactly one slot per tag and
            // index stays in range.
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
                // Both setters are called only after every row has been read, tags before counts;
                // a missing column skips both.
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
        // The inner join yields one row per phone, so a contact is counted once for each phone it
        // has: a contact tagged "A" with two phones adds 2 to the "A" count, and contacts without
        // phones are not counted. This matches queryContactsWithPhones, which also returns one row
        // per phone in sort_key order.
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        final StringBuilder qb = new StringBuilder();
        qb.append("SELECT ");
        qb.append("sort_key_tag");
        qb.append(", COUNT(*) AS tag_count");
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
        qb.append("contact_id");
        // The GROUP BY runs over the joined subquery, and the ORDER BY lists tags in ascending
        // order, which puts "#" before the letters.
        qb.append(") GROUP BY ");
        qb.append("sort_key_tag");
        qb.append(" ORDER BY ");
        qb.append("sort_key_tag");
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), null);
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

        // Same columns and aliases as queryAllContacts, but the INNER JOIN on contact_id returns
        // one row per phone and drops contacts with no phone, so a contact with three phones
        // appears three times. Returns a cursor on its first row, or null when empty; the caller
        // closes it.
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
        // Same min_match lookup as findContactByNumber, but it also reads spoof_name,
        // spoof_message and the stored number, and returns null instead of ConciseContact.EMPTY
        // when nothing matches or a column is missing.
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

        ConciseContact contact = null;
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});

            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("display_name");
            int spoofNameIndex = cursor.getColumnIndexOrThrow("spoof_name");
            int spoofMessageIndex = cursor.getColumnIndexOrThrow("spoof_message");
            int numberIndex = cursor.getColumnIndexOrThrow("number");
            int numberKeyIndex = cursor.getColumnIndexOrThrow("number_key");
            int subTypeIndex = cursor.getColumnIndexOrThrow("sub_type");
            int labelIndex = cursor.getColumnIndexOrThrow("label");

            // Computed once before the loop, in the same form insertPhone used for number_key.
            String strippedReversedNumber = PhoneNumberUtils.getStrippedReversed(number);

            // The first candidate that passes CommonUtils.oneStartsWithOther is returned, with the
            // number as stored in the row rather than the caller's argument.
            while (cursor.moveToNext()) {
                String phoneNumberKey = cursor.getString(numberKeyIndex);
                if (CommonUtils.oneStartsWithOther(strippedReversedNumber,
                        phoneNumberKey)) {
                    // get contact
                    contact = new ConciseContact(cursor.getLong(idIndex), cursor.getString(nameIndex));
                    // get more details
                    contact.setNumber(cursor.getString(numberIndex));
                    contact.setNumberType(PhoneTypeLabels.getPhoneTypeLabel(context.getResources(),
                            cursor.getInt(subTypeIndex), cursor.getString(labelIndex)));
                    // spoof_name and spoof_message are nullable TEXT columns and are copied as
                    // stored.
                    contact.setSpoofName(cursor.getString(spoofNameIndex));
                    contact.setSpoofMessage(cursor.getString(spoofMessageIndex));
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
        // Collects the min_match key of every phone row, with no join to contact; the HashSet
        // drops duplicates, since several numbers can share one key. Returns null when the phones
        // table has no rows, and an empty set if the column is missing.
        SQLiteDatabase db = DatabaseManager.getReadableDatabase();
        String[] cols = new String[]{"min_match"};

        Cursor cursor = null;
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
        // Returns only whether some phone row matches number; false also covers no candidates and
        // a missing column.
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
        // CommonUtils.oneStartsWithOther until one matches.
        String minMatch = PhoneNumberUtils.toCallerIDMinMatch(number);

        Cursor cursor = null;
        boolean contains = false;
        try {
            cursor = db.rawQuery(qb.toString(), new String[]{minMatch});
            int numberIndex = cursor.getColumnIndexOrThrow("number_key");
            // The !contains test ends the scan at the first match; getStrippedReversed is
            // recomputed for each candidate row.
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

    /**
     * Builds the contact row, deriving the display names, sort keys and sort tags from the card's
     * names. Nickname goes into "company", spoof name into "spoof_name" and spoof message into
     * "spoof_message"; readContact reads the same columns back, so both must change together.
     */
    private static ContentValues buildContentValues(ContactCard card) {
        String givenName = card.getGivenName();
        String familyName = card.getFamilyName();
        ContentValues values = new ContentValues();
        values.put("first_name", givenName);
        values.put("last_name", familyName);
        char sortKeyAltTag;
        char sortKeyTag;
        // With no names, the first phone number, or failing that the first email item's number
        // field, fills both display names and both sort keys; with neither, none of the four is
        // put and both sort key tags fall to "#".
        if (TextUtils.isEmpty(givenName) && TextUtils.isEmpty(familyName)) {
            String displayName;
            if (card.getPhones().size() > 0) {
                displayName = ((ContactDataItem) card.getPhones().get(0)).number;
                values.put("display_name", displayName);
                values.put("display_name_alt", displayName);
                values.put("sort_key", displayName);
                values.put("sort_key_alt", displayName);
            } else if (card.getEmails().size() > 0) {
                displayName = ((ContactDataItem) card.getEmails().get(0)).number;
                values.put("display_name", displayName);
                values.put("display_name_alt", displayName);
                values.put("sort_key", displayName);
                values.put("sort_key_alt", displayName);
            }
        } else if (StringChecker.isLatin(givenName + familyName)) {
            if (TextUtils.isEmpty(givenName)) {
                values.put("display_name", familyName);
                values.put("display_name_alt", familyName);
            } else if (TextUtils.isEmpty(familyName)) {
                values.put("display_name", givenName);
                values.put("display_name_alt", givenName);
            } else {
                values.put("display_name", givenName + ' ' + familyName);
                values.put("display_name_alt", familyName + ", " + givenName);
            }
            values.put("sort_key", values.getAsString("display_name"));
            values.put("sort_key_alt", values.getAsString("display_name_alt"));
        } else {
            // Other scripts join family and given name with no space, family first, and derive
            // both sort keys through ContactNameFormatter.formatContactName.
            values.put("display_name", familyName + givenName);
            values.put("display_name_alt", familyName + givenName);
            values.put("sort_key", ContactNameFormatter.formatContactName(values.getAsString("display_name")));
            values.put("sort_key_alt", ContactNameFormatter.formatContactName(values.getAsString("display_name_alt")));
        }
        // Sort keys not starting with a letter are prefixed with '#' and grouped under the '#' tag
        String sortKey = values.getAsString("sort_key");
        // Example: sort_key "5551234" starts below 'A', so it becomes "#5551234" with tag "#";
        // "ann lee" keeps its key and gets tag "A" through toUpperCase. A null or empty key gets
        // tag "#" and is left unchanged.
        if (TextUtils.isEmpty(sortKey)) {
            values.put("sort_key_tag", "#");
        } else {
            sortKeyTag = sortKey.charAt(0);
            if (sortKeyTag < 'A' || sortKeyTag > 'z') {
                sortKeyTag = '#';
                values.put("sort_key", sortKeyTag + sortKey);
            }
            values.put("sort_key_tag", String.valueOf(sortKeyTag).toUpperCase());
        }
        // sort_key_alt gets the same treatment on its own, so its tag can differ from
        // sort_key_tag; "Ann Lee" is tagged "A" while "Lee, Ann" is tagged "L".
        sortKey = values.getAsString("sort_key_alt");
        if (TextUtils.isEmpty(sortKey)) {
            values.put("sort_key_tag_alt", "#");
        } else {
            sortKeyAltTag = sortKey.charAt(0);
            if (sortKeyAltTag < 'A' || sortKeyAltTag > 'z') {
                sortKeyAltTag = '#';
                values.put("sort_key_alt", sortKeyAltTag + sortKey);
            }
            values.put("sort_key_tag_alt", String.valueOf(sortKeyAltTag).toUpperCase());
        }
        values.put("company", card.getNickname());
        values.put("spoof_name", card.getSpoofName());
        values.put("spoof_message", card.getSpoofMessage());
        return values;
    }

    /**
     * The contact row is inserted first because its generated _id becomes the contact_id of each
     * phone and email row that follows. Returns that id.
     */
    public final long insertContact(ContactCard card) {
        ContentValues values = buildContentValues(card);
        long contactId = this.databaseHelper.getWritableDatabase().insert("contact", null, values);
        // Phones go to the phones table with their lookup keys; emails go to contact_items through
        // insertContactItem.
        for (ContactDataItem item : (List<ContactDataItem>) card.getPhones()) {
            insertPhone(contactId, item.type, item.label, item.number, item.primary);
        }
        for (ContactDataItem item : (List<ContactDataItem>) card.getEmails()) {
            insertContactItem(contactId, item.type, item.label, item.number, item.primary);
        }
        return contactId;
    }

    /**
     * Rewrites the contact row by the card's id, then replaces all its phones and contact_items
     * rows with the card's lists, so added, changed and removed items need no comparison. Photos
     * are left alone. Children change only when exactly one contact row was updated; otherwise it
     * logs and returns false.
     */
    public final boolean updateContact(ContactCard card) {
        long contactId = card.getContactId();
        ContentValues values = buildContentValues(card);
        if (this.databaseHelper.getWritableDatabase().update("contact", values, "_id = ?", new String[]{String.valueOf(contactId)}) == 1) {
            // The old rows are deleted before the new ones go in; in the other order the fresh
            // rows would be deleted too.
            this.databaseHelper.getWritableDatabase().delete("contact_items", "contact_id = ?", new String[]{String.valueOf(contactId)});
            this.databaseHelper.getWritableDatabase().delete("phones", "contact_id = ?", new String[]{String.valueOf(contactId)});
            for (ContactDataItem item : (List<ContactDataItem>) card.getPhones()) {
                insertPhone(contactId, item.type, item.label, item.number, item.primary);
            }
            for (ContactDataItem item : (List<ContactDataItem>) card.getEmails()) {
                insertContactItem(contactId, item.type, item.label, item.number, item.primary);
            }
            return true;
        }
        LOG.error("Error occured when update contact, id=" + contactId);
        return false;
    }

    /**
     * Deletes only the contact row; the contact_deleted trigger from ContactSchema removes its
     * contact_items, photos and phones rows first. Returns true only when exactly one row was
     * deleted.
     */
    public final boolean deleteContact(long id) {
        if (this.databaseHelper.getWritableDatabase().delete("contact", "_id = ?", new String[]{String.valueOf(id)}) == 1) {
            return true;
        }
        LOG.error("Error occured when delete contact, id=" + id);
        return false;
    }

    /**
     * Reads the current row of a cursor over the whole contact table. Every index is looked up
     * before the card is built, so a missing column returns null. The company column holds the
     * nickname, as buildContentValues writes it.
     */
    private static ContactCard readContact(Cursor cursor) {
        ContactCard card = null;
        try {
            int idIndex = cursor.getColumnIndexOrThrow("_id");
            int firstNameIndex = cursor.getColumnIndexOrThrow("first_name");
            int lastNameIndex = cursor.getColumnIndexOrThrow("last_name");
            int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
            int spoofNameIndex = cursor.getColumnIndexOrThrow("spoof_name");
            int spoofMessageIndex = cursor.getColumnIndexOrThrow("spoof_message");
            int nicknameIndex = cursor.getColumnIndexOrThrow("company");
            card = new ContactCard(cursor.getString(firstNameIndex), cursor.getString(lastNameIndex), cursor.getString(spoofNameIndex), cursor.getString(spoofMessageIndex));
            card.setContactId(cursor.getLong(idIndex));
            card.setDisplayName(cursor.getString(displayNameIndex));
            card.setNickname(cursor.getString(nicknameIndex));
            return card;
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor");
            return card;
        }
    }

    /**
     * Loads the contact with this _id, then its phones and its emails, or returns null when no row
     * has that id or readContact fails. Both child queries use the id that readContact read from
     * the row.
     */
    public final ContactCard loadContact(long id) {
        ContactCard contact = null;
        Cursor cursor = this.databaseHelper.getReadableDatabase().query("contact", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            contact = readContact(cursor);
            if (contact != null) {
                Cursor cur = null;
                try {
                    cur = this.databaseHelper.getReadableDatabase().query("phones", new String[]{"sub_type", "label", "number", "is_primary"}, "contact_id = ?", new String[]{String.valueOf(contact.getContactId())}, null, null, null);
                    if (cur.moveToFirst()) {
                        int subTypeIndex = cur.getColumnIndexOrThrow("sub_type");
                        int labelIndex = cur.getColumnIndexOrThrow("label");
                        int numberIndex = cur.getColumnIndexOrThrow("number");
                        int isPrimaryIndex = cur.getColumnIndexOrThrow("is_primary");
                        do {
                            // insertPhone stores is_primary as 0 or 1; any non-zero value reads as
                            // primary.
                            contact.addPhone(cur.getInt(subTypeIndex), cur.getString(labelIndex), cur.getString(numberIndex), cur.getInt(isPrimaryIndex) != 0);
                        } while (cur.moveToNext());
                    }
                } catch (IllegalArgumentException e) {
                    LOG.error("column not exist in the cusor");
                } finally {
                    if (cur != null) {
                        cur.close();
                    }
                }
                cur = this.databaseHelper.getReadableDatabase().query("contact_items", null, "contact_id = ?", new String[]{String.valueOf(contact.getContactId())}, null, null, null);
                if (cur.moveToFirst()) {
                    try {
                        int mimeTypeIndex = cur.getColumnIndexOrThrow("mime_type");
                        int subTypeIndex = cur.getColumnIndexOrThrow("sub_type");
                        int labelIndex = cur.getColumnIndexOrThrow("label");
                        int dataIndex = cur.getColumnIndexOrThrow("data");
                        int isPrimaryIndex = cur.getColumnIndexOrThrow("is_primary");
                        do {
                            // mime_type 0, the only value insertContactItem writes, marks an
                            // email. Any other value throws IllegalStateException, which the
                            // IllegalArgumentException handler does not catch, so it reaches the
                            // caller.
                            switch (cur.getInt(mimeTypeIndex)) {
                                case 0:
                                    contact.addEmail(cur.getInt(subTypeIndex), cur.getString(labelIndex), cur.getString(dataIndex), cur.getInt(isPrimaryIndex) != 0);
                                    break;
                                default:
                                    throw new IllegalStateException("incorrect mime type");
                            }
                        } while (cur.moveToNext());
                    } catch (IllegalArgumentException e) {
                        LOG.error("column not exist in the cusor");
                    }
                }
                if (!cur.isClosed()) {
                    cur.close();
                }
            }
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return contact;
    }

    /**
     * Writes one contact_items row with mime_type 0, the value loadContact reads back as an email;
     * callers pass the item's number field as data. Returns the new row id, or -1 when SQLite
     * rejects the insert.
     */
    private long insertContactItem(long contactId, int type, String label, String data, boolean isPrimary) {
        SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mime_type", 0);
        values.put("sub_type", type);
        values.put("label", label);
        values.put("data", data);
        values.put("is_primary", isPrimary ? 1 : 0);
        return db.insert("contact_items", null, values);
    }

    private long insertPhone(long contactId, int type, String label, String number, boolean isPrimary) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("sub_type", type);
        values.put("label", label);
        values.put("number", number);
        // number_key and min_match are computed at write time with the same PhoneNumberUtils calls
        // the lookups apply to the queried number; changing the transform on one side only would
        // make stored rows stop matching.
        values.put("number_key", PhoneNumberUtils.getStrippedReversed(number));
        values.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(number));
        values.put("is_primary", isPrimary ? 1 : 0);
        return this.databaseHelper.getWritableDatabase().insert("phones", null, values);
    }

    /**
     * Finds phone rows of other contacts that match any of the card's phones and returns
     * (display_name, number) pairs, one per matching row; returns null when the card is null or
     * has no phones.
     */
    public final List findSimilarContacts(ContactCard card) {
        if (card == null || card.getPhones() == null || card.getPhones().size() <= 0) {
            return null;
        }
        List<Pair<String, String>> result = new LinkedList<>();
        List<ContactDataItem> phones = card.getPhones();
        int phoneCount = phones.size();
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT display_name");
        builder.append(", number");
        builder.append(", number_key");
        builder.append(" FROM contact INNER JOIN phones");
        builder.append(" ON contact._id=contact_id");
        // One placeholder per card phone. The indexed min_match narrows the candidates, then
        // CommonUtils.oneStartsWithOther compares the full number_key below.
        builder.append(" WHERE min_match IN(");
        // Example: a card with two phones gives min_match IN(?,?), and the placeholders get those
        // phones' min_match keys in list order.
        String[] selectionArgs = new String[phoneCount];
        for (int i = 0; i < phoneCount; i++) {
            if (i != 0) {
                builder.append(',');
            }
            builder.append('?');
        }
        builder.append(')');
        // A non-zero contact id leaves that contact's own phone rows out, so a saved card is not
        // reported as similar to itself.
        if (card.getContactId() != 0) {
            builder.append(" AND contact_id != " + card.getContactId());
        }
        for (int i = 0; i < phoneCount; i++) {
            selectionArgs[i] = PhoneNumberUtils.toCallerIDMinMatch(phones.get(i).number);
        }
        Cursor cursor = null;
        try {
            cursor = this.databaseHelper.getReadableDatabase().rawQuery(builder.toString(), selectionArgs);
            if (cursor.moveToFirst()) {
                String[] phoneNumbers = new String[phoneCount];
                for (int i = 0; i < phoneCount; i++) {
                    phoneNumbers[i] = PhoneNumberUtils.getStrippedReversed(phones.get(i).number);
                }
                int displayNameIndex = cursor.getColumnIndexOrThrow("display_name");
                int numberKeyIndex = cursor.getColumnIndexOrThrow("number_key");
                int numberIndex = cursor.getColumnIndexOrThrow("number");
                do {
                    String numberKey = cursor.getString(numberKeyIndex);
                    // Each row is added at most once, because the loop breaks at the first card
                    // phone that matches. A row whose min_match matched but whose number_key fails
                    // the check is skipped.
                    for (String tmpKey : phoneNumbers) {
                        if (CommonUtils.oneStartsWithOther(tmpKey, numberKey)) {
                            result.add(Pair.create(cursor.getString(displayNameIndex), cursor.getString(numberIndex)));
                            break;
                        }
                    }
                } while (cursor.moveToNext());
            }
            // The list is returned even when empty; a missing column also yields the empty list,
            // since every index is read before the loop.
            return result;
        } catch (IllegalArgumentException e) {
            LOG.error("column not exist in the cusor");
            return result;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
