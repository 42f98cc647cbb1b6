/*
 * Codes for how night times are limited at high latitudes; NONE turns the limiting off.
 */
package org.syreren.prayertime.calculation;

public enum HighLatitudeRule
{
	NONE(0),
	MIDNIGHT(1),
	ONE_SEVENTH(2),
	ANGLE_BASED(3);
	
	private int value;
	private HighLatitudeRule(int value)
	{
		this.value = value;
	}
	
	public final int getValue()
	{
		return value;
	}
}
