package com.welvelix.privatespace.message;

/**
 * Callbacks for a list change at one position, plus onDataChanged for a full refresh.
 */
public interface MessageOperationListener {
    void onItemInserted(final int position);

    void onItemRemoved(final int position);

    void onItemUpdated(final int position);

    void onDataChanged();
}
