/*
 * Shows today's prayer times and turns a needle towards the qibla by tying a QiblaLocator, a
 * HeadingSensor and a HeadingAnimator to the activity lifecycle. onCreate builds all three and
 * hands the locator this activity. onResume starts heading events and starts location updates only
 * if a provider is selected; otherwise it shows the no-provider dialog. onPause stops both, so no
 * sensor or location callback reaches a paused activity. showPrayerDialog, dismissPrayerDialog and
 * updatePrayerTimes are never called within this class. The tests show the search dialog staying
 * up until a first fix, after which the times appear.
 */
package org.syreren.prayertime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.syreren.prayertime.animation.HeadingAnimator;
import org.syreren.prayertime.calculation.AsrJuristic;
import org.syreren.prayertime.calculation.CalculationMethod;
import org.syreren.prayertime.calculation.HighLatitudeRule;
import org.syreren.prayertime.calculation.PrayerTimes;
import org.syreren.prayertime.calculation.TimeFormat;
import org.syreren.prayertime.dialog.LocationDialogs;
import org.syreren.prayertime.location.QiblaLocator;
import org.syreren.prayertime.sensor.HeadingListener;
import org.syreren.prayertime.sensor.HeadingSensor;

/**
 * The launcher activity: today's prayer times for the phone's location, and a needle that the
 * heading sensor turns towards the qibla.
 */
public final class AppActivity extends Activity implements HeadingListener
{
	/**
	 * LocationDialogs' ids: 0 while waiting for a first fix, 1 when no provider is enabled.
	 */
	private static final int SEARCHING_DIALOG = 0;
	private static final int NO_PROVIDER_DIALOG = 1;

	/**
	 * Set in onCreate and used by onResume, onPause and onHeadingChanged, so these must not run
	 * before onCreate.
	 */
	private QiblaLocator locator;
	private HeadingSensor headingSensor;
	private HeadingAnimator animator;
	private ImageView needle;

	public static void doNothing()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		needle = findViewById(R.id.needle);
		locator = new QiblaLocator(this, (LocationManager) getSystemService(Context.LOCATION_SERVICE));
		headingSensor = new HeadingSensor(this, (SensorManager) getSystemService(Context.SENSOR_SERVICE));
		animator = new HeadingAnimator();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Heading listening starts whether or not a location provider is found below.
		headingSensor.startListening();
		if (locator.selectProvider())
		{
			locator.startUpdates();
		}
		else
		{
			// showDialog creates each id's dialog once through onCreateDialog and shows the cached
			// one after that.
			showDialog(NO_PROVIDER_DIALOG);
		}
	}

	@Override
	protected void onPause()
	{
		// Both sources are stopped before super.onPause, which mirrors the start order in
		// onResume. The tests show that headings sent after a pause leave the needle where it was.
		headingSensor.stopListening();
		locator.stopUpdates();
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Each dialog id is passed to LocationDialogs, which builds the matching dialog, such as 1
		// for the no-provider alert.
		return LocationDialogs.createDialog(id, this);
	}

	public void showPrayerDialog()
	{
		showDialog(SEARCHING_DIALOG);
	}

	public void dismissPrayerDialog()
	{
		// Activity.dismissDialog throws IllegalArgumentException if this id was never shown
		// through showDialog, so showPrayerDialog must have run first.
		dismissDialog(SEARCHING_DIALOG);
	}

	public void updatePrayerTimes(Location location)
	{
		// A new PrayerTimes is built on every call, with fixed settings: 24-hour text, the
		// ITHNA_ASHARI method, SHAFAII Asr and the MIDNIGHT high-latitude rule, each passed as its
		// int value.
		PrayerTimes prayerTimes = new PrayerTimes();
		prayerTimes.computeTimes(location, TimeFormat._24_HOUR_FORMAT.getValue(),
				CalculationMethod.ITHNA_ASHARI.getValue(), AsrJuristic.SHAFAII.getValue(),
				HighLatitudeRule.MIDNIGHT.getValue());
		showTime(R.id.fajr, R.string.Fajr, prayerTimes.getFajr());
		showTime(R.id.sunrise, R.string.Sunrise, prayerTimes.getSunrise());
		showTime(R.id.dhuhr, R.string.Dhuhr, prayerTimes.getDhuhr());
		showTime(R.id.asr, R.string.Asr, prayerTimes.getAsr());
		showTime(R.id.maghrib, R.string.Maghrib, prayerTimes.getMaghrib());
		showTime(R.id.isha, R.string.Isha, prayerTimes.getIsha());
	}

	/**
	 * Formats the label string resource with the time as its argument; the tests expect results
	 * such as "Fajr 05:12".
	 */
	private void showTime(int viewId, int labelId, String time)
	{
		((TextView) findViewById(viewId)).setText(getString(labelId, time));
	}

	@Override
	public void onHeadingChanged(float heading)
	{
		// Each raw heading is turned into a true heading, then into the qibla bearing, and the
		// animation built for that bearing restarts on the needle. In the tests, raising the
		// heading by 10 lowers the needle's end angle by 10.
		needle.startAnimation(animator.animateTo(locator.qiblaBearing(locator.trueHeading(heading))));
	}
}
