/*
 * Activity that finishes only on a second back press; the first press arms a flag and shows a
 * toast.
 */
package com.welvelix.common.tabactivity;

import android.widget.Toast;

import fbk.tel.antispy.R;

public abstract class DoubleBackActivity extends TabContentActivity
{

	/**
	 * Cleared only by onResume or resetExitPending; no timer clears it.
	 */
	private boolean exitPending;

	public DoubleBackActivity()
	{
		exitPending = false;
	}

	public final void resetExitPending()
	{
		exitPending = false;
	}

	public void onBackPressed()
	{
		if(exitPending)
		{
			finish();
		} else
		{
			exitPending = true;
			Toast.makeText(this, R.string.toast_press_again_to_exit, Toast.LENGTH_SHORT).show();
		}
	}

	public void onResume()
	{
		super.onResume();
		exitPending = false;
	}
}
