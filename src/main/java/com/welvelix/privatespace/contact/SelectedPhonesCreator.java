/*
 * Recreates a ContactSelectActivity.SelectedPhonesHandler from a parcel. An empty handler is
 * constructed, and then its readFromParcel fills it from the parcel's current read position.
 */
package com.welvelix.privatespace.contact;

import android.os.Parcel;
import android.os.Parcelable;

final class SelectedPhonesCreator implements Parcelable.Creator {

    SelectedPhonesCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        ContactSelectActivity.SelectedPhonesHandler selectedphoneshandler = new ContactSelectActivity.SelectedPhonesHandler();
        selectedphoneshandler.readFromParcel(parcel);
        return selectedphoneshandler;
    }

    @Override
    public final Object[] newArray(int i)
    {
        return null;
    }
}
