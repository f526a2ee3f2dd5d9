/*
 * Reloads the open thread for the compose screen. It fetches the conversation and up to pageSize
 * of its messages into fields on the activity and brings the stored snippet in line with the last
 * loaded message. It then signals the activity's handler. Nothing is sent when either lookup
 * returns null.
 */
package com.welvelix.privatespace.message;

import android.os.Message;

import com.welvelix.privatespace.message.model.SmsRecord;

final class LoadMessagesRunnable implements Runnable {

    final MsgComposeActivity parent;
    /**
     * Set to 1 by the one-argument constructor and left at 0 by the byte constructor; run() maps
     * these to handler codes 258 and 257.
     */
    private int mode = 0;

    public LoadMessagesRunnable(MsgComposeActivity aParent) {
        parent = aParent;
        mode = 1;
    }

    public LoadMessagesRunnable(MsgComposeActivity aParent, byte mode) {
        parent = aParent;
        this.mode = 0;
    }

    @Override
    public final void run() {
        parent.conversation = parent.messageManager.getConversation(parent.threadId);
        parent.messageList = parent.messageManager.getMessageListByThreadId(
                parent.threadId, parent.pageSize);
        if (parent.conversation != null && parent.messageList != null) {
            String cachedBody = parent.conversation.getSnippet();
            SmsRecord latestMsg;
            if (parent.messageList.getCount() > 0) {
                // The entry at the highest index is taken as the latest message. When its body
                // differs from the conversation snippet, the snippet is rewritten so the thread
                // summary matches what was loaded.
                latestMsg = (SmsRecord) parent.messageList.getMessage(parent.messageList.getCount() - 1);
                String latestBody = latestMsg.getBody();

                if (!cachedBody.equals(latestBody)) {
                    parent.messageManager.updateConversationSnippet(parent.conversation.getThreadId(), latestBody);
                }
            }
            // the activity's handler tells the two load modes apart by the message code
            Message message = new Message();
            if (mode == 0) {
                message.what = 257;
            } else {
                message.what = 258;
            }
            parent.handler.sendMessage(message);
        }
    }
}
