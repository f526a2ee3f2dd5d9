package com.welvelix.privatespace;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder.<br/>
 */
final class ConversationViewHolder {

    /**
     * The adapter reference is stored but not read by the holder.
     */
    final ConversationAdapter adapter;

    public TextView dateView;
    /** Contact head */
    public ImageView headImageView;
    /** Message count */
    public TextView msgCountView;
    /** Unread tip */
    public ImageView unreadTipView;
    /** Contact name */
    public TextView fromView;
    /** Message detail */
    public TextView subjectView;
    /** Delete button */
    public Button deleteButton;
    /** Check button */
    public Button checkButton;

    ConversationViewHolder(ConversationAdapter conversationAdapter) {
        adapter = conversationAdapter;
    }
}
