/*
 * Accelerometer listener that reports a shake to its MotionListener when two sharp changes arrive
 * less than 200 ms apart. setListener must run before events arrive, because the listener is
 * called without a null check.
 */
package com.welvelix.common;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class MotionDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD = 8.0f;
	private static final long SHAKE_INTERVAL_MS = 200;
	private static final int MIN_SHAKE_COUNT = 2;
	private static final long MAX_SHAKE_DURATION_MS = 400;
	
	private MotionListener listener;

	private long shakeStartTime = 0;
	private long lastShakeTime;
	private int shakeCount = 0;
	// No reading yet: NaN makes the first event only store its reading, not count as a shake.
	private float lastX=Float.NaN, lastY=Float.NaN, lastZ=Float.NaN;
	
	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];

			// Change in the sum of the three axes since the previous reading. A jump of more than
			// 8 counts as one shake.
			float accel = Math.abs(x+y+z - lastX-lastY-lastZ);
			lastX = x;
			lastY = y;
			lastZ = z;

			if (accel > SHAKE_THRESHOLD) {
				long now = System.currentTimeMillis();
				if (shakeStartTime == 0) {
					shakeStartTime = now;
					lastShakeTime = now;
				}

				// Example: spikes at 1000 and 1150 ms reach a count of 2 within 400 ms and fire.
				// If the second spike comes at 1300 ms instead, it fails this gap test and the
				// state resets.
				if (now - lastShakeTime < SHAKE_INTERVAL_MS) {
					lastShakeTime = now;
					shakeCount++;

					if (shakeCount >= MIN_SHAKE_COUNT && now - shakeStartTime < MAX_SHAKE_DURATION_MS) {
						listener.onMotionDetected();
					} else {
						return;
					}
				}

				// reset after a detected shake or a too long pause between shakes
				shakeStartTime = 0;
				shakeCount = 0;
				lastShakeTime = 0;
			}
		}
	}

	public final void setListener(MotionListener shakeListener) {
		this.listener = shakeListener;
	}
}
