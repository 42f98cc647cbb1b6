/*
 * Converts the current date, optionally shifted by whole days, to a Julian day number and then to
 * an arithmetic Islamic date. The result is text with the weekday, the day, the month name and the
 * year followed by "A.H.". The Islamic part counts 30-year cycles of 10631 days and months of
 * about 29.5 days, so the result comes from fixed arithmetic alone.
 */
package org.syreren.prayertime.calculation;

import java.util.Date;

final class HijriDate
{
	private Date date;
	private int dayOffset;
	final PrayerTimeCalculator calculator;

	public HijriDate(PrayerTimeCalculator calculator)
	{
		this.calculator = calculator;
		date = new Date();
		dayOffset = 0;
	}
	
	public final String getHijriDate()
	{
		String DAY_NAMES[] = {
				       "Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"
				};
				String MONTH_NAMES[] = {
				     "Muharram", "Safar", "Rabi\'ul Awwal", "Rabi\'ul Akhir", "Jumadal Ula",
				     "Jumadal Akhira", "Rajab", "Sha\'ban", "Ramadan", "Shawwal",
				     "Dhul Qa\'ada", "Dhul Hijja"
				};

		// A nonzero dayOffset moves the date by that many 24-hour days before converting, and the
		// shifted value replaces date.
		if(dayOffset != 0)
		{
			date = new Date(date.getTime() + (dayOffset*24*60*60*1000));
		}
		
		// The deprecated Date getters read these fields in the default time zone.
		int day_of_month = date.getDate();    // 1 - 31
        int month = date.getMonth();     // 0 - 11
        int year = date.getYear() + 1900;

        month++;                                // months counted from 1

        double A, B;
		// January and February count as months 13 and 14 of the previous year, so January 2024
		// becomes month 13 of 2023 and the leap day falls at the end of the counted year.
		if (month < 3) {
		    year -= 1;
			month += 12;
	    }

		// A and B form the Gregorian century correction: for 2023, A = 20 and B = 2 - 20 + 5 =
		// -13.
		A = Math.floor(year / 100.0);
		B = 2 - A + Math.floor(A / 4.0);

        // Dates before the Gregorian reform take no century correction, and October 1582 is split
        // after the 4th.
        if (year < 1583)
                B = 0;
        if (year == 1582) {
                if (month > 10)
                        B = -10;
                if (month == 10) {
                        B = 0;
                        if (day_of_month > 4)
                                B = -10;
                }
        }

		double jj = Math.floor(365.25 * (year + 4716)) + 
				Math.floor(30.6001 * (month + 1)) + 
				  day_of_month + B - 1524;
		
		B = 0;

		if (jj > 2299160) {
                A = Math.floor((jj - 1867216.25) / 36524.25);
                B = 1 + A - Math.floor(A / 4);
        }

		// back to the gregorian date
		double jd = 1524 + (B + jj);
		double yy = Math.floor((jd - 122.1) / 365.25);
		double daysBeforeYear = Math.floor(365.25 * yy);
		double en = Math.floor((jd - daysBeforeYear) / 30.6001);
		int dd = (int) (jd - daysBeforeYear - Math.floor(30.6001 * en));
		int mm = (int) en - 1;
        if (en > 13)
        {       
                yy++;
                mm = (int) en - 13;
        }
        
        int gregorianYear = (int) (yy - 4716); 
        
        // The double modulo keeps the value in 1..7 even for a negative remainder. VALUES[4] later
        // shifts it to 0..6, which indexes DAY_NAMES starting with Ahad.
        int ww = (int) (((jj + 1) % 7 + 7) % 7) + 1; 
        
        // islamic calendar: 30-year cycles of 10631 days
        double gg = jj - 1948084;
        // cycles counts whole 30-year cycles since the epoch day, and gg then holds the day within
        // the current cycle.
        double cycles = Math.floor(gg / 10631.0);
        gg -= 10631 * cycles;
        // j is the year within the cycle, found by dividing by the mean year of 10631/30 (about
        // 354.37 days) with a small fixed offset.
        double j = Math.floor((gg - 0.1335) / (10631 / 30.0));
        double i = cycles * 30 + j;
        double dayOfYear = gg - Math.floor(10631 / 30.0 * j + 0.1335);
        // The month comes from the day of the year divided by 29.5 and rounded up through the
        // 28.5001 term. Day 355 gives 13, which is capped to the 12th month.
        double kk = Math.floor((28.5001 + dayOfYear) / 29.5);
        if (kk == 13) {
                kk = 12;
        }
        // Day within the month, clamped below to 1 and above to 30.
        double ll = dayOfYear - Math.floor(29.5001 * kk - 29);
        if (ll <= 0)
        {       
                ll = 1;
        }
        if (ll > 30)
                ll = 30;
        
        /*
         0  	dd		day
         1  	mm        	month
         2  	yy        	Gregorian year
         3  	jj		Julian day number
         4  	ww        	weekday number (0=sunday)
         5  	ll        	day of islamic month
         6  	kk        	Islamic month
         7  	i         Islamic year
	     */
        
        int VALUES[] = new int[8];
        
        VALUES[0] = dd;
        VALUES[1] = mm -1;
        VALUES[2] = gregorianYear;
        VALUES[3] = (int) (jj -1);
        VALUES[4] = ww -1;
        VALUES[5] = (int) ll;
        VALUES[6] = (int) (kk -1);
        VALUES[7] = (int) i;

        // The text uses entries 4 to 7. The month index kk - 1 runs 0..11 to match MONTH_NAMES.
        return 	DAY_NAMES[VALUES[4]] + ", " 
        			+ VALUES[5] + " " 
        			+ MONTH_NAMES[VALUES[6]] + " " 
        			+ VALUES[7] + " A.H.";
		
	}	
}
