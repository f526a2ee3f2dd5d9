package com.welvelix.privatespace.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ConciseContactCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel in) {
		// Fields are read in the order writeToParcel wrote them: contactId, displayName,
		// lookupKey, phoneId, then number type, number, spoof name and spoof message.
		ConciseContact contact = new ConciseContact((byte) 0);
		contact.contactId = in.readLong();
		contact.displayName = in.readString();
		contact.lookupKey = in.readString();
		contact.phoneId = in.readLong();
		contact.numberType = in.readString();
		contact.number = in.readString();
		contact.spoofName = in.readString();
		contact.spoofMessage = in.readString();
		return contact;
	}

	public final Object[] newArray(int size) {
		return null;
	}

}
