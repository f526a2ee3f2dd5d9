/*
 * Holder for the views of one message row, tied to the MessageListAdapter passed in.
 */
package com.welvelix.privatespace.message;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one message_list_item row.
 */
final class MessageViewHolder {

    final MessageListAdapter adapter;

    /**
     * These fields start null, since the constructor sets only the adapter; code outside this
     * class must fill them before use.
     */
    CheckBox checkBox;
    TextView timeText;
    RelativeLayout indicatorLayout;
    ImageView sendingIndicator;
    ImageView deliveredIndicator;
    LinearLayout contentPanel;
    TextView contentText;

    MessageViewHolder(MessageListAdapter adapter) {
        this.adapter = adapter;
    }
}
