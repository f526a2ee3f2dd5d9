package com.welvelix.privatespace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.RestoreSmsTask;
import com.welvelix.privatespace.message.SmsTaskCallback;

/**
 * Shows progress for an SMS restore and reports how many messages were restored.
 */
final class SmsRestoreListener
  implements SmsTaskCallback
{
  final ContactsListActivity activity;
  /**
   * Holds the last value from onProgress, so onCancelled can report the messages restored before
   * cancellation.
   */
  private int restoredCount;
  RestoreSmsTask restoreTask;

  public SmsRestoreListener(ContactsListActivity activity, RestoreSmsTask restoreTask)
  {
    this.activity = activity;
    restoredCount = 0;
    this.restoreTask = restoreTask;
  }

  @Override
  public final void onCancelled()
  {
    // restoreDialog stays null when onStart saw zero messages.
    if (activity.restoreDialog != null)
      activity.restoreDialog.dismiss();
    if (restoredCount > 0)
    {
      String str = activity.getString(fbk.tel.antispy.R.string.toast_restore_sys_msg_done, restoredCount);
      CommonUtils.showToast(activity, str);
    }
  }

  @Override
  public final void onProgress(int current)
  {
    restoredCount = current;

    if (activity.restoreDialog != null)
      activity.restoreDialog.setProgress(current);
  }

  @Override
  public final void onFinished(int successCount)
  {
    if (activity.restoreDialog != null)
      activity.restoreDialog.dismiss();

    // No toast when nothing was restored.
    if (successCount > 0)
    {
      String str = activity.getString(fbk.tel.antispy.R.string.toast_restore_sys_msg_done, successCount);
      CommonUtils.showToast(activity, str);
    }
  }

  @Override
  public final void onStart(int total)
  {
    // With zero messages, a plain "nothing to restore" dialog is shown instead of a progress
    // dialog.
    if (total > 0)
    {
      activity.restoreDialog = new ProgressDialog(activity);
      activity.restoreDialog.setIcon(0);
      activity.restoreDialog.setTitle(fbk.tel.antispy.R.string.dialog_title_restore_sys_sms);
      // The bar runs from 0 to `total`.
      activity.restoreDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
      // Back does not close it; only the Cancel button (BUTTON_POSITIVE) stops the task.
      activity.restoreDialog.setCancelable(false);
      activity.restoreDialog.setMax(total);
      activity.restoreDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getText(fbk.tel.antispy.R.string.btn_cancel), new RestoreSmsCancelListener(this));

      activity.restoreDialog.setProgress(0);

      activity.showTrackedDialog(activity.restoreDialog);

    }
    else
    {
      AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(fbk.tel.antispy.R.string.text_no_msg_to_restore).setPositiveButton(fbk.tel.antispy.R.string.btn_ok, null).create();
      activity.showTrackedDialog(dialog);
    }
  }
}
