/*
 * Holds one conversation's id, snippet, date, recipient set and counters, and builds the address
 * set and a comma-joined display name from the recipients. getThreadId, getSubject, getCount and
 * getFromName return the same values as getId, getSnippet, getMessageCount and getDisplayName. The
 * recipient set is raw, and getAddresses and getDisplayName cast each element to Recipient, so any
 * other element type throws ClassCastException.
 */
package com.welvelix.privatespace.message.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A private conversation: one row of the threads table with its recipients.
 */
public class Conversation {
    /**
     * Boxed once in the constructor, so it is never null.
     */
    private Long id;
    private String snippet;
    private Date date;
    /**
     * setRecipients stores the caller's set itself, so later changes to that set show here; a null
     * set makes getAddresses and getDisplayName throw NullPointerException.
     */
    private Set recipients = new HashSet();
    // 0: single recipient, 1: group
    private int type;
    private int messageCount;
    private boolean read;
    private int errorCount;
    private boolean hasAttachment;

    /**
     * type, both counts, read and hasAttachment keep their defaults (0 or false) until a setter is
     * called.
     */
    public Conversation(long id, String snippet, Date date) {
        this.id = Long.valueOf(id);
        this.snippet = snippet;
        this.date = date;
    }

    public final Long getId() {
        return id;
    }

    public final Long getThreadId() {
        return id;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * The Recipient objects of this conversation.
     */
    public final Set getRecipients() {
        return recipients;
    }

    public final void setRecipients(Set recipients) {
        this.recipients = recipients;
    }

    /**
     * The recipients' addresses as Strings.
     */
    public final Set getAddresses() {
        // Collected into a set, so two Recipients with the same address give one entry.
        Set addresses = new HashSet();
        for (Iterator it = recipients.iterator(); it.hasNext();) {
            addresses.add(((Recipient) it.next()).getAddress());
        }
        return addresses;
    }

    /**
     * The recipients' names (the address where there is no name), joined by ", ".
     */
    public final String getDisplayName() {
        StringBuilder names = new StringBuilder();
        // HashSet order is unspecified: a recipient named Ann and an unnamed one at 5550103 give
        // "Ann, 5550103" or "5550103, Ann".
        for (Iterator it = recipients.iterator(); it.hasNext();) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(((Recipient) it.next()).getName());
        }
        return names.toString();
    }

    public final String getFromName() {
        return getDisplayName();
    }

    public final String getSnippet() {
        return snippet;
    }

    public final String getSubject() {
        return snippet;
    }

    public final Date getDate() {
        return date;
    }

    public final boolean isRead() {
        return read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final int getMessageCount() {
        return messageCount;
    }

    public final int getCount() {
        return messageCount;
    }

    public final void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    /**
     * One message less; only the count is kept here, so the position is not used.
     */
    public final void removeMessage(int position) {
        messageCount--;
    }

    public final void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public final void setHasAttachment(boolean hasAttachment) {
        this.hasAttachment = hasAttachment;
    }
}
