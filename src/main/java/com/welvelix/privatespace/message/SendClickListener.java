package com.welvelix.privatespace.message;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

    final MsgComopseActivity parent;

    SendClickListener(MsgComopseActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        // Sends the message being composed.
        MsgComopseActivity.sendMessage(parent);
    }
}
