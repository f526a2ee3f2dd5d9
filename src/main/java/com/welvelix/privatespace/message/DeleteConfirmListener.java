package com.welvelix.privatespace.message;

import android.content.DialogInterface;

import com.welvelix.privatespace.message.model.SmsRecord;

/**
 * Confirms deleting a message record, then closes the activity if the thread is left empty.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final MsgComopseActivity parent;
    private final SmsRecord recipient;

    DeleteConfirmListener(MsgComopseActivity aParent, SmsRecord recipient) {
        parent = aParent;
        this.recipient = recipient;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        //to delete the msg from the thread
        if (parent.smsManager.deleteMessageRecord(recipient)) {
            // Only after the record delete succeeded is the last entry dropped from the
            // conversation.
            parent.conversation.removeMessage(parent.conversation.getCount() - 1);
            parent.refreshMessages();
        }
        // Checked whether or not the delete succeeded.
        if (parent.discardEmptyThread()) {
            parent.finish();
        }
    }
}
