package com.welvelix.privatespace.message;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

    final MsgComopseActivity parent;

    ActionClickListener(MsgComopseActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        // Sends the message being composed.
        MsgComopseActivity.sendMessage(parent);
    }
}
