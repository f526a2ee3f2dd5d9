/*
 * Opens ContactSelectActivity for a result when clicked; the answer returns to the compose
 * activity under request code RESULT_EXPAND_RECIPIENT.
 */
package com.welvelix.privatespace.message;

import android.content.Intent;
import android.view.View;

import com.welvelix.privatespace.contact.ContactSelectActivity;

final class PickContactListener implements View.OnClickListener {

    final MsgComposeActivity parent;

    PickContactListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(parent.context, ContactSelectActivity.class);
        parent.startActivityForResult(intent, MsgComposeActivity.RESULT_EXPAND_RECIPIENT);
    }
}
