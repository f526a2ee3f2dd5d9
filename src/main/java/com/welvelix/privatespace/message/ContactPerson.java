package com.welvelix.privatespace.message;

/**
 * A contact of the phone's own address book, as SmsProviderHelper finds it.
 */
public final class ContactPerson {
    final String id;
    final String lookupKey;
    final String displayName;

    public ContactPerson(String id, String lookupKey, String displayName) {
        this.id = id;
        this.lookupKey = lookupKey;
        this.displayName = displayName;
    }
}
