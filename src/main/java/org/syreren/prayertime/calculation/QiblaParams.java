/*
 * Holds location values narrowed to float for GeomagneticField. getQiblaAngle builds one per call
 * and adds the magnetic declination into its bearing.
 */
package org.syreren.prayertime.calculation;

final class QiblaParams
{
	float latitude;
	float longitude;
	float altitude;
	float bearing;
	
	final PrayerTimeCalculator calculator;
	
	public QiblaParams(PrayerTimeCalculator calculator, double lat, double longi, double alti, double bear)
	{
		this.calculator = calculator;
		this.latitude = (float) lat;
		this.longitude = (float) longi;
		this.altitude = (float) alti;
		this.bearing = (float) bear;
	}
}
