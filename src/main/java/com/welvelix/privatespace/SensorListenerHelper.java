/*
 * Turns accelerometer motion into a jump to the home screen. The MotionDetector receives the
 * sensor events and calls back onMotionDetected. startListening and stopListening register and
 * unregister the detector, and a flag checked under this object's lock makes repeated calls do
 * nothing.
 */
package com.welvelix.privatespace;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.welvelix.common.MotionDetector;
import com.welvelix.common.MotionListener;
import com.welvelix.common.CommonUtils;

/**
 * 传感器事件侦听器，通过加速度传感器检测动作并回调。
 *
 */
public final class SensorListenerHelper implements MotionListener {
	/** back reference to the context. */
	private Context context;
	/** 传感器管理对象. */
	private SensorManager sensorManager;
	/** boolean值，判断传感器是否已经侦听. */
	private boolean listening = false;
	private MotionDetector detector;

	public SensorListenerHelper(Context context) {
		this.context = context;
		this.detector = new MotionDetector();
		this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// The detector reports motion back to this helper.
		detector.setListener(this);
	}

	@Override
	public final void onMotionDetected() {
		// Every detected motion calls CommonUtils.goHome with this context.
		CommonUtils.goHome(context);
	}

	/**
	 * 通过SensorManager管理对象监听加速度传感器events。
	 *
	 */
	public final void startListening() {
		synchronized (this) {
			// The flag makes a second start a no-op, so the detector is never registered twice.
			if (!listening) {
				listening = true;
				sensorManager.registerListener(
						detector,
						sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_UI);
			}
		}
	}

	/**
	 * 注销传感器监听。
	 *
	 */
	public final void stopListening() {
		synchronized (this) {
			// Stopping while not listening does nothing, and stopping twice unregisters only once.
			if (listening) {
				listening = false;
				sensorManager.unregisterListener(detector);
			}
		}
	}
}
