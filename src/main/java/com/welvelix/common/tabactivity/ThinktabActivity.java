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

/**
 * Tab activity whose indicators take an icon, a title and an underline from one TabInfo per tab.
 */
public abstract class ThinktabActivity extends TabActivity {

	private TabHost tabHost;
	private TabWidget tabWidget;
	private List<TabInfo> tabInfos;

	/**
	 * tabInfos must follow the same order as the widget's children; addTab keeps the two aligned.
	 */
	final void updateTabIndicators() {
		TabInfo tabinfo = tabInfos.get(getTabHost().getCurrentTab());
		// Every tab is reset to the unselected look first. Then only the current tab gets the
		// selected style.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			TabInfo tabinfo1 = tabInfos.get(i);
			View view = tabWidget.getChildAt(i);
			((ImageView) view.findViewById(R.id.iv_tab_icon)).setImageResource(tabinfo1.getIconResId());
			((TextView) view.findViewById(R.id.tv_tab_title)).setTextColor(Color.LTGRAY);
			((TextView) view.findViewById(R.id.tv_tab_title)).setText(tabinfo1.getTitleResId());
			// INVISIBLE, so hidden underlines keep their space and the tabs do not shift.
			view.findViewById(R.id.v_line).setVisibility(View.INVISIBLE);
		}

		((ImageView) tabHost.getCurrentTabView().findViewById(R.id.iv_tab_icon)).setImageResource(tabinfo.getSelectedIconResId());
		((TextView) tabHost.getCurrentTabView().findViewById(R.id.tv_tab_title)).setTextColor(Color.WHITE);
		tabHost.getCurrentTabView().findViewById(R.id.v_line).setVisibility(View.VISIBLE);
	}

	protected abstract void setupTabs();

	/**
	 * The tab spec and its TabInfo are appended together so their indices stay equal.
	 */
	protected final void addTab(String s, TabInfo tabinfo, Class class1) {
		TabHost.TabSpec tabspec = tabHost.newTabSpec(s);
		tabspec.setIndicator(LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabWidget, false));
		tabspec.setContent((new Intent()).setClass(this, class1));
		tabHost.addTab(tabspec);
		tabInfos.add(tabinfo);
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
		tabInfos = new ArrayList<TabInfo>();
		setContentView(R.layout.main);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		setupTabs();
		// The default index must refer to a tab that setupTabs added.
		tabHost.setCurrentTab(getDefaultTabIndex());
		updateTabIndicators();
		// The listener is attached after the first styling, and it restyles the indicators on
		// every later change.
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		int i = getRequestedOrientation();
		boolean flag;
		// A requested landscape or portrait orientation decides. Any other value falls back
		// to comparing the display's width with its height.
		if (i == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || i == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if (i == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
				flag = true;
			else
				flag = false;
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			if (display.getWidth() > display.getHeight())
				flag = true;
			else
				flag = false;
		}
		// In landscape the tab widget is laid out vertically.
		if (flag)
			tabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);
	}
}
