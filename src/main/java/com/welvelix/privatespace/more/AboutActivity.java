package com.welvelix.privatespace.more;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import fbk.tel.antispy.R;

/**
 * The app's name, version and copyright.
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about);
        ((TextView) findViewById(R.id.title)).setText(R.string.title_message_about);
        try {
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.prompt_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }
}
