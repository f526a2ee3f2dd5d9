/*
 * Forwards each click on its view to the static MsgComposeActivity.sendMessage with the owning
 * activity, holding no state itself.
 */
package com.welvelix.privatespace.message;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

    final MsgComposeActivity parent;

    SendClickListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        MsgComposeActivity.sendMessage(parent);
    }
}
