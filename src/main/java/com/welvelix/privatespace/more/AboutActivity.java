/*
 * Shows the about screen with no title bar, sets its heading and puts PrivateSpaceManager's
 * version name into the prompt_version format string.
 */
package com.welvelix.privatespace.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welvelix.privatespace.PrivateSpaceManager;

import fbk.tel.antispy.R;

/**
 * The app's name, version and copyright.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_message_about);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.prompt_version,
                PrivateSpaceManager.getInstance(getApplicationContext()).getVersionName()));
    }
}
