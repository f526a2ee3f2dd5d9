/*
 * Per-contact cache slot; the bitmap is held softly, so the collector may free it.
 */
package com.welvelix.privatespace.contact;

import java.lang.ref.SoftReference;

final class PhotoCacheEntry
{

    PhotoCacheEntry()
    {
    }

    SoftReference photo;
    // 0 = needs loading, 1 = loading, 2 = loaded
    int state;
}
