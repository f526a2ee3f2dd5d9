package com.welvelix.privatespace;

import com.welvelix.common.thinklist.ToggleListener;

/**
 * 设置页开关的事件侦听器。
 *
 */
final class GeneralToggleListener implements ToggleListener {
	final SettingActivity activity;

	GeneralToggleListener(SettingActivity activity) {
		this.activity = activity;
	}

	/**
	 * 实时侦听设置项开关的变化。
	 */
	@Override
	public final void onToggled(int position, int id,
                                boolean isChecked) {
		// Id 0 is the hide-icon switch and id 1 is shake-to-close. Other ids are ignored.
		switch (id) {
		case 0:
			// 隐藏图标开关
			activity.prefs.setHideIcon(isChecked);
			if (!isChecked) {
				activity.showDialog(2);
			}
			break;
		case 1:
			activity.prefs.setShakeClose(isChecked);
			break;
		default:
			break;
		}
	}

	/**
	 * 在隐藏图标开关真实更改之前，对其更改时发生。
	 */
	@Override
	public final boolean onToggleRequested(int id, boolean isChecked) {
		switch (id) {
		case 0:
			// Turning hide-icon on (the switch is off now) is vetoed here and handed to
			// confirmHideIcon. Returning false keeps the switch off.
			if (!isChecked) {
				activity.confirmHideIcon();
				return false;
			}
			break;

		default:
			break;
		}
		return true;
	}
}
