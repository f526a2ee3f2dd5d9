/*
 * Handles the load-more button. It enlarges the activity's page size, hides the button, shows and
 * restarts the header's loading animation, then asks the activity to refresh its messages.
 */
package com.welvelix.privatespace.message;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import fbk.tel.antispy.R;

final class LoadMoreClickListener implements View.OnClickListener {

    final MsgComposeActivity parent;
    private final Button button;

    LoadMoreClickListener(MsgComposeActivity aParent, Button btn_load_more) {
        parent = aParent;
        button = btn_load_more;
    }

    public final void onClick(View view) {
        // load 50 more messages
        parent.pageSize += 50;
        // The page grows by 50 before the refresh, for example from 50 to 100, so the next load
        // that reads pageSize fetches 50 more messages.
        parent.historyList.setStackFromBottom(false);// set the ListView from
        // top
        button.setVisibility(View.GONE);
        ImageView extendLoadingMotion = (ImageView) parent.headerView.findViewById(R.id.extend_loading_motion);
        extendLoadingMotion.setVisibility(View.VISIBLE);
        AnimationDrawable aniDrawable = (AnimationDrawable) extendLoadingMotion.getDrawable();
        if (aniDrawable != null) {
            // start() does nothing while the animation is already running, so stop() comes first
            // to replay it from its first frame.
            aniDrawable.stop();
            aniDrawable.start();
        }
        parent.refreshMessages();
    }
}
