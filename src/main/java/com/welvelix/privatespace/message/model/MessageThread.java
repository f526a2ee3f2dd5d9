package com.welvelix.privatespace.message.model;

import java.util.Date;

/**
 * The Conversation as ThreadDao reads it from the threads table.
 */
public class MessageThread extends Conversation {

    public MessageThread(long id, String snippet, Date date) {
        super(id, snippet, date);
    }
}
