/*
 * Wraps the device's orientation sensor. startListening registers a HeadingSensorListener at game
 * rate, and that listener forwards each azimuth to the callback. stopListening unregisters it,
 * which ends the updates.
 */
package org.syreren.prayertime.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class HeadingSensor
{
	
	/**
	 * Package-private so HeadingSensorListener can reach it.
	 */
	HeadingListener callback;
	private SensorEventListener sensorListener;
	private SensorManager sensorManager;
	private Sensor sensor;
	
	 public HeadingSensor(HeadingListener headingListener, SensorManager sensormanager)
	 {
		 sensorListener =  new HeadingSensorListener(this);
		 
		 this.callback = headingListener;
		 this.sensorManager = sensormanager;
		 // getDefaultSensor returns null on devices that lack this sensor type.
		 this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	 }
	 
	 public final void stopListening()
	 {
		 sensorManager.unregisterListener(sensorListener);
	 }
	 
	 public final void startListening()
	 {
		 sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
	 }
}
