/*
 * Runs PrayerTimeCalculator directly for Mecca in March and Oslo at midsummer and checks how the
 * results relate to each other, not exact clock times. The helpers set the method, the Asr factor,
 * the high-latitude rule and the format, and then return the seven strings. The floating format
 * gives decimal hours that can be used in arithmetic.
 */
package org.syreren.prayertime.calculation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.GeomagneticField;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Indices of the results: 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Sunset, 5 Maghrib, 6 Isha.
 */
public class PrayerTimeCalculatorTest
{
	private static final double MECCA_LATITUDE = 21.4225;
	private static final double MECCA_LONGITUDE = 39.8262;
	private static final double OSLO_LATITUDE = 59.91;
	private static final double OSLO_LONGITUDE = 10.75;

	@SuppressWarnings("unchecked")
	private static ArrayList<String> times(CalculationMethod method, AsrJuristic asr, HighLatitudeRule rule,
			TimeFormat format, double latitude, double longitude, double zone)
	{
		PrayerTimeCalculator calculator = new PrayerTimeCalculator();
		calculator.setCalculationMethod(method.getValue());
		calculator.setAsrFactor(asr.getValue());
		calculator.setHighLatitudeRule(rule.getValue());
		calculator.setTimeFormat(format.getValue());
		// Oslo is taken at midsummer, when the sun never sinks to the Fajr and Isha angles.
		GregorianCalendar day = latitude == OSLO_LATITUDE ? new GregorianCalendar(2024, 5, 21) : new GregorianCalendar(2024, 2, 20);
		return calculator.computePrayerTimes(day, latitude, longitude, zone);
	}

	private static double[] hours(CalculationMethod method, AsrJuristic asr, HighLatitudeRule rule, double latitude, double longitude, double zone)
	{
		ArrayList<String> times = times(method, asr, rule, TimeFormat._FLOATING_POINT_FORMAT, latitude, longitude, zone);
		double[] hours = new double[times.size()];
		for (int i = 0; i < hours.length; i++)
		{
			// In the floating format each string is decimal hours; for example, 5.25 means 05:15.
			hours[i] = Double.parseDouble(times.get(i));
		}
		return hours;
	}

	private static double[] mecca(CalculationMethod method, AsrJuristic asr)
	{
		// Mecca is computed at UTC+3.
		return hours(method, asr, HighLatitudeRule.MIDNIGHT, MECCA_LATITUDE, MECCA_LONGITUDE, 3);
	}

	@Test
	public void ummAlQuraIshaIsNinetyMinutesAfterMaghrib()
	{
		double[] hours = mecca(CalculationMethod.UMM_AL_QURA, AsrJuristic.SHAFAII);
		// For Umm al-Qura, Maghrib equals sunset and Isha comes exactly 1.5 hours (90 minutes)
		// later.
		assertEquals(hours[4], hours[5], 1e-9);
		assertEquals(hours[5] + 1.5, hours[6], 1e-9);
	}

	@Test
	public void ithnaAshariMaghribWaitsForTheSunToSinkFourDegrees()
	{
		double[] hours = mecca(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII);
		// 0.2 hours is 12 minutes between sunset and Maghrib.
		assertTrue(hours[5] - hours[4] > 0.2);
		assertTrue(hours[6] > hours[5]);
	}

	@Test
	public void hanafiAsrComesLaterThanShafaii()
	{
		double shafaii = mecca(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII)[3];
		double hanafi = mecca(CalculationMethod.ITHNA_ASHARI, AsrJuristic.HANAFI)[3];
		// Hanafi Asr must come more than 0.5 hours (30 minutes) later.
		assertTrue(hanafi - shafaii > 0.5);
	}

	@Test
	public void highLatitudeRulesBoundFajrAndIshaByTheirShareOfTheNight()
	{
		ArrayList<String> none = times(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII, HighLatitudeRule.NONE,
				TimeFormat._24_HOUR_FORMAT, OSLO_LATITUDE, OSLO_LONGITUDE, 1);
		// With no rule, a time that cannot be computed is given as "-----".
		assertEquals("-----", none.get(0));
		assertEquals("-----", none.get(6));

		HighLatitudeRule[] rules = {HighLatitudeRule.MIDNIGHT, HighLatitudeRule.ONE_SEVENTH, HighLatitudeRule.ANGLE_BASED};
		// The expected share of the night for each rule: half for MIDNIGHT, 0.14286 (about 1/7)
		// for ONE_SEVENTH, and 16/60 and 14/60 for ANGLE_BASED.
		double[] fajrShares = {0.5, 0.14286, 16 / 60.0};
		double[] ishaShares = {0.5, 0.14286, 14 / 60.0};
		for (int i = 0; i < rules.length; i++)
		{
			double[] hours = hours(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII, rules[i], OSLO_LATITUDE, OSLO_LONGITUDE, 1);
			// The night runs across midnight from sunset to sunrise. For example, sunset at 22.7
			// and sunrise at 3.9 give 3.9 + 24 − 22.7 = 5.2 hours. Fajr is measured back from
			// sunrise and Isha forward from sunset.
			double night = hours[1] + 24 - hours[4];
			assertEquals(rules[i].name(), fajrShares[i], (hours[1] - hours[0]) / night, 1e-9);
			assertEquals(rules[i].name(), ishaShares[i], (hours[6] - hours[4]) / night, 1e-9);
		}
	}

	@Test
	public void twelveHourAndFloatingFormatsGiveTheTwentyFourHourTimes()
	{
		ArrayList<String> clock = times(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII, HighLatitudeRule.MIDNIGHT,
				TimeFormat._24_HOUR_FORMAT, MECCA_LATITUDE, MECCA_LONGITUDE, 3);
		ArrayList<String> twelve = times(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII, HighLatitudeRule.MIDNIGHT,
				TimeFormat._12_HOUR_FORMAT, MECCA_LATITUDE, MECCA_LONGITUDE, 3);
		ArrayList<String> noSuffix = times(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII, HighLatitudeRule.MIDNIGHT,
				TimeFormat._12_HOUR_FORMAT_NS, MECCA_LATITUDE, MECCA_LONGITUDE, 3);
		double[] floating = mecca(CalculationMethod.ITHNA_ASHARI, AsrJuristic.SHAFAII);
		for (int i = 0; i < clock.size(); i++)
		{
			int hour = Integer.parseInt(clock.get(i).substring(0, 2));
			int minute = Integer.parseInt(clock.get(i).substring(3));
			// (hour + 11) % 12 + 1 maps 0 to 12, 12 to 12 and 13 to 1.
			String twelveHour = String.format("%02d:%02d", (hour + 11) % 12 + 1, minute);
			assertEquals(twelveHour + (hour >= 12 ? " pm" : " am"), twelve.get(i));
			assertEquals(twelveHour, noSuffix.get(i));
			// The tolerance is one minute because the clock text holds whole minutes only.
			assertEquals(hour + minute / 60.0, floating[i], 1 / 60.0);
		}
	}

	@Test
	public void qiblaAngleIsTheTrueBearingToMeccaLessTheDeclination()
	{
		// London lies north-west of Mecca, Sydney east of it.
		double[][] places = {{51.5074, -0.1278, 118.99}, {-33.8688, 151.2093, 277.50}};
		for (double[] place : places)
		{
			PrayerTimeCalculator calculator = new PrayerTimeCalculator();
			calculator.computePrayerTimes(new GregorianCalendar(2024, 2, 20), place[0], place[1], 0);
			float declination = new GeomagneticField((float) place[0], (float) place[1], 0, System.currentTimeMillis()).getDeclination();
			// Adding the declination and taking off 360 turns getQiblaAngle back into the true
			// bearing. For London the expected bearing is 118.99, with a tolerance of 0.05.
			assertEquals(place[2], calculator.getQiblaAngle() - 360 + declination, 0.05);
		}
	}
}
