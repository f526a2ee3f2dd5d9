package com.welvelix.privatespace;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the conversation list when a load message arrives.
 */
final class RefreshHandler extends Handler
{
  final ConversationsListActivity activity;

  RefreshHandler(ConversationsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
      // 257 and 258 get identical handling; other codes are only passed to super.
      case 257:
        activity.conversationAdapter.setConversations(activity.conversations);
        activity.conversationAdapter.setLoading(false);
        activity.conversationAdapter.notifyDataSetChanged();
        System.gc();
        break;
      case 258:
        activity.conversationAdapter.setConversations(activity.conversations);
        activity.conversationAdapter.setLoading(false);
        activity.conversationAdapter.notifyDataSetChanged();
        System.gc();
        break;
      default:
        break;
    }
    
    super.handleMessage(msg);
  }
}
