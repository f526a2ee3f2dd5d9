package com.welvelix.privatespace;

import android.content.DialogInterface;

final class RestoreSmsCancelListener
  implements DialogInterface.OnClickListener
{
  final SmsRestoreListener restoreListener;

  RestoreSmsCancelListener(SmsRestoreListener restoreListener)
  {
    this.restoreListener = restoreListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // cancel(true) may interrupt the background thread, which leads to onCancelled instead of
    // onFinished.
    if (restoreListener.restoreTask != null)
      restoreListener.restoreTask.cancel(true);
  }
}
