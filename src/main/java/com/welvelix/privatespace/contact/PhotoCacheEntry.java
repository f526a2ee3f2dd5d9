package com.welvelix.privatespace.contact;

import java.lang.ref.SoftReference;

final class PhotoCacheEntry
{

    private PhotoCacheEntry()
    {
    }

    /**
     * The byte argument is ignored; it only opens the private constructor to package callers.
     */
    PhotoCacheEntry(byte b)
    {
        this();
    }

    /**
     * Soft reference lets the VM reclaim the bitmap. A null photo with state 2 means the contact
     * has no photo.
     */
    SoftReference photo;
    // 0 = needs loading, 1 = loading, 2 = loaded
    int state;
}
