package com.welvelix.common;

public interface MotionListener {
	/**
	 * Called when the device is shaken.
	 */
	public void onMotionDetected();
}
