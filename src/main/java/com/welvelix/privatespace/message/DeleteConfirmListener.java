/*
 * Deletes a message after the user confirms. If the manager removes the record, the conversation's
 * last entry is dropped and the list is redrawn. The screen then closes if discardEmptyThread
 * returns true.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;

import com.welvelix.privatespace.message.model.SmsRecord;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MsgComposeActivity parent;
    private final SmsRecord message;

    DeleteConfirmListener(MsgComposeActivity aParent, SmsRecord message) {
        parent = aParent;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        //to delete the msg from the thread
        if (parent.messageManager.deleteMessageRecord(message)) {
            // The entry removed is always the one at the last position; for example, index 4 when
            // the conversation holds 5.
            parent.conversation.removeMessage(parent.conversation.getCount() - 1);
            parent.refreshMessages();
        }
        if (parent.discardEmptyThread()) {
            parent.finish();
        }
    }
}
