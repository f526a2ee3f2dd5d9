package com.welvelix.privatespace;

import android.content.DialogInterface;

final class ImportCancelListener
  implements DialogInterface.OnClickListener
{
  final SmsImportListener importListener;

  ImportCancelListener(SmsImportListener importListener)
  {
    this.importListener = importListener;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // cancel(true) also interrupts the background thread if the import is running.
    if (importListener.importTask != null)
      importListener.importTask.cancel(true);
  }
}
