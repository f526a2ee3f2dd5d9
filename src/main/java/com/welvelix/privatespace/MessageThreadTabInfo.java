package com.welvelix.privatespace;

import com.welvelix.common.tabactivity.TabInfo;

/**
 * Supplies the message-thread tab's title, plus its normal and selected icons, as resource IDs.
 */
final class MessageThreadTabInfo
  implements TabInfo
{
  @Override
  public final int getIconResId()
  {
    return fbk.tel.antispy.R.drawable.ic_tab_message_thread;
  }

  @Override
  public final int getSelectedIconResId()
  {
    return fbk.tel.antispy.R.drawable.ic_tab_message_thread_h;
  }

  @Override
  public final int getTitleResId()
  {
    return fbk.tel.antispy.R.string.tab_name_message_thread;
  }
}
