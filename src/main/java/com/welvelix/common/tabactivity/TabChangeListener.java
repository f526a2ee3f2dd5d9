/*
 * Tab-change listener that makes ThinktabActivity restyle its tab indicators whenever the selected
 * tab changes.
 */
package com.welvelix.common.tabactivity;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {

	final ThinktabActivity activity;

	TabChangeListener(ThinktabActivity activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String tabId) {
		activity.updateTabIndicators();
	}
}
