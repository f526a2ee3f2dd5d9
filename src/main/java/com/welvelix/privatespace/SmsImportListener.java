package com.welvelix.privatespace;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.MessageOperationListener;
import com.welvelix.privatespace.message.SmsImporter;

/**
 * Shows progress for a system SMS import and reports how many messages were imported.
 */
final class SmsImportListener
  implements MessageOperationListener
{
  final ContactsListActivity activity;
  /**
   * Holds the last count from onProgress, so a stopped import can still report its partial
   * total.
   */
  private int importedCount;
  SmsImporter importTask;

  public SmsImportListener(ContactsListActivity activity, SmsImporter importTask)
  {
    this.activity = activity;
    importedCount = 0;
    this.importTask = importTask;
  }

  @Override
  public final void onCancelled()
  {
    // The dialog may not exist yet if this fires before onStart.
    if (activity.importDialog != null)
      activity.importDialog.dismiss();
    // No toast when nothing was imported.
    if (importedCount > 0)
    {
      String str = activity.getString(fbk.tel.antispy.R.string.toast_text_import_sys_msg_done, importedCount);
      CommonUtils.showToast(activity, str);
    }
  }

  @Override
  public final void onStart(int total)
  {
    // A new dialog for each import replaces any earlier one held by the activity.
    activity.importDialog = new ProgressDialog(activity);
    activity.importDialog.setTitle(fbk.tel.antispy.R.string.dialog_title_import_sys_msg);
    activity.importDialog.setIcon(0);
    // The bar runs from 0 to `total`.
    activity.importDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Not cancelable by Back, so the Cancel button is the only way to stop the import.
    activity.importDialog.setCancelable(false);
    activity.importDialog.setMax(total);
    activity.importDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(fbk.tel.antispy.R.string.btn_cancel), new ImportCancelListener(this));

    activity.importDialog.setProgress(0);

    activity.showTrackedDialog(activity.importDialog);
  }

  @Override
  public final void onProgress(int count)
  {
    importedCount = count;

    if (activity.importDialog != null)
      activity.importDialog.setProgress(count);
  }

  @Override
  public final void onFinished(int count)
  {
    if (activity.importDialog != null)
      activity.importDialog.dismiss();

    // Same rule as onCancelled: no toast for zero.
    if (count > 0)
    {
      String str = activity.getString(fbk.tel.antispy.R.string.toast_text_import_sys_msg_done, count);
      CommonUtils.showToast(activity, str);
    }
  }
}
