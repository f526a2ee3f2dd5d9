/*
 * Reloads the activity's call log when the custom call-log-changed broadcast arrives, and ignores
 * any other action.
 */
package com.welvelix.privatespace;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听call log改变的接收器。目前我们自定义了一个intent:
 * <code>welvelix.intent.action.CALL_LOG_CHANGED</code>，当 call log 发生改变时，
 * 应该发起此intent。
 * 
 */
final class CallLogChangeReceiver extends BroadcastReceiver {
	final RecentCallsListActivity activity;

	CallLogChangeReceiver(RecentCallsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The action string must match exactly, including case.
		if (intent.getAction().equals("welvelix.intent.action.CALL_LOG_CHANGED")) {
			activity.reloadCallLog();
		}
	}
}
