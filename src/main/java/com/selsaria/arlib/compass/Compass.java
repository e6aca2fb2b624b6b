package com.selsaria.arlib.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Azimut of the camera direction (degrees from north, 0-360) computed from the accelerometer and the magnetometer.
 */
public class Compass implements SensorEventListener {

	private static final float DEFAULT_ACCURACY = 1f;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	private Sensor mMagnetometer;
	private ICompassListener mListener;

	private float[] mGravity;
	private float[] mGeomagnetic;
	private float[] mRotation = new float[9];
	private float[] mRemappedRotation = new float[9];
	private float[] mOrientation = new float[3];

	private float mAccuracy;
	private float mAzimut;
	private boolean mHasAzimut;

	public Compass(Context context, ICompassListener listener) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mMagnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		mListener = listener;
		mAccuracy = DEFAULT_ACCURACY;
	}

	/**
	 * @param accuracy degrees the azimut has to change before the listener is called
	 */
	public void setAccuracy(float accuracy) {
		mAccuracy = accuracy;
	}

	public void resume() {
		mHasAzimut = false;
		mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
		mSensorManager.registerListener(this, mMagnetometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			mGravity = event.values.clone();
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			mGeomagnetic = event.values.clone();
		}
		if (mGravity == null || mGeomagnetic == null) {
			return;
		}
		if (!SensorManager.getRotationMatrix(mRotation, null, mGravity, mGeomagnetic)) {
			return;
		}
		// the device is held upright, looking through the camera
		SensorManager.remapCoordinateSystem(mRotation, SensorManager.AXIS_X, SensorManager.AXIS_Z, mRemappedRotation);
		SensorManager.getOrientation(mRemappedRotation, mOrientation);

		float azimut = (float) Math.toDegrees(mOrientation[0]);
		if (azimut < 0) {
			azimut += 360f;
		}

		float delta = Math.abs(azimut - mAzimut);
		if (delta > 180f) {
			delta = 360f - delta;
		}
		if (!mHasAzimut || delta >= mAccuracy) {
			mHasAzimut = true;
			mAzimut = azimut;
			if (mListener != null) {
				mListener.onAzimutChanged(azimut);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
