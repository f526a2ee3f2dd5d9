package com.welvelix.privatespace.contact.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fbk.tel.antispy.R;

/**
 * A parcelable summary of one contact: id, display name, lookup key, phone id, number type,
 * number, spoof name and spoof message.
 */
public class ConciseContact implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ConciseContactCreator();
	public static ConciseContact EMPTY = new ConciseContact();

	String spoofMessage;
	String numberType;
	long contactId;
	long phoneId;
	String lookupKey;
	String spoofName;
	String displayName;
	String number;


	private ConciseContact() {
	}

	/**
	 * Creates an empty contact; used by {@link ConciseContactCreator}.
	 */
	ConciseContact(final byte unused) {
		this();
	}

	public ConciseContact(final long contactId, final String displayName) {
		this.contactId = contactId;
		this.displayName = displayName;
	}

	/**
	 * Get the contact id.
	 */
	public final long getContactId() {
		return contactId;
	}

	/**
	 * Resolve the display name. If the display name is empty it is replaced
	 * by the "no name" string resource.
	 */
	public final String resolveDisplayName(final Context context) {
		// The fallback is stored in displayName, so later getDisplayName calls also return the "no
		// name" text.
		if (TextUtils.isEmpty(displayName)) {
			displayName = context.getString(R.string.contact_no_name);
		}
		return displayName;
	}

	public final void setPhoneId(final long phoneId) {
		this.phoneId = phoneId;
	}

	public final void setNumberType(final String numberType) {
		this.numberType = numberType;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final void setNumber(final String number) {
		this.number = number;
	}

	public final String getNumberType() {
		return numberType;
	}

	public final void setSpoofName(final String spoofName) {
		this.spoofName = spoofName;
	}

	public final String getNumber() {
		return number;
	}

	public final void setSpoofMessage(String spoofMessage) {
		this.spoofMessage = spoofMessage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public final String getSpoofName() {
		return spoofName;
	}

	public final String getSpoofMessage() {
		return spoofMessage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in ConciseContactCreator.createFromParcel;
		// changing one side alone shifts every later field.
		dest.writeLong(contactId);
		dest.writeString(displayName);
		dest.writeString(lookupKey);
		dest.writeLong(phoneId);
		dest.writeString(numberType);
		dest.writeString(number);
		dest.writeString(spoofName);
		dest.writeString(spoofMessage);
	}
}
