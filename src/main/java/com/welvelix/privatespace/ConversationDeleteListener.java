/*
 * On a delete tap, deletes the bound conversation through the adapter, but only in selection mode
 * and only while some row is selected. It then clears the selection, leaves selection mode when no
 * conversations remain, and always refreshes the rows.
 */
package com.welvelix.privatespace;

import android.view.View;

import com.welvelix.privatespace.message.model.Conversation;

/**
 * Handles the event that click the delete button.<br/>
 */
final class ConversationDeleteListener implements View.OnClickListener {

    final ConversationAdapter adapter;

    private final Conversation conversation;

    /**
     * The constructor.<br/>
     * @param adapter Adapter
     * @param conversation Conversation
     */
    ConversationDeleteListener(ConversationAdapter adapter, Conversation conversation) {
        this.adapter = adapter;
        this.conversation = conversation;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.inSelectionMode) {
            if (adapter.activity.selectedConversationId != -1L) {
                adapter.removeConversationById(conversation.getId().longValue());
                adapter.activity.selectedConversationId = -1L;

                // When the list becomes empty, selection mode is turned off, because
                // toggleSelectionMode would not allow entering it again with no rows.
                if (adapter.conversations.size() == 0) {
                    adapter.inSelectionMode = !adapter.inSelectionMode;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
