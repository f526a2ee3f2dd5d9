package com.welvelix.privatespace;

import android.content.Intent;
import android.view.View;

import com.welvelix.common.thinklist.ItemClickListener;
import com.welvelix.privatespace.setting.ChoosePasswordActivity;

final class ChoosePasswordItemListener implements ItemClickListener {

	final SettingActivity activity;

	ChoosePasswordItemListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 处理设置项的点击。
	 */
	@Override
	public final void onItemClick(View view, int itemId) {
		// Only the row with id 2 opens password setup. Other ids do nothing here.
		switch (itemId) {
		case 2:
			// 密码选择
			Intent configPassword = new Intent(activity, ChoosePasswordActivity.class);
			activity.startActivity(configPassword);
			break;
		default:
			break;
		}
	}
}
