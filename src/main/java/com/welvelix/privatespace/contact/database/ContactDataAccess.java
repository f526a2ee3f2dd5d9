/*
 * Reads, inserts and deletes device contacts through the ContactsContract provider, using a
 * ContentResolver taken from the stored context for every call. queryContacts returns a live
 * cursor listing contacts, which SectionedContactCursor can consume. loadContact and loadPhoto
 * fold one contact's Data rows into a ContactCard or ContactPhoto. addContact turns a card into a
 * single insert batch. deleteContact resolves the contact's lookup key and deletes through it. The
 * context is the only state, so calls may come in any order.
 */
package com.welvelix.privatespace.contact.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactDataItem;
import com.welvelix.privatespace.contact.model.ContactPhoto;

import java.util.ArrayList;
import java.util.List;

public class ContactDataAccess {

    private static final Logger log = new Logger(ContactDataAccess.class.getSimpleName());

    /**
     * Source of the ContentResolver that each method fetches afresh.
     */
    private Context context;

    public ContactDataAccess(Context context) {
        this.context = context;
    }

    /**
     * These are the three columns that SectionedContactCursor.initColumnIndexes looks up by name;
     * dropping one makes that class reject the cursor.
     */
    private static final String[] projection = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME,
        "sort_key"
    };

    /**
     * The caller owns the returned cursor and must close it; SectionedContactCursor.swapCursor
     * closes the cursor it is replacing.
     */
    public final Cursor queryContacts() {
        // only contacts in visible groups, ordered by sort key
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, projection,
                ContactsContract.Contacts.IN_VISIBLE_GROUP + "=1", null, "sort_key");

        return cursor;
    }

    /**
     * Reads every Data row of the contact, whatever its mimetype, and lets each row's MIMETYPE
     * decide which columns mean something. If the contact has no rows, or a column lookup throws,
     * the card comes back empty rather than null.
     */
    public final ContactCard loadContact(long contactId) {
        ContactCard card = new ContactCard();
        Cursor cursor = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor =
                    resolver.query(Data.CONTENT_URI, null, Data.CONTACT_ID + " = ?",
                            new String[] {
                                String.valueOf(contactId)
                            }, null);

            // The index constants alias the provider's generic data columns (Phone.NUMBER,
            // Email.DATA and Organization.COMPANY all name DATA1), so several indices can be
            // equal; only the MIMETYPE check tells which meaning applies to a row.
            if (cursor.moveToFirst()) {
                // get the colume
                int mimeTypeColumn = cursor.getColumnIndexOrThrow(Data.MIMETYPE);

                int givenNameColumn = cursor.getColumnIndexOrThrow(StructuredName.GIVEN_NAME);
                int familyNameColumn = cursor.getColumnIndexOrThrow(StructuredName.FAMILY_NAME);

                int phoneColumn = cursor.getColumnIndexOrThrow(Phone.NUMBER);
                int phoneTypeColumn = cursor.getColumnIndexOrThrow(Phone.TYPE);
                int phoneLabelColumn = cursor.getColumnIndexOrThrow(Phone.LABEL);
                int phonePrimaryColumn = cursor.getColumnIndexOrThrow(Phone.IS_PRIMARY);

                int emailColumn = cursor.getColumnIndexOrThrow(Email.DATA);
                int emailTypeColumn = cursor.getColumnIndexOrThrow(Email.TYPE);
                int emailLabelColumn = cursor.getColumnIndexOrThrow(Email.LABEL);
                int emailPrimaryColumn = cursor.getColumnIndexOrThrow(Email.IS_PRIMARY);

                int companyColumn = cursor.getColumnIndexOrThrow(Organization.COMPANY);

                do {
                    String mimeType = cursor.getString(mimeTypeColumn);

                    // If more than one name row exists, the last one read overwrites the earlier
                    // ones.
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // add name
                        String givenName = cursor.getString(givenNameColumn);
                        String familyName = cursor.getString(familyNameColumn);
                        card.setGivenName(givenName);
                        card.setFamilyName(familyName);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // add phone number
                        String phone = cursor.getString(phoneColumn);
                        int phoneType = cursor.getInt(phoneTypeColumn);
                        String phoneLabel = cursor.getString(phoneLabelColumn);

                        // Maps provider phone types to the card's codes: 0 custom, 1 mobile, 2
                        // home, 3 work, 4 other. Types not listed, such as fax, keep the starting
                        // value 4. For example, TYPE_WORK gives 3.
                        int cardType = 4;
                        switch (phoneType) {
                            case Phone.TYPE_CUSTOM:
                                cardType = 0;
                                break;
                            case Phone.TYPE_OTHER:
                                cardType = 4;
                                break;
                            case Phone.TYPE_MOBILE:
                                cardType = 1;
                                break;
                            case Phone.TYPE_HOME:
                                cardType = 2;
                                break;
                            case Phone.TYPE_WORK:
                                cardType = 3;
                                break;
                            default:
                                break;
                        }

                        // Only an IS_PRIMARY value of exactly 1 counts as primary; 0 or any other
                        // value gives false.
                        boolean phonePrimary = false;
                        if (cursor.getInt(phonePrimaryColumn) == 1) {
                            phonePrimary = true;
                        } else {
                            phonePrimary = false;
                        }

                        card.addPhone(cardType, phoneLabel, phone, phonePrimary);

                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // add email
                        String email = cursor.getString(emailColumn);
                        int emailType = cursor.getInt(emailTypeColumn);
                        String emailLabel = cursor.getString(emailLabelColumn);

                        // Card email codes are 0 custom, 1 home, 2 work, 3 other. Provider types
                        // not listed, such as mobile, keep the starting value 3.
                        int cardType = 3;
                        switch (emailType) {
                            case Email.TYPE_CUSTOM:
                                cardType = 0;
                                break;
                            case Email.TYPE_OTHER:
                                cardType = 3;
                                break;
                            case Email.TYPE_HOME:
                                cardType = 1;
                                break;
                            case Email.TYPE_WORK:
                                cardType = 2;
                                break;
                            default:
                                break;
                        }

                        boolean emailPrimary = false;
                        if (cursor.getInt(emailPrimaryColumn) == 1) {
                            emailPrimary = true;
                        } else {
                            emailPrimary = false;
                        }

                        card.addEmail(cardType, emailLabel, email, emailPrimary);

                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        // add company
                        String company = cursor.getString(companyColumn);
                        // The company is stored in the card's nickname field; addContact writes
                        // getNickname back as Organization.COMPANY, so it survives a load-and-add
                        // round trip.
                        card.setNickname(company);
                    }

                } while (cursor.moveToNext());
            }

        } catch (IllegalArgumentException e) {
            // Every index is looked up before the loop starts, so a missing column leaves the card
            // without any data.
            log.error("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return card;
    }

    /**
     * All inserts go into one applyBatch call. The raw-contact insert must stay at index 0 because
     * every data row takes its RAW_CONTACT_ID from result 0 through a back reference. Returns
     * false if the batch throws, and true otherwise.
     */
    public final boolean addContact(ContactCard card, ContactPhoto photo) {

        ContentResolver resolver = context.getContentResolver();
        ContentProviderOperation op = null;
        ArrayList ops = new ArrayList();

        // A null account type and name create a contact that is not tied to any sync account.
        op = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build();
        ops.add(op);

        // The name and organization rows are always inserted, even when their values are null.
        op =
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.GIVEN_NAME, card.getGivenName())
                        .withValue(StructuredName.FAMILY_NAME, card.getFamilyName()).build();
        ops.add(op);

        op =
                ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                        .withValue(Organization.TYPE, Organization.TYPE_WORK)
                        .withValue(Organization.COMPANY, card.getNickname()).build();
        ops.add(op);

        // add phone
        List phones = card.getPhones();
        if (phones != null && phones.size() > 0) {
            for (Object item : phones) {
                ContactDataItem phone = (ContactDataItem) item;
                // Card codes 1, 2 and 4 are translated. Codes 0 and 3 pass through unchanged, and
                // they already equal TYPE_CUSTOM (0) and TYPE_WORK (3) in the provider's
                // numbering.
                op =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                                .withValue(Phone.NUMBER, phone.number)
                                // The card's codes back to the provider's: the reverse of loadContact.
                                .withValue(Phone.TYPE, phone.type == 1 ? Phone.TYPE_MOBILE
                                        : phone.type == 2 ? Phone.TYPE_HOME
                                        : phone.type == 4 ? Phone.TYPE_OTHER : phone.type)
                                .withValue(Phone.LABEL, phone.label).build();
                ops.add(op);
            }
        }

        // add email
        List emails = card.getEmails();
        if (emails != null && emails.size() > 0) {
            for (Object item : emails) {
                ContactDataItem email = (ContactDataItem) item;
                // The card's email codes 0 to 3 already equal Email.TYPE_CUSTOM, TYPE_HOME,
                // TYPE_WORK and TYPE_OTHER, so the type is written as it is. The address is stored
                // in the item's number field.
                op =
                        ContentProviderOperation.newInsert(Data.CONTENT_URI)
                                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                                .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                                .withValue(Email.DATA, email.number)
                                .withValue(Email.TYPE, email.type)
                                .withValue(Email.LABEL, email.label).build();
                ops.add(op);
            }
        }

        // add photo
        if (photo != null && photo.hasData()) {
            op =
                    ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                            .withValue(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                            .withValue(Photo.PHOTO, photo.getData()).build();
            ops.add(op);
        }

        ContentProviderResult[] results = null;
        try {
            results = resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (RemoteException e) {
            log.error(e.getMessage());
            return false;
        } catch (OperationApplicationException e) {
            log.error(e.getMessage());
            return false;
        }

        // There is one result per operation, in batch order; each inserted row's URI is logged.
        for (ContentProviderResult result : results) {
            log.info(result.uri.toString());
        }

        return true;
    }

    /**
     * Reads only the first photo row of the contact. With no such row, the returned ContactPhoto
     * has no data set.
     */
    public final ContactPhoto loadPhoto(long contactId) {
        ContactPhoto photo = new ContactPhoto();

        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();

        try {
            cursor =
                    resolver.query(Data.CONTENT_URI, null,
                            Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ?", new String[] {
                                    String.valueOf(contactId), Photo.CONTENT_ITEM_TYPE
                            }, null);

            if (cursor.moveToFirst()) {
                int photoDataColumn = cursor.getColumnIndexOrThrow(Photo.PHOTO);
                byte[] data = cursor.getBlob(photoDataColumn);
                photo.setData(data);
            }
        } catch (IllegalArgumentException e) {
            log.error("column not exist in the cusor");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return photo;
    }

    /**
     * Any Data row of the contact carries the contact's LOOKUP_KEY, so the first row is enough.
     * Deleting through CONTENT_LOOKUP_URI removes the whole aggregate contact. Returns false when
     * no row is found, the column is missing, or the provider reports that nothing was deleted.
     */
    public final boolean deleteContact(long contactId) {
        Cursor cursor = null;
        String lookupKey = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            cursor =
                    resolver.query(Data.CONTENT_URI, new String[] {
                        ContactsContract.Contacts.LOOKUP_KEY
                    }, Data.CONTACT_ID + "=?", new String[] {
                        String.valueOf(contactId)
                    }, null);

            if (cursor.moveToFirst()) {
                lookupKey =
                        cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
            }

        } catch (IllegalArgumentException e) {
            log.error("column not exist in the cusor, " + e.getMessage());
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // No Data rows means there is no key, so no delete is attempted.
        if (lookupKey == null) {
            return false;
        }

        Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
        return context.getContentResolver().delete(uri, null, null) > 0;
    }

}
