/*
 * Lets a sensor listener override only the callback it needs, for example onSensorChanged, while
 * the other simply returns.
 */
package org.syreren.sensor.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * A SensorEventListener whose callbacks do nothing; subclasses override those they need.
 */
public class EmptySensorListener implements SensorEventListener
{
	@Override
	public void onSensorChanged(SensorEvent event)
	{
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
