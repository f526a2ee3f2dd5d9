package com.welvelix.privatespace.message;

import android.view.View;
import android.widget.LinearLayout;

import fbk.tel.antispy.R;

final class DeleteSelectedClickListener implements View.OnClickListener {

    final MsgComposeActivity parent;
    private final LinearLayout bottomPanel;
    private final LinearLayout buttonBar;

    DeleteSelectedClickListener(MsgComposeActivity aParent,
                          LinearLayout bottomPanel, LinearLayout buttonBar) {
        parent = aParent;
        this.bottomPanel = bottomPanel;
        this.buttonBar = buttonBar;
    }

    @Override
    public final void onClick(View v) {
        // Selected items are deleted before the view switches back to the list.
        parent.deleteSelected();

        parent.manageButton.setText(parent.getResources().getString(R.string.manage_msg_list));
        // Shows the compose panel again and hides the delete button bar.
        bottomPanel.setVisibility(View.VISIBLE);
        buttonBar.setVisibility(View.GONE);
    }

}
