package com.welvelix.privatespace.message;

/**
 * Progress of an SmsImporter run: onStart with the total, onProgress with the count so far, then
 * onFinished with the count, or onCancelled.
 */
public interface MessageOperationListener {
    void onStart(final int total);

    void onProgress(final int count);

    void onFinished(final int count);

    void onCancelled();
}
