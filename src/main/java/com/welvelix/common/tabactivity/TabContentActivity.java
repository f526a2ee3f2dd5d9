/*
 * Empty Activity base, extended by DoubleBackActivity.
 */
package com.welvelix.common.tabactivity;

import android.app.Activity;

public abstract class TabContentActivity extends Activity
{

	public TabContentActivity()
	{
	}
}
