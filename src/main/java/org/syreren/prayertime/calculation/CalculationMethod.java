/*
 * Integer codes 0 to 7 for calculation methods. PrayerTimeCalculator keys its per-method parameter
 * table by these codes and looks up the int given to setCalculationMethod.
 */
package org.syreren.prayertime.calculation;

public enum CalculationMethod
{
	ITHNA_ASHARI(0),
	UNIVERSITY_ISLAMIC_SCIENCES_KARACHI(1), 
	ISLAMIC_SOCIETY_OF_NORTH_AMERICA(2),
	MUSLIM_WORLD_LEAGUE(3), 
	UMM_AL_QURA(4),
	EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY(5),
	INSTITUTE_OF_GEOPHYSICS_TEHRAN(6), 
	CUSTOM(7);
	
	private int value;
	private CalculationMethod(int val)
	{
		value = val;
	}
	public final int getValue()
	{
		return value;
	}
}
