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
     * Falls back to a string resource whenever CommonUtils.isBlank reports s as empty.
     */
    public static String getNotificationFromName(Context context, String s)
    {
        if(CommonUtils.isBlank(s))
            s = context.getString(R.string.default_notification_from_name);
        return s;
    }

    public static String getNotificationMessages(Context context, String s)
    {
        if(CommonUtils.isBlank(s))
            s = context.getString(R.string.default_notification_messages);
        return s;
    }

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
        contactcursorwrapper.swapCursor(contactStore.queryAllContacts());
        contactStore.getSortKeyTagCounts(contactcursorwrapper);
        return contactcursorwrapper;
    }

	@Override
	public final ConciseContact findConciseContact(String s) {
        return contactStore.findContactDetailsByNumber(s);
    }

    public final ContactCard loadContact(long l)
    {
        return contactStore.loadContact(l);
    }

    public final ArrayList getPhotos(ArrayList arraylist)
    {
        return photoStore.getPhotos(arraylist);
    }

    public final ContactCursorSource newPhoneQuery()
    {
        ContactCursorWrapper contactcursorwrapper = new ContactCursorWrapper();
        contactcursorwrapper.swapCursor(contactStore.queryContactsWithPhones());
        contactStore.getSortKeyTagCountsForContacts(contactcursorwrapper);
        return contactcursorwrapper;
    }

    public final ConciseContact findContactByNumber(String s)
    {
        return contactStore.findContactByNumber(s);
    }

    /**
     * Stores or removes a photo. No data deletes the stored one. Otherwise an update is tried
     * first, then an insert. Returns false only when the update fails and the insert id is 0 or
     * less.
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

    public final boolean deleteContact(long l)
    {
        return contactStore.deleteContact(l);
    }

    public final ContactCursorSource newSystemContactQuery()
    {
        SectionedContactCursor sectionedcontactcursor = new SectionedContactCursor();
        sectionedcontactcursor.swapCursor(systemContactStore.queryContacts());
        sectionedcontactcursor.buildIndex();
        return sectionedcontactcursor;
    }

    public final boolean containsContact(String s)
    {
        return contactStore.containsNumber(s);
    }

    /**
     * Returns null, not an empty list, for a null card or a card with no phones.
     */
    public final List findExistedPhones(ContactCard contactcard)
    {
        if(contactcard == null || contactcard.getPhones() == null || contactcard.getPhones().size() <= 0)
            return null;
        return contactStore.findSimilarContacts(contactcard);
    }

	@Override
	public final ContactPhoto getPhoto(long l) {
        return photoStore.getPhoto(l);
    }

    public final Set getMinMatchSet()
    {
        return contactStore.getMinMatchSet();
    }

    public final ContactCard loadSystemContact(long l)
    {
        return systemContactStore.loadContact(l);
    }

    public final ContactPhoto loadSystemContactPhoto(long l)
    {
        return systemContactStore.loadPhoto(l);
    }

    public final boolean deleteSystemContact(long l)
    {
        return systemContactStore.deleteContact(l);
    }

    /**
     * Copies the card with this id, together with its photo, into the ContactDataAccess store.
     * Returns false when no card has that id.
     */
    public final boolean copyToSystemContacts(long l)
    {
        ContactCard contactcard = contactStore.loadContact(l);
        if(contactcard == null)
            return false;
        return systemContactStore.addContact(contactcard, photoStore.getPhoto(l));
    }

    private ContactDao contactStore;
    private ContactPhotoDao photoStore;
    private ContactDataAccess systemContactStore;
}
