/*
 * Runs PrayerTimes for London and checks what it writes to the "[PrayTime.Java]" log tag. It also
 * checks that the zone offset it uses includes daylight saving taken from the default time zone.
 */
package org.syreren.prayertime.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest
{
	private static List<String> logForLondon()
	{
		// Clearing the log first means that only this run's lines are collected.
		ShadowLog.clear();
		Location london = new Location(LocationManager.GPS_PROVIDER);
		london.setLatitude(51.5074);
		london.setLongitude(-0.1278);
		new PrayerTimes().computeTimes(london, TimeFormat._24_HOUR_FORMAT.getValue(), CalculationMethod.ITHNA_ASHARI.getValue(),
				AsrJuristic.SHAFAII.getValue(), HighLatitudeRule.MIDNIGHT.getValue());

		List<String> lines = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("[PrayTime.Java]"))
		{
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void logsTheSevenTimesTheQiblaAngleAndTheHijriDate()
	{
		List<String> lines = logForLondon();
		// The nine lines are the seven times in order, then the qibla angle, then the Hijri date.
		assertEquals(9, lines.size());
		String[] names = {"Fajr", "Sunrise", "Dhuhr", "Asr", "Sunset", "Maghrib", "Isha"};
		for (int i = 0; i < names.length; i++)
		{
			assertTrue(lines.get(i), lines.get(i).matches(names[i] + " - \\d\\d:\\d\\d"));
		}
		double qibla = Double.parseDouble(lines.get(7));
		assertTrue(lines.get(7), qibla > 0);
		assertTrue(lines.get(8), lines.get(8).matches("Hijri Date = \\w+, \\d{1,2} .+ \\d{4} A\\.H\\."));
	}

	@Test
	public void daylightSavingCountsInTheZoneOffset()
	{
		TimeZone saved = TimeZone.getDefault();
		try
		{
			// A fixed offset of one hour with no daylight saving.
			TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
			List<String> standard = logForLondon();
			// No offset of its own, but an hour of daylight saving all year round.
			TimeZone.setDefault(new SimpleTimeZone(0, "Summer", Calendar.JANUARY, 1, 0, 0, SimpleTimeZone.WALL_TIME,
					Calendar.DECEMBER, 31, 0, 24 * 3600000, SimpleTimeZone.UTC_TIME, 3600000));
			// The second zone's one-hour offset comes only from daylight saving. Matching times
			// therefore show that the saving is counted in the zone offset.
			assertEquals(standard.subList(0, 7), logForLondon().subList(0, 7));
		}
		finally
		{
			// Restores the default zone even if an assert fails, so other tests keep the default
			// zone they started with.
			TimeZone.setDefault(saved);
		}
	}
}
