/*
 * Turns RestoreSmsTask callbacks into UI on ConversationsListActivity. onStart decides between a
 * determinate progress dialog and a "nothing to restore" alert. onProgress records and shows the
 * count. onFinished and onCancelled close the dialog and toast how many messages were restored.
 * The task reference is shared with RestoreCancelListener, whose button cancels it.
 */
package com.welvelix.privatespace;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.RestoreSmsTask;
import com.welvelix.privatespace.message.SmsTaskCallback;

import fbk.tel.antispy.R;

/**
 * 恢复短信对话框
 */
final class RestoreSmsDialogController implements SmsTaskCallback {
    final ConversationsListActivity activity;
    /**
     * Package-visible so RestoreCancelListener can cancel it.
     */
    RestoreSmsTask restoreTask;
    /**
     * Stays null when onStart saw zero messages, which is why every later callback checks it
     * before use.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the last count reported by onProgress, so onCancelled can report partial work.
     */
    private int progress;

    /**
     * 恢复短信对话框
     * 
     * @param activity 会话
     * @param task 短信恢复任务
     */
    public RestoreSmsDialogController(ConversationsListActivity activity,
            RestoreSmsTask task) {
        this.activity = activity;
        this.progress = 0;
        this.restoreTask = task;
    }


    @Override
    public final void onCancelled() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // When a restore of 20 is cancelled after 7, the toast reports 7; a cancel before any
        // progress shows no toast.
        if (this.progress > 0) {
            String text = activity.getString(
                    R.string.toast_restore_sys_msg_done, progress);
            CommonUtils.showToast(activity, text);
        }
    }


    @Override
    public final void onProgress(int current) {
        this.progress = current;
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(current);
        }
    }


    @Override
    public final void onFinished(final int success) {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }

        // A finish with zero restored messages closes the dialog silently.
        if (success > 0) {
            String text = activity.getString(
                    R.string.toast_restore_sys_msg_done, success);
            CommonUtils.showToast(activity, text);
        }
    }


    @Override
    public final void onStart(final int total) {

        // A total of zero or less shows only an OK alert, and no progress dialog is created.
        if (total > 0) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIcon(0);
            progressDialog.setTitle(R.string.dialog_title_restore_sys_sms);

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Not cancelable, so the back key cannot hide the dialog; stopping goes only through
            // the cancel button and its listener.
            progressDialog.setCancelable(false);
            // The maximum equals the total, so onProgress values run on the same scale; with 20
            // messages, 10 fills half the bar.
            progressDialog.setMax(total);
            // The cancel action sits on the positive button slot with the btn_cancel label.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    activity.getText(R.string.btn_cancel),
                    new RestoreCancelListener(this));
            progressDialog.setProgress(0);
            activity.displayDialog(progressDialog);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(R.string.text_no_msg_to_restore)
            .setPositiveButton(R.string.btn_ok, null).create();
            activity.displayDialog(dialog);
        }
    }
}
