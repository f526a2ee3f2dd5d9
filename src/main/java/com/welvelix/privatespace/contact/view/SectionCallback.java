package com.welvelix.privatespace.contact.view;

import android.view.View;

/**
 * Callback for section offsets and scroll progress.
 */
public interface SectionCallback {

    public abstract int getSectionOffset(int i);

	void onScroll2(View mChatList, int visibleItemCount, int totalItemCount);
}
