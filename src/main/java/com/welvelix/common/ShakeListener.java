package com.welvelix.common;

public interface ShakeListener {
	/**
	 * Called when the device is shaken.
	 */
	public void onShake();
}
