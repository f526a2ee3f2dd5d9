/*
 * Cached lookups for a pinned header view, stored in its tag by configurePinnedHeader.
 */
package com.welvelix.privatespace.contact;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

final class SectionHeaderHolder {
    public Drawable headerBackground;
    public TextView headerText;
    public ColorStateList headerTextColors;
}
