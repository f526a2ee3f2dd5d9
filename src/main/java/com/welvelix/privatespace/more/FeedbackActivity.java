package com.welvelix.privatespace.more;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelix.common.FeedbackInfo;
import com.welvelix.common.FeedbackSender;

import java.util.Locale;

import fbk.tel.antispy.R;

/**
 * Sends the user's advice through FeedbackSender.
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    private EditText adviceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_message_feedback);
        adviceText = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String advice = adviceText.getText().toString().trim();
        if (advice.length() == 0) {
            Toast.makeText(this, R.string.dialog_content_feedback_no_advice, Toast.LENGTH_SHORT).show();
            return;
        }
        final FeedbackInfo info = new FeedbackInfo();
        info.setProductName(getString(R.string.app_name));
        info.setAdvice(advice);
        info.setCurrentLanguage(Locale.getDefault().toString());
        info.setModel(Build.MODEL);
        info.setVersionRelease(Build.VERSION.RELEASE);
        new AsyncTask<Object, Object, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                FeedbackSender sender = new FeedbackSender();
                sender.setFeedbackInfo(info);
                return sender.send();
            }

            @Override
            protected void onPostExecute(Boolean sent) {
                Toast.makeText(FeedbackActivity.this, sent ? R.string.dialog_content_feedback_succeeded
                        : R.string.dialog_content_feedback_failed, Toast.LENGTH_LONG).show();
                if (sent) {
                    finish();
                }
            }
        }.execute();
    }
}
