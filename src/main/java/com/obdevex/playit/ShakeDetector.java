package com.obdevex.playit;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that calls onShake once per shake: an acceleration well above gravity,
 * with the readings of the same shake (within SHAKE_INTERVAL_MS) counted once.
 */
public class ShakeDetector implements SensorEventListener {

	private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
	private static final long SHAKE_INTERVAL_MS = 500;

	public interface OnShakeListener {
		void onShake();
	}

	private final OnShakeListener mListener;
	private long mShakeTime = -SHAKE_INTERVAL_MS;

	public ShakeDetector(OnShakeListener listener) {
		mListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (gForce < SHAKE_THRESHOLD_GRAVITY)
			return;
		long now = SystemClock.elapsedRealtime();
		if (now - mShakeTime < SHAKE_INTERVAL_MS)
			return;
		mShakeTime = now;
		mListener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
