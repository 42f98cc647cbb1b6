/*
 * Callback that receives each new compass heading in degrees.
 */
package org.syreren.prayertime.sensor;

public interface HeadingListener
{
	
    void onHeadingChanged(float heading);
}
