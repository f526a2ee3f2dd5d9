/*
 * Checks the form when OK is pressed, builds a FeedbackInfo from it plus the product, locale and
 * device details, and sends it on an AsyncTask while a progress dialog is shown. The Boolean from
 * FeedbackSender.send picks the success or failure dialog. A failed check shows its own dialog and
 * sends nothing.
 */
package com.welvelix.privatespace.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.welvelix.common.FeedbackInfo;
import com.welvelix.common.FeedbackSender;
import com.welvelix.privatespace.PrivateSpaceManager;

import java.util.Locale;

import fbk.tel.antispy.R;

/**
 * Sends the user's name, e-mail and advice through FeedbackSender.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    private EditText nameText;
    private EditText mailText;
    private EditText adviceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_message_feedback);
        nameText = (EditText) findViewById(R.id.et_name);
        mailText = (EditText) findViewById(R.id.et_email);
        adviceText = (EditText) findViewById(R.id.et_feedback);
        // Only the OK button is registered, so onClick does not need to check which view was
        // clicked.
        findViewById(R.id.btn_feedback_ok).setOnClickListener(this);
    }

    private void showMessage(int messageId) {
        new AlertDialog.Builder(this).setMessage(messageId).setPositiveButton(R.string.btn_ok, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        String advice = adviceText.getText().toString().trim();
        String mail = mailText.getText().toString().trim();
        // Advice is required; the name is never checked and the mail is optional.
        if (advice.length() == 0) {
            showMessage(R.string.dialog_content_feedback_no_advice);
            return;
        }
        // An empty mail passes; a non-empty one must match Patterns.EMAIL_ADDRESS after trimming.
        if (mail.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
            showMessage(R.string.dialog_content_feedback_email_format_error);
            return;
        }
        final FeedbackInfo info = new FeedbackInfo();
        info.setProductName(getString(R.string.app_name));
        info.setProductVersion(PrivateSpaceManager.getInstance(getApplicationContext()).getVersionName());
        info.setAdvice(advice);
        info.setUserName(nameText.getText().toString().trim());
        info.setUserMail(mail);
        info.setCurrentLanguage(Locale.getDefault().toString());
        info.setModel(Build.MODEL);
        info.setVersionRelease(Build.VERSION.RELEASE);
        // Indeterminate and not cancelable, so the user cannot dismiss it while the send runs.
        final ProgressDialog progress = ProgressDialog.show(this, null,
                getString(R.string.dialog_sending_data), true, false);
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                FeedbackSender sender = new FeedbackSender();
                sender.setFeedbackInfo(info);
                // Runs in doInBackground, off the main thread; the Boolean result is passed to
                // onPostExecute.
                return sender.send();
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                // onPostExecute runs on the main thread, so the progress dialog closes before the
                // result dialog opens.
                progress.dismiss();
                showMessage(sent ? R.string.dialog_content_feedback_succeeded
                        : R.string.dialog_content_feedback_failed);
            }
        }.execute();
    }
}
