/*
 * Gives the settings tab its icon, selected-state icon and title as resource ids.
 */
package com.welvelix.privatespace;

import com.welvelix.common.tabactivity.TabInfo;

import fbk.tel.antispy.R;

/**
 * 设置tab的图标与标题。
 * 
 */
final class SettingTab implements TabInfo {
	SettingTab() {
	}
	
	@Override
	public final int getIconResId() {
		return R.drawable.ic_tab_setting;
	}
	
	@Override
	public final int getSelectedIconResId() {
		return R.drawable.ic_tab_setting_h;
	}
	@Override
	public final int getTitleResId() {
		return R.string.tab_name_setting;
	}
}
