/*
 * Runs the action chosen from a message's context menu (resend, forward, delete or copy) on the
 * message at the stored list position.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;
import android.content.res.Resources;

import fbk.tel.antispy.R;

final class MessageMenuListener implements DialogInterface.OnClickListener {

    final MsgComposeActivity parent;
    private final String[] items;
    private final int position;

    MessageMenuListener(MsgComposeActivity aParent,
                        String[] items, int position) {
        parent = aParent;
        this.items = items;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        Resources resources = parent.context.getResources();
        // Items are matched by label text, not by index, so the menu may hold any subset of the
        // four actions in any order. A label matching none of them does nothing, and the length
        // check ignores button indices beyond the list.
        if (whichButton < items.length) {
            if (items[whichButton].equals(resources.getString(R.string.menu_resend_msg))) {
                MsgComposeActivity.resendMessage(parent, position);
            } else if (items[whichButton].equals(resources.getString(R.string.menu_forward_msg))) {
                MsgComposeActivity.forwardMessage(parent, position);
            } else if (items[whichButton].equals(resources.getString(R.string.menu_delete_msg))) {
                MsgComposeActivity.deleteMessage(parent, position);
            } else if (items[whichButton].equals(resources.getString(R.string.menu_copy_msg))) {
                MsgComposeActivity.copyMessage(parent, position);
            }
        }
    }
}
