/*
 * Supplies the call log tab's normal icon, selected icon and title as resource ids.
 */
package com.welvelix.privatespace;

import com.welvelix.common.tabactivity.TabInfo;

import fbk.tel.antispy.R;

final class CallLogTab implements TabInfo {
	CallLogTab() {
	}

	@Override
	public final int getIconResId() {
		return R.drawable.ic_tab_call_log;
	}

	@Override
	public final int getSelectedIconResId() {
		return R.drawable.ic_tab_call_log_h;
	}

	@Override
	public final int getTitleResId() {
		return R.string.tab_name_calllog;
	}
}
