/*
 * Callbacks for when the app as a whole moves between foreground and background.
 */
package com.welvelix.common.activitymanager;

public interface ActivityStateListener
{

	public abstract void onForeground();

	public abstract void onBackground();
}
