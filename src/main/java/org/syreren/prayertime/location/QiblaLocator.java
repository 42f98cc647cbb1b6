/*
 * Tracks the device position and turns it into a bearing toward the fixed MeccaLocation point.
 * selectProvider must run before startUpdates, which uses the chosen provider both for the cached
 * fix and for updates. startUpdates shows a dialog when no cached fix exists, and
 * onLocationChanged dismisses it on the first fix. Each fix is passed to the activity to refresh
 * prayer times. trueHeading and qiblaBearing return 0 until a fix exists.
 */
package org.syreren.prayertime.location;

import android.hardware.GeomagneticField;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import java.util.Calendar;

import org.syreren.lib.location.LocationListenerAdapter;
import org.syreren.prayertime.AppActivity;

public final class QiblaLocator extends LocationListenerAdapter {
	private String provider;
	private LocationManager locationManager;
	private AppActivity activity;
	private Location lastLocation;
	private Location mecca;

	public QiblaLocator(AppActivity activity, LocationManager locationManager) {
		this.mecca = MeccaLocation.getInstance();
		this.activity = activity;
		this.locationManager = locationManager;
	}

	private float distanceKm(Location location) {
		return location == null ? 0f : location.distanceTo(mecca) / 1000;
	}

	public final float trueHeading(float heading)
	  {
	    float f = 0.0F;
	    if (this.lastLocation != null)
	    {
	      // Declination converts a magnetic heading to one based on true north: a heading of 100
	      // with a declination of 3 gives 103.
	      f = heading + new GeomagneticField((float)lastLocation.getLatitude(), (float)lastLocation.getLongitude(), (float)lastLocation.getAltitude(), Calendar.getInstance().getTimeInMillis()).getDeclination();
	    }
	    return f;
	  }

	
	
	
	
	public final boolean selectProvider() {
		
	    Criteria criteria = new Criteria();
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    // true restricts the choice to enabled providers, so null means none is on.
	    this.provider = this.locationManager.getBestProvider(criteria, true);
	    if (this.provider != null) {
	      return true;
	    }
	    return false;
	  }
	
	public final float qiblaBearing(float heading)	{
	    float f = 0.0F;
	    if (lastLocation != null) {
	      // A bearing of 120 to the target with a heading of 100 gives 20. Results are not
	      // wrapped, so they may be negative.
	      f = lastLocation.bearingTo(mecca) - heading;
	    }
	    return f;
	  }
	
	
	
	public final void stopUpdates() {
		locationManager.removeUpdates(this);

	}

	public final void startUpdates() {
		this.lastLocation = this.locationManager.getLastKnownLocation(this.provider);
	    if (lastLocation == null) {
	      activity.showPrayerDialog();
			} ;
		if (lastLocation != null) {
			distanceKm(this.lastLocation);
			AppActivity.doNothing();
			this.activity.updatePrayerTimes(this.lastLocation);
		}
		// Asks for updates with a minimum interval of 600000 ms (ten minutes) and a minimum
		// distance of 1000 m.
		this.locationManager.requestLocationUpdates(this.provider, 600000, 1000f, this);

	}

	@Override
	public final void onLocationChanged(Location location) {
		if (location != null) {
			if (this.lastLocation == null) {
				this.activity.dismissPrayerDialog();
			}
			this.lastLocation = location;
			distanceKm(location);
			AppActivity.doNothing();
		    activity.updatePrayerTimes(lastLocation);
		}
	}



}
