/*
 * Forwards each click on its view to the compose activity's updateManageMode, holding no state of
 * its own.
 */
package com.welvelix.privatespace.message;

import android.view.View;

final class ManageModeClickListener implements View.OnClickListener {

    final MsgComposeActivity parent;

    ManageModeClickListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        parent.updateManageMode();
    }
}
