/*
 * Rebuilds a SelectedPhonesHandler from a parcel by creating an empty one and letting it read its
 * own fields.
 */
package com.welvelix.privatespace;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelix.privatespace.contact.ContactSelectActivity;

/**
 * 创建用于IPC的 SelectedPhonesHandler 对象。
 *
 */
final class SelectedPhonesCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel parcel) {
		ContactSelectActivity.SelectedPhonesHandler selectedPhones = new ContactSelectActivity.SelectedPhonesHandler();
		selectedPhones.readFromParcel(parcel);
		return selectedPhones;
	}

	@Override
	public final Object[] newArray(int size) {
		return null;
	}
}
