package com.welvelix.privatespace.contact.model;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.welvelix.common.CommonUtils;

import fbk.tel.antispy.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Editable contact with names, spoof name, spoof message and lists of phone and email items; both lists are
 * created by the constructor and never replaced.
 */
public final class ContactCard {
	private long contactId = 0;

	private String givenName;

	private String familyName;

	private String nickname;

	private String spoofName;

	private String spoofMessage;

	private String displayName ;

	private List phones;

	private List emails;
	/**
	 * Constructor.
	 */
	public ContactCard() {
		this(null, null, null, null);
	}

	/**
	 * Constructor.
	 */
	public ContactCard(final String givenName, final String familyName,
			final String spoofName, final String spoofMessage) {
		this.givenName = givenName;
		this.familyName = familyName;
		this.spoofName = spoofName;
		this.spoofMessage = spoofMessage;
		this.phones = new LinkedList();
		this.emails = new LinkedList();
	}

	/**
	 * The contact id.
	 */
	public final long getContactId() {
		return contactId;
	}

	/**
	 * Resolve the display name. If the display name is empty it is replaced
	 * by the "no name" string resource.
	 */
	public final String resolveDisplayName(final Context context) {
		if (TextUtils.isEmpty(displayName)) {
			// The fallback is stored in displayName, so it persists after this call.
			displayName = context.getString(R.string.contact_no_name);
		}
		return displayName;
	}

	/**
	 * The contact id.
	 */
	public final void setContactId(final long contactId) {
		this.contactId = contactId;
	}

	/**
	 * The given name.
	 */
	public final String getGivenName() {
		return givenName;
	}

	/**
	 * The given name.
	 */
	public final void setGivenName(final String givenName) {
		this.givenName = givenName;
	}

	/**
	 * The family name.
	 */
	public final String getFamilyName() {
		return familyName;
	}

	/**
	 * The family name.
	 */
	public final void setFamilyName(final String familyName) {
		this.familyName = familyName;
	}

	public final void setDisplayName(String name) {
		this.displayName = name;
	}


	/**
	 * The nickname.
	 */
	public final String getNickname() {
		return nickname;
	}

	/**
	 * The nickname.
	 */
	public final void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	/**
	 * The spoof name.
	 */
	public final String getSpoofName() {
		return spoofName;
	}


	/**
	 * The spoof message.
	 */
	public final String getSpoofMessage() {
		return spoofMessage;
	}

	/**
	 * Returns the live list, so items added through it skip the duplicate check in addPhone.
	 */
	public final List getPhones() {
		return this.phones;
	}

	public final List getEmails() {
		return this.emails;
	}

	/**
	 * Returns false and adds nothing when a listed number matches under PhoneNumberUtils.compare,
	 * which ignores separators, so "555-1234" and "5551234" count as the same.
	 */
	public final boolean addPhone(int type, String label,
			String number, boolean primary) {
		Iterator it = this.phones.iterator();
		while (it.hasNext()) {
			ContactDataItem item = (ContactDataItem) it.next();
			if (PhoneNumberUtils.compare(item.number, number)) {
				return false;
			}
		}

		ContactDataItem phone = new ContactDataItem(this);
		phone.type = type;
		phone.label = label;
		phone.number = number;
		phone.primary = primary;
		phones.add(phone);
		return true;
	}

	/**
	 * Emails are deduplicated by exact, case-sensitive equality, and the address is kept in the
	 * item's number field.
	 */
	public final boolean addEmail(int type, String label,
			String email, boolean primary) {
		Iterator it = this.emails.iterator();
		while (it.hasNext()) {
			ContactDataItem item = (ContactDataItem) it.next();
			if (item.number.equals(email)) {
				return false;
			}
		}

		ContactDataItem addr = new ContactDataItem(this);
		addr.type = type;
		addr.label = label;
		addr.number = email;
		addr.primary = primary;
		emails.add(addr);
		return true;
	}


	/**
	 * Empty ?
	 */
	public final boolean isEmpty() {
		// Spoof name, spoof message and display name are not checked, so a card holding only those still
		// counts as empty.
		return CommonUtils.isBlank(this.givenName)
				&& CommonUtils.isBlank(this.familyName)
				&& CommonUtils.isBlank(this.nickname)
				&& this.phones.size() <= 0
				&& this.emails.size() <= 0;
	}

}
