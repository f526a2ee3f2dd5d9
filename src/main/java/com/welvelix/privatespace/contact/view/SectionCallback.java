package com.welvelix.privatespace.contact.view;

import android.view.View;

/**
 * Callback for section offsets and the pinned header.
 */
public interface SectionCallback {

    public abstract int getSectionOffset(int i);

	void configurePinnedHeader(View header, int position, int alpha);
}
