/*
 * ThinktabActivity is a TabActivity base that builds its tabs in onCreate. The subclass's
 * setupTabs calls addTab once per tab, which adds a tab hosting the given activity class with an
 * inflated tab_indicator view and appends that tab's TabInfo. tabInfos is kept parallel to the
 * widget's children, so entry i describes child i. After the default tab is selected,
 * updateTabIndicators paints every tab as idle and the current one as selected, and
 * TabChangeListener repeats this on each change.
 */
package com.welvelix.common.tabactivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ThinktabActivity extends TabActivity {

	private TabHost tabHost;
	private TabWidget tabWidget;
	/**
	 * Kept in the same order as the tab widget's children; only addTab appends to it, so every tab
	 * must be added through addTab for the index lookups to match.
	 */
	private List<TabInfo> tabInfos;

	final void updateTabIndicators() {
		TabInfo current = tabInfos.get(getTabHost().getCurrentTab());
		// First resets every tab to the idle icon, grey title and hidden underline, then the lines
		// after the loop restyle only the current tab.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			TabInfo info = tabInfos.get(i);
			View view = tabWidget.getChildAt(i);
			((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(info.getIconResId());
			((TextView) view.findViewById(R.id.tv_tab_title)).setTextColor(Color.LTGRAY);
			((TextView) view.findViewById(R.id.tv_tab_title)).setText(info.getTitleResId());
			// INVISIBLE, so hidden underlines keep their space and the tabs do not shift.
			view.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
		}

		((ImageView) tabHost.getCurrentTabView().findViewById(R.id.iv_tab_icon)).setImageResource(current.getSelectedIconResId());
		((TextView) tabHost.getCurrentTabView().findViewById(R.id.tv_tab_title)).setTextColor(Color.WHITE);
		tabHost.getCurrentTabView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
	}

	protected abstract void setupTabs();

	/**
	 * The indicator is inflated with tabWidget as parent only for its layout params and not
	 * attached (false); TabHost.addTab attaches it.
	 */
	protected final void addTab(String tag, TabInfo tabInfo, Class activityClass) {
		TabHost.TabSpec tabspec = tabHost.newTabSpec(tag);
		tabspec.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false));
		tabspec.setContent((new Intent()).setClass(this, activityClass));
		tabHost.addTab(tabspec);
		tabInfos.add(tabInfo);
	}

	protected abstract int getDefaultTabIndex();

	public final void hideTabWidget() {
		// GONE, so the content area takes the freed space.
		tabWidget.setVisibility(View.GONE);
	}

	public final void showTabWidget() {
		tabWidget.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// FEATURE_NO_TITLE has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Created before setupTabs, whose addTab calls append to it.
		tabInfos = new ArrayList<TabInfo>();
		setContentView(R.layout.main);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		setupTabs();
		// Selected before updateTabIndicators reads the current tab and before the change listener
		// is set, so this first selection is styled by the explicit call below.
		tabHost.setCurrentTab(getDefaultTabIndex());
		updateTabIndicators();
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		int orientation = getRequestedOrientation();
		boolean landscape;
		// A requested landscape or portrait orientation decides. Any other value falls back
		// to comparing the display's width with its height.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				landscape = true;
			else
				landscape = false;
		} else {
			// For example, with no fixed orientation an 800 by 480 display counts as landscape,
			// while a square display counts as portrait because width must exceed height.
			Display display = getWindowManager().getDefaultDisplay();
			if (display.getWidth() > display.getHeight())
				landscape = true;
			else
				landscape = false;
		}
		// In landscape the tab widget is laid out vertically.
		if (landscape)
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
	}
}
