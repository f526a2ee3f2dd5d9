package com.welvelix.privatespace.message;

import android.view.View;
import android.widget.LinearLayout;

import fbk.tel.antispy.R;

final class ShowListClickListener implements View.OnClickListener {

    final MsgComopseActivity parent;
    private final LinearLayout messageListLayout;
    private final LinearLayout composeLayout;

    ShowListClickListener(MsgComopseActivity aParent,
                          LinearLayout messageListLayout, LinearLayout composeLayout) {
        parent = aParent;
        this.messageListLayout = messageListLayout;
        this.composeLayout = composeLayout;
    }

    @Override
    public final void onClick(View v) {
        // Selected items are deleted before the view switches back to the list.
        parent.deleteSelected();

        parent.manageButton.setText(parent.getResources().getString(R.string.manage_msg_list));
        // Shows the list and hides the compose area.
        messageListLayout.setVisibility(View.VISIBLE);
        composeLayout.setVisibility(View.GONE);
    }

}
