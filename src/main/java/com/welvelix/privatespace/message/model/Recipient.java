package com.welvelix.privatespace.message.model;

/**
 * One address of a conversation, with the private contact it belongs to (-1 when none).
 */
public class Recipient {
    private long id = -1;
    private String address;
    private long contactId = -1;
    private String displayName;

    public Recipient(String address) {
        this.address = address;
    }

    /**
     * id is the row id of the address in the addr table.
     */
    public Recipient(long id, String address) {
        this.id = id;
        this.address = address;
    }

    public final String getAddress() {
        return address;
    }

    public final String getNumber() {
        return address;
    }

    public final long getContactId() {
        return contactId;
    }

    public final void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * The contact's name, or the address when the recipient has no name.
     */
    public final String getName() {
        return displayName != null ? displayName : address;
    }
}
