/*
 * Routes settings row clicks to the activity's dialog display, so one row turns into the
 * clear-call-log confirmation prompt.
 */
package com.welvelix.privatespace;

import android.view.View;

import com.welvelix.common.thinklist.ItemClickListener;

/**
 * 点击后弹出dialog的列表项点击事件监听器。
 * 
 */
final class ClearCallLogItemListener implements ItemClickListener {
	final SettingActivity activity;

	ClearCallLogItemListener(SettingActivity activity) { 
		this.activity = activity;
	}

	/**
	 * 处理列表项的点击。
	 */
	@Override
	public final void onItemClick(View view, int itemId) {
		// Only id 3 opens the clear-call-log confirmation, dialog 3.
		switch (itemId) {
		case 3: 
			// 清除数据确认
			activity.showDialog(3);
			break;

		default: 
			break;
		}
	}
}
