/*
 * Updates the compose screen's chat list from codes posted to this handler. Both handled codes
 * rebind activity.messageList to the adapter, refresh the load-more header, start adapter loading
 * (258 stops it first) and notify the adapter, and they differ only in transcript mode. Other
 * codes go only to the base Handler.
 */
package com.welvelix.privatespace.message;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

final class ComposeHandler extends Handler {
    final MsgComposeActivity activity;
    ComposeHandler(MsgComposeActivity activity) {
		this.activity = activity;
	}

    @Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			activity.chatAdapter.setCursor(activity.messageList);
			MsgComposeActivity.updateLoadMoreHeader(activity);
			activity.chatAdapter.startLoading();
			// Always-scroll jumps to the last row on each data change, whereas the normal mode set
			// by the 258 branch does so only when the last row is already showing.
			activity.historyList.setTranscriptMode(
					AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			activity.chatAdapter.notifyDataSetChanged();
			break;
		case 258:
			activity.chatAdapter.setCursor(activity.messageList);
			MsgComposeActivity.updateLoadMoreHeader(activity);
			activity.chatAdapter.stopLoading();
			activity.chatAdapter.startLoading();
			activity.historyList.setTranscriptMode(
					AbsListView.TRANSCRIPT_MODE_NORMAL);
			activity.chatAdapter.notifyDataSetChanged();
			break;
		}
		super.handleMessage(msg);
    }
}
