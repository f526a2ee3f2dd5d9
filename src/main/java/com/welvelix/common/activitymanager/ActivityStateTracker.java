/*
 * ActivityStateTracker is a process-wide singleton that TrackedActivity feeds with resume and
 * pause calls. Only the counter's step from zero to one and its step back to zero reach the
 * listener.
 */
package com.welvelix.common.activitymanager;

// Counts resumed activities to report when the app enters the foreground or background.
public final class ActivityStateTracker
{

	private static ActivityStateTracker instance;
	private ActivityStateListener listener;
	private int activityCount = 0;

	private ActivityStateTracker()
	{
	}

	public static ActivityStateTracker getInstance()
	{
		// The class lock makes concurrent first calls share one instance.
		synchronized (ActivityStateTracker.class)
		{
			if(instance == null)
				instance = new ActivityStateTracker();
			return instance;
		}
	}

	public final void setListener(ActivityStateListener listener)
	{
		this.listener = listener;
	}

	public final void activityResumed()
	{
		// Checked before the increment, so onForeground fires only on the step from zero resumed
		// activities to one.
		if(activityCount == 0 && listener != null)
			listener.onForeground();
		activityCount++;
	}

	public final void activityPaused()
	{
		// Decrementing first lets the check see zero when the last resumed activity pauses.
		activityCount--;
		if(activityCount == 0 && listener != null)
			listener.onBackground();
	}
}
