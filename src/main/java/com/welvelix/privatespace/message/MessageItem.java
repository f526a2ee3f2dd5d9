package com.welvelix.privatespace.message;

import android.content.Context;

/**
 * One message of the phone's own SMS store, as SmsItemCursor reads it.
 */
public final class MessageItem {
    private final String address;
    private final String body;
    private final long date;
    private final long threadId;
    private final int unread;
    private final long id;
    private final int type;

    /**
     * unread is 1 for an unread message, 0 for a read one.
     */
    public MessageItem(Context context, String address, String body, long date, long threadId,
            int unread, long id, int type) {
        this.address = address;
        this.body = body;
        this.date = date;
        this.threadId = threadId;
        this.unread = unread;
        this.id = id;
        this.type = type;
    }

    public final String getAddress() {
        return address;
    }

    public final String getBody() {
        return body;
    }

    public final long getDate() {
        return date;
    }

    public final boolean isUnread() {
        return unread == 1;
    }

    public final long getId() {
        return id;
    }

    public final int getType() {
        return type;
    }
}
