/*
 * Holds a single shared Location with a fixed latitude, longitude and altitude, built once when
 * the class loads.
 */
package org.syreren.prayertime.location;

import android.location.Location;
import android.location.LocationManager;

public class MeccaLocation extends Location {
	private static final MeccaLocation instance = new MeccaLocation();

	private MeccaLocation() {
		super(LocationManager.GPS_PROVIDER);
		setAltitude(277);
		setLatitude(21.4225);
		setLongitude(39.826111);
		// The timestamp is set only once.
		setTime(System.currentTimeMillis());
	}
	
	public static MeccaLocation getInstance() {
		return instance;
	}
	
}
