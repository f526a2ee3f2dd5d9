package com.welvelix.privatespace;

import android.content.DialogInterface;

import com.welvelix.privatespace.message.RestoreSmsTask;
import com.welvelix.privatespace.message.model.Conversation;

/**
 * Restores one conversation's SMS to the system store after the user confirms.
 */
final class ConversationRestoreConfirmListener
  implements DialogInterface.OnClickListener
{
  final ConversationsListActivity activity;
  private final Conversation conversation;

  ConversationRestoreConfirmListener(ConversationsListActivity activity, Conversation conversation)
  {
    this.activity = activity;
    this.conversation = conversation;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    RestoreSmsTask restoreTask = new RestoreSmsTask(activity, conversation.getId().longValue());
    RestoreSmsDialogController restoreCtrl = new RestoreSmsDialogController(activity, restoreTask);
    // The task starts only if the conversation has messages; otherwise the click does nothing and
    // shows nothing.
    if (restoreTask.getTotal() > 0)
    {
      restoreTask.setCallback(restoreCtrl);
      restoreTask.execute(new Void[0]);
    }
  }
}
