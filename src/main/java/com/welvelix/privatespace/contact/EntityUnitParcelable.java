/*
 * Carries one editor row through a Parcel as an int type tag and two strings, the label and the
 * input value.
 */
package com.welvelix.privatespace.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One editor row kept across recreation: its type tag, prompt label and input text.
 */
public final class EntityUnitParcelable implements Parcelable {

    public static final Parcelable.Creator CREATOR = new EntityUnitCreator();

    int type;

    String label;

    String value;

    /**
     * Reads in the order writeToParcel writes: type, label, value; changing one order and not the
     * other mixes up the fields.
     */
    final void readFromParcel(Parcel parcel) {
        type = parcel.readInt();
        label = parcel.readString();
        value = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(label);
        dest.writeString(value);
    }
}
