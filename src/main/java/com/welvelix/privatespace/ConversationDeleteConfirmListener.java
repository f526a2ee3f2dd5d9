package com.welvelix.privatespace;

import android.content.DialogInterface;

final class ConversationDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
  final ConversationsListActivity activity;

  ConversationDeleteConfirmListener(ConversationsListActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Does nothing if no conversation is selected. A selected conversation with a null ID throws
    // when it is unboxed.
    if (activity.selectedConversation != null)
    {
      activity.conversationAdapter.removeConversationById(activity.selectedConversation.getId().longValue());
      activity.conversationAdapter.notifyDataSetChanged();
      activity.reload();
    }
  }
}
