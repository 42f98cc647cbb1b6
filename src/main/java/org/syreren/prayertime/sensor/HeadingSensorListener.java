/*
 * Passes events from the orientation sensor to the owning HeadingSensor's callback as values[0],
 * the azimuth in degrees; events from other sensor types are ignored.
 */
package org.syreren.prayertime.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

import org.syreren.sensor.listener.EmptySensorListener;

final class HeadingSensorListener  extends EmptySensorListener 
{
	final HeadingSensor tracker;
	
	HeadingSensorListener(HeadingSensor headingSensor)
	{
		tracker = headingSensor;
	}
	
	@Override
	public final void onSensorChanged(SensorEvent event)
	{
		if(event.sensor.getType() == Sensor.TYPE_ORIENTATION)
		{
	          tracker.callback.onHeadingChanged(event.values[0]);
		}
	}
}
