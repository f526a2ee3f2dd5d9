/*
 * Supplies the contacts tab's icon, highlighted icon and title string as resource ids.
 */
package com.welvelix.privatespace;

import com.welvelix.common.tabactivity.TabInfo;

import fbk.tel.antispy.R;

/**
 * 联系人tab的图标与标题。
 * 
 */
final class ContactsTab implements TabInfo {
	ContactsTab() {
	}
	
	@Override
	public final int getIconResId() {
		return R.drawable.ic_tab_contacts;	
	}
	
	@Override
	public final int getSelectedIconResId() {
		return R.drawable.ic_tab_contacts_h;
	}
	@Override
	public final int getTitleResId() {
		return R.string.tab_name_contacts;
	}
}
