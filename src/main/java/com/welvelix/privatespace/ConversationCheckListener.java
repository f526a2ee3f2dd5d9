package com.welvelix.privatespace;

import android.view.View;

/**
 * Handles the event that click the specific check button.<br/>
 */
final class ConversationCheckListener implements View.OnClickListener {

    final ConversationAdapter adapter;

    private final long conversationId;

    /**
     * The constructor.<br/>
     * @param adapter Adapter
     * @param conversationId Conversation id
     */
    ConversationCheckListener(ConversationAdapter adapter, long conversationId) {
        this.adapter = adapter;
        this.conversationId = conversationId;
    }

    @Override
    public final void onClick(View view) {
        // Clicks are ignored outside selection mode. Clicking the selected row clears the
        // selection, and any other row takes it over, so at most one row is selected.
        if (adapter.inSelectionMode) {
            if (adapter.activity.selectedConversationId != conversationId) {
                adapter.activity.selectedConversationId = conversationId;
            } else {
                adapter.activity.selectedConversationId = -1L;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
