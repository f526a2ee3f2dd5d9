/*
 * Opens the alert audio chooser, waiting for its result, when the settings row with id 3 is
 * clicked. Other rows are ignored.
 */
package com.welvelix.privatespace;

import android.content.Intent;
import android.view.View;

import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.privatespace.setting.ChooseAlertAudioActivity;

/**
 * 提醒音选择项的点击事件侦听器。
 */
final class ChooseAlertAudioItemListener
		implements ItemClickListener {

	final SettingActivity activity;

	ChooseAlertAudioItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 处理设置项的点击。
	 */
	@Override
	public final void onItemClick(View view, int itemId) {
		switch (itemId) {
			case 3:
				// 提醒音选择
				Intent intent = new Intent(activity,
					ChooseAlertAudioActivity.class);
				// The result comes back with request code 27, which ChoosePasswordConfirmListener
				// also uses.
				activity.startActivityForResult(intent, 27);
				break;
			default:
				break;
		}
	}
}
