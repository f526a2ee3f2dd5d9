package com.welvelix.privatespace;

import android.content.DialogInterface;

import com.welvelix.common.thinklist.ThinkListItem;
import com.welvelix.common.thinklist.ThinkListItemViewToggle;

/**
 * 重新启用隐藏图标开关提醒确认Dialog的事件侦听器。
 * 
 */
final class HideIconConfirmListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	HideIconConfirmListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Expects the hide-icon toggle at row 0 of the general list. If that row is another item type,
		// only the preference is set.
		ThinkListItem generalItem = activity.generalAdapter.getItem(0);
		if (generalItem instanceof ThinkListItemViewToggle) {
			((ThinkListItemViewToggle) generalItem).setToggleButtonChecked(true);
		}
		activity.prefs.setHideIcon(true);
	}
}
