/*
 * Finds a short contact record by phone number, and fetches a contact's stored photo by id.
 */
package com.welvelix.privatespace.contact;

import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactPhoto;

public interface ContactLookup {

	public abstract ConciseContact findConciseContact(String number);

	public abstract ContactPhoto getPhoto(long contactId);
}
