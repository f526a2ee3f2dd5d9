/*
 * Loads conversations from the activity's message manager, publishes them on the activity, and
 * posts message 257 to its handler; on a null result, nothing is posted.
 */
package com.welvelix.privatespace;

import android.os.Message;

import java.util.List;

/**
 * The conversation loader.<br/>
 */
final class ConversationLoader implements Runnable {

    final ConversationsListActivity activity;

    ConversationLoader(ConversationsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        List conversations = activity.messageManager.loadConversations();
        if (conversations != null) {
            activity.conversations = conversations;

            Message message = new Message();
            message.what = 257;
            activity.handler.sendMessage(message);
        }
    }
}
