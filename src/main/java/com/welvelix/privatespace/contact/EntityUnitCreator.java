/*
 * Rebuilds an EntityUnitParcelable from a parcel by creating an empty instance and letting it read
 * its own fields. newArray returns a typed array of the requested size.
 */
package com.welvelix.privatespace.contact;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityUnitCreator implements Parcelable.Creator {

    EntityUnitCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        EntityUnitParcelable entityunitparcelable = new EntityUnitParcelable();
        entityunitparcelable.readFromParcel(parcel);
        return entityunitparcelable;
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new EntityUnitParcelable[i];
    }
}
