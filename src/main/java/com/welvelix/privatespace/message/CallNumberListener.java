/*
 * Places a phone call to a fixed number when its view is clicked, by starting an ACTION_CALL
 * intent with a tel: URI from the compose activity. If no activity can handle the intent, the
 * exception message is only logged and nothing else happens.
 */
package com.welvelix.privatespace.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class CallNumberListener implements View.OnClickListener {

    final MsgComposeActivity parent;
    private final String phone;

    CallNumberListener(MsgComposeActivity aParent, String phone) {
        parent = aParent;
        this.phone = phone;
    }

    public final void onClick(View v) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            parent.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            MsgComposeActivity.log.error(ex.getMessage());
        }
    }

}
