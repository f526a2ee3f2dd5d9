/*
 * Gives the contact screens one entry point over three stores. Query methods build a row source,
 * attach a cursor and then fill its section data before returning it. updatePhoto chooses delete,
 * update or insert from the photo's content. copyToSystemContacts reads a card and its photo from
 * the app's stores and passes both to ContactDataAccess. Each instance creates its own three
 * stores in the constructor and holds no other state.
 */
package com.welvelix.privatespace.contact;

import android.content.Context;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.contact.database.ContactCursorWrapper;
import com.welvelix.privatespace.contact.database.ContactDao;
import com.welvelix.privatespace.contact.database.ContactDataAccess;
import com.welvelix.privatespace.contact.database.ContactPhotoDao;
import com.welvelix.privatespace.contact.database.SectionedContactCursor;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactCard;
import com.welvelix.privatespace.contact.model.ContactPhoto;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Routes each call to one of three stores: ContactDao for lists, number lookups and cards,
 * ContactPhotoDao for photos, ContactDataAccess for newSystemContactQuery and card copies.
 */
public final class ContactManager
    implements ContactLookup
{

    public ContactManager(Context context)
    {
        contactStore = new ContactDao(context);
        photoStore = new ContactPhotoDao(context);
        systemContactStore = new ContactDataAccess(context);
    }

    /**
     * Falls back to a string resource whenever CommonUtils.isBlank reports spoofName as empty.
     */
    public static String getNotificationFromName(Context context, String spoofName)
    {
        if(CommonUtils.isBlank(spoofName))
            spoofName = context.getString(R.string.default_notification_from_name);
        return spoofName;
    }

    /**
     * Uses the same blank check as the sender name but falls back to the default message string; a
     * non-blank message is returned unchanged.
     */
    public static String getNotificationMessages(Context context, String spoofMessage)
    {
        if(CommonUtils.isBlank(spoofMessage))
            spoofMessage = context.getString(R.string.default_notification_messages);
        return spoofMessage;
    }

    /**
     * Returns the photo store's insert result; updatePhoto treats a value above zero as success.
     */
    public final long insertPhoto(ContactPhoto contactphoto)
    {
        return photoStore.insertPhoto(contactphoto);
    }

    public final long insertContact(ContactCard contactcard)
    {
        return contactStore.insertContact(contactcard);
    }

    /**
     * ContactListAdapter builds its section index from this wrapper's getSectionTitles and
     * getSectionCounts, so both must be filled before it is returned.
     */
    public final ContactCursorSource newContactQuery()
    {
        ContactCursorWrapper contactcursorwrapper = new ContactCursorWrapper();
        // The cursor is attached first, and getSortKeyTagCounts then writes the section data into
        // the same wrapper.
        contactcursorwrapper.swapCursor(contactStore.queryAllContacts());
        contactStore.getSortKeyTagCounts(contactcursorwrapper);
        return contactcursorwrapper;
    }

	/**
	 * This lookup-interface entry uses the detailed number lookup, while findContactByNumber calls
	 * a different store method.
	 */
	@Override
	public final ConciseContact findConciseContact(String number) {
        return contactStore.findContactDetailsByNumber(number);
    }

    public final ContactCard loadContact(long contactId)
    {
        return contactStore.loadContact(contactId);
    }

    /**
     * Takes a list of contact ids, as PhotoLoaderThread passes them. The loader treats a null
     * result, or an id absent from the result, as having no photo.
     */
    public final ArrayList getPhotos(ArrayList arraylist)
    {
        return photoStore.getPhotos(arraylist);
    }

    /**
     * Follows the same build order as newContactQuery, but with the phone query and its matching
     * count method; ContactSelectLoadTask uses it.
     */
    public final ContactCursorSource newPhoneQuery()
    {
        ContactCursorWrapper contactcursorwrapper = new ContactCursorWrapper();
        contactcursorwrapper.swapCursor(contactStore.queryContactsWithPhones());
        contactStore.getSortKeyTagCountsForContacts(contactcursorwrapper);
        return contactcursorwrapper;
    }

    public final ConciseContact findContactByNumber(String number)
    {
        return contactStore.findContactByNumber(number);
    }

    /**
     * A photo without data means removal, and true is returned once the delete call returns.
     * Otherwise an existing row is updated, and when the update reports false the photo is
     * inserted instead. The result is false only when both fail. Example: a contact's first photo
     * fails the update and then succeeds on insert with a positive id.
     */
    public final boolean updatePhoto(ContactPhoto contactphoto)
    {
        if(!contactphoto.hasData())
        {
            photoStore.deletePhoto(contactphoto);
            return true;
        }
        if(photoStore.updatePhoto(contactphoto))
            return true;
        if(photoStore.insertPhoto(contactphoto) > 0L)
            return true;
        return false;
    }

    public final boolean updateContact(ContactCard contactcard)
    {
        return contactStore.updateContact(contactcard);
    }

    public final boolean deleteContact(long contactId)
    {
        return contactStore.deleteContact(contactId);
    }

    /**
     * Unlike the other queries, buildIndex runs on the cursor itself after swapCursor, instead of
     * a count query on the store.
     */
    public final ContactCursorSource newSystemContactQuery()
    {
        SectionedContactCursor sectionedcontactcursor = new SectionedContactCursor();
        sectionedcontactcursor.swapCursor(systemContactStore.queryContacts());
        sectionedcontactcursor.buildIndex();
        return sectionedcontactcursor;
    }

    public final boolean containsContact(String number)
    {
        return contactStore.containsNumber(number);
    }

    /**
     * Returns null, not an empty list, for a null card or a card with no phones, so callers must
     * check for null.
     */
    public final List findExistedPhones(ContactCard contactcard)
    {
        if(contactcard == null || contactcard.getPhones() == null || contactcard.getPhones().size() <= 0)
            return null;
        return contactStore.findSimilarContacts(contactcard);
    }

	@Override
	public final ContactPhoto getPhoto(long contactId) {
        return photoStore.getPhoto(contactId);
    }

    public final Set getMinMatchSet()
    {
        return contactStore.getMinMatchSet();
    }

    /**
     * These three system methods pass straight to ContactDataAccess and leave ContactDao and
     * ContactPhotoDao untouched.
     */
    public final ContactCard loadSystemContact(long contactId)
    {
        return systemContactStore.loadContact(contactId);
    }

    public final ContactPhoto loadSystemContactPhoto(long contactId)
    {
        return systemContactStore.loadPhoto(contactId);
    }

    public final boolean deleteSystemContact(long contactId)
    {
        return systemContactStore.deleteContact(contactId);
    }

    /**
     * Returns false at once when no card is stored for the id. Otherwise the photo read for the
     * same id goes to addContact along with the card.
     */
    public final boolean copyToSystemContacts(long contactId)
    {
        ContactCard contactcard = contactStore.loadContact(contactId);
        if(contactcard == null)
            return false;
        return systemContactStore.addContact(contactcard, photoStore.getPhoto(contactId));
    }

    private ContactDao contactStore;
    private ContactPhotoDao photoStore;
    private ContactDataAccess systemContactStore;
}
