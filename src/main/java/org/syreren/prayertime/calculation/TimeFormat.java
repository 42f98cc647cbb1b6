/*
 * Codes choosing computePrayerTimes output: 24-hour text, 12-hour text with or without am/pm, or
 * raw decimal hours.
 */
package org.syreren.prayertime.calculation;

public enum TimeFormat
{
	_24_HOUR_FORMAT(0),
	_12_HOUR_FORMAT(1),
	_12_HOUR_FORMAT_NS(2),
	_FLOATING_POINT_FORMAT(3);
	
	private int value;
	private TimeFormat(int val)
	{
		value = val;
	}
	public final int getValue()
	{
		return value;
	}
}
