/*
 * Resource ids for one tab's title, normal icon and selected icon.
 */
package com.welvelix.common.tabactivity;

public interface TabInfo
{

	public abstract int getTitleResId();

	public abstract int getIconResId();

	public abstract int getSelectedIconResId();
}
