/*
 * Receives RestoreSmsTask events: onStart with the total, onProgress counts, then onFinished or
 * onCancelled.
 */
package com.welvelix.privatespace.message;

public interface SmsTaskCallback {

    public void onCancelled();

    public void onProgress(int current);

    public void onFinished(int count);

    public void onStart(int total);

}
