/*
 * Carries one private sms row as plain fields with getters and setters. The two-argument
 * constructor makes an outgoing record and the three-argument one an incoming record of a thread;
 * canResend decides by type. Fields not set by a constructor keep these defaults: id and threadId
 * 0, contactId and type -1, and the flags false.
 */
package com.welvelix.privatespace.message.model;

import java.util.Date;

/**
 * One row of the private sms table. type: 1 received, 2 sent, 3 draft, 4 sending, 5 failed.
 * direction true is the user's own (outgoing) message.
 */
public class SmsRecord {
    private long id;
    private long threadId;
    /**
     * -1 means no private contact, as in Recipient.
     */
    private long contactId = -1;
    private String address;
    private String body;
    private long date;
    /**
     * -1 until setType is called, so canResend is false on a new record.
     */
    private int type = -1;
    private boolean read;
    private boolean seen;
    private boolean direction;

    /**
     * direction stays false, which marks the message as incoming, until setDirection is called.
     */
    public SmsRecord() {
    }

    /**
     * An outgoing message (or draft) of the user.
     */
    public SmsRecord(String address, String body) {
        this.address = address;
        this.body = body;
        this.direction = true;
    }

    /**
     * An incoming message of the thread.
     */
    public SmsRecord(long threadId, String address, String body) {
        this.threadId = threadId;
        this.address = address;
        this.body = body;
        this.direction = false;
    }

    public final long getId() {
        return id;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final long getThreadId() {
        return threadId;
    }

    public final void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    public final long getContactId() {
        return contactId;
    }

    public final void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public final String getAddress() {
        return address;
    }

    public final void setAddress(String address) {
        this.address = address;
    }

    public final String getBody() {
        return body;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    /**
     * Time in milliseconds.
     */
    public final long getDate() {
        return date;
    }

    public final void setDate(long date) {
        this.date = date;
    }

    /**
     * Keeps only the millisecond value; a null Date throws NullPointerException.
     */
    public final void setDate(Date date) {
        this.date = date.getTime();
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final boolean isRead() {
        return read;
    }

    public final void setRead(boolean read) {
        this.read = read;
    }

    public final void setSeen(boolean seen) {
        this.seen = seen;
    }

    public final boolean getDirection() {
        return direction;
    }

    public final void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * Sent (2) and failed (5) messages can be sent again.
     */
    public final boolean canResend() {
        // type 2 gives true, while 1, 3 and the unset -1 give false.
        return type == 2 || type == 5;
    }
}
