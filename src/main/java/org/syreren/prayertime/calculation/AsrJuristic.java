/*
 * Asr shadow rule codes. The calculator adds one, so SHAFAII gives factor 1 and HANAFI gives
 * factor 2.
 */
package org.syreren.prayertime.calculation;

public enum AsrJuristic
{
	SHAFAII(0),HANAFI(1);
	
	private int value;
	private AsrJuristic(int value)
	{
		this.value = value;
	}
	
	public final int getValue()
	{
		return value;
	}
}
