/*
 * Per-row holder stored as a list item view's tag. Each bind copies name, label and number into
 * these reused buffers and records the contact id.
 */
package com.welvelix.privatespace.contact;

import android.database.CharArrayBuffer;

public final class ContactItemBuffers {

    public ContactItemBuffers()
    {
        nameBuffer = new CharArrayBuffer(128);
        labelBuffer = new CharArrayBuffer(128);
        dataBuffer = new CharArrayBuffer(128);
        contactId = 0L;
    }

    public CharArrayBuffer nameBuffer;
    public CharArrayBuffer labelBuffer;
    public CharArrayBuffer dataBuffer;
    public long contactId;
}
