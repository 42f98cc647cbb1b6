/*
 * Checks HijriDate's text for four Gregorian days by setting its private date field through
 * reflection and then reading getHijriDate.
 */
package org.syreren.prayertime.calculation;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;

import org.junit.Test;

public class HijriDateTest
{
	private static String hijriOf(int year, int month, int day) throws Exception
	{
		HijriDate hijri = new HijriDate(new PrayerTimeCalculator());
		Field date = HijriDate.class.getDeclaredField("date");
		date.setAccessible(true);
		// GregorianCalendar months count from 0, so (2024, 3, 20) becomes 20 March 2024.
		date.set(hijri, new GregorianCalendar(year, month - 1, day).getTime());
		return hijri.getHijriDate();
	}

	@Test
	public void givesTheDayOfTheArithmeticCalendar() throws Exception
	{
		assertEquals("Sabt, 25 Ramadan 1420 A.H.", hijriOf(2000, 1, 1));
		assertEquals("Arbaa, 11 Ramadan 1445 A.H.", hijriOf(2024, 3, 20));
		assertEquals("Ithnin, 16 Ramadan 1445 A.H.", hijriOf(2024, 3, 25));
		assertEquals("Thulatha, 6 Rajab 1448 A.H.", hijriOf(2026, 12, 15));
	}
}
