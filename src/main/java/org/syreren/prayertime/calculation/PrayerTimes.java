/*
 * Computes today's times for a device location and keeps them as text for the getters.
 * computeTimes builds a PrayerTimeCalculator, passes it the option codes and derives the UTC
 * offset from the default time zone. It then copies each result into the field whose name matches,
 * logging each time, the qibla angle and the Hijri date. The getters return null until
 * computeTimes has run.
 */
package org.syreren.prayertime.calculation;

import android.location.Location;
import android.util.Log;
import android.util.LogPrinter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class PrayerTimes
{
	
	private String fajr = null;
	private String sunrise = null;
	private String dhuhr = null;
	private String asr = null;
	private String maghrib = null;
	private String sunset = null;
	private String isha = null;
		
	public final String getFajr()
	{
		return fajr;
	}
	public final String getSunrise()
	{
		return sunrise;
	}
	public final String getDhuhr()
	{
		return dhuhr;
	}
	public final String getAsr()
	{
		return asr;
	}
	public final String getMaghrib()
	{	
		return maghrib;
	}
	public final String getIsha()
	{
		return isha;
	}
	
	/**
	 * The option arguments are the int values of TimeFormat, CalculationMethod, AsrJuristic and
	 * HighLatitudeRule. location must be non-null, and only its latitude and longitude are read.
	 */
	@SuppressWarnings("unchecked")
	public final void computeTimes(Location location, int timeFormat, int calculationMethod, int asrJuristic, int highLatitudeRule)
	{
		double latit, longi, timez;

		Date date = new Date();
		
	    latit = location.getLatitude();
	    longi = location.getLongitude();
	    PrayerTimeCalculator prayerTime = new PrayerTimeCalculator();
	    // Offset on this date, daylight saving included: +5:30 is 19800000 ms, giving 5.5.
	    timez = TimeZone.getDefault().getOffset(date.getTime()) / 1000.0 / 3600; 
	    
	    prayerTime.setTimeFormat(timeFormat);
	    prayerTime.setCalculationMethod(calculationMethod);
	    prayerTime.setAsrFactor(asrJuristic);
	    prayerTime.setHighLatitudeRule(highLatitudeRule);
	    // All-zero offsets, so no time is adjusted.
	    prayerTime.setMinuteOffsets(new int[7]);
	    
	    // Calendar at the same instant as date, so the computed day matches the offset found
	    // above.
	    Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
 
	    ArrayList times = prayerTime.computePrayerTimes(calendar, latit, longi, timez);
	    ArrayList names = prayerTime.getTimeNames();
	    
	    LogPrinter lg = new LogPrinter(Log.INFO, "[PrayTime.Java]");
	    // Names and results share index order, and each name is matched by its text to choose the
	    // field it fills.
	    for(int i = 0; i < times.size(); i++)
	    {
	        if (((String)names.get(i)).equals("Fajr"))
	        	fajr = (String) times.get(i);
	        if (((String)names.get(i)).equals("Sunrise"))
	        	sunrise = (String) times.get(i);	
	        if (((String)names.get(i)).equals("Dhuhr"))
	        	dhuhr = (String) times.get(i);	
	        if (((String)names.get(i)).equals("Asr"))
	        	asr = (String) times.get(i);
	        if (((String)names.get(i)).equals("Sunset"))
	        	sunset = (String) times.get(i);
            if (((String)names.get(i)).equals("Maghrib"))
            	maghrib = (String) times.get(i);	
            if (((String)names.get(i)).equals("Isha"))
            	isha = (String) times.get(i);	
        	lg.println(((String)names.get(i)) + " - " + ((String)times.get(i)));
	    }
	    // Runs after computePrayerTimes so that the calculator holds this location.
	    double qiblaAngle = prayerTime.getQiblaAngle();
    	lg.println(String.valueOf(qiblaAngle));
	    
	    // Converts the device's current date; the location plays no part.
	    HijriDate hijri = new HijriDate(prayerTime);
	    String hijriDate = hijri.getHijriDate();
	    
    	lg.println("Hijri Date = " + hijriDate);

	}
}
