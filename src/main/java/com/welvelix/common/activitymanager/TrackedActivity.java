/*
 * Base activity that reports each resume and pause to the shared ActivityStateTracker, which turns
 * them into foreground and background events.
 */
package com.welvelix.common.activitymanager;

import android.app.Activity;
import android.os.Bundle;

public abstract class TrackedActivity extends Activity {

	private ActivityStateTracker tracker;

	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Fetched in onCreate, which runs before onResume and onPause use it.
		tracker = ActivityStateTracker.getInstance();
	}

	protected void onPause() {
		super.onPause();
		tracker.activityPaused();
	}

	protected void onResume() {
		super.onResume();
		tracker.activityResumed();
	}
}
