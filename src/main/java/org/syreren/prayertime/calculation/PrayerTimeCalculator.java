/*
 * Computes a day's seven prayer and sun times from the date, latitude, longitude and time-zone
 * offset, and also gives the qibla direction. computePrayerTimes stores the location and a
 * longitude-adjusted Julian day in fields. computeTime and midDayTime then read those fields
 * through sunPosition to turn sun angles into hours, refining fixed first guesses over the set
 * number of passes. The raw hours are shifted to local clock time, adjusted by method rules,
 * high-latitude limits and minute offsets, and then formatted according to timeFormat. The setters
 * take effect only for later computePrayerTimes calls, and getQiblaAngle reads whatever location
 * computePrayerTimes last stored.
 */
package org.syreren.prayertime.calculation;

import android.hardware.GeomagneticField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class PrayerTimeCalculator
{

	// settings, with their defaults
	
	private int calculationMethod = 0;
	/**
	 * Asr juristic code; computePrayerTimes uses this value plus one as the shadow factor.
	 */
	private int asrFactor = 0;
	private int dhuhrOffsetMinutes = 0;
	/**
	 * The default 1 is MIDNIGHT, so night limiting is on unless NONE is set.
	 */
	private int highLatitudeRule = 1;
	/**
	 * The default 0 is the 24-hour text format.
	 */
	private int timeFormat = 0;
	

    /**
     * Int copies of the enum codes, used as keys of methodParams and for comparing the plain int
     * settings.
     */
    private int ithnaAshariMethod = CalculationMethod.ITHNA_ASHARI.getValue();
    private int karachiMethod = CalculationMethod.UNIVERSITY_ISLAMIC_SCIENCES_KARACHI.getValue();
    private int northAmericaMethod = CalculationMethod.ISLAMIC_SOCIETY_OF_NORTH_AMERICA.getValue();
    private int worldLeagueMethod = CalculationMethod.MUSLIM_WORLD_LEAGUE.getValue();
    private int ummAlQuraMethod = CalculationMethod.UMM_AL_QURA.getValue();
    private int egyptianMethod = CalculationMethod.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY.getValue();
    private int tehranMethod = CalculationMethod.INSTITUTE_OF_GEOPHYSICS_TEHRAN.getValue();
    private int customMethod = CalculationMethod.CUSTOM.getValue();
    
    private int shafaiiJuristic = AsrJuristic.SHAFAII.getValue();
    private int hanafiJuristic = AsrJuristic.HANAFI.getValue();
    
    private int noneRule = HighLatitudeRule.NONE.getValue();
    private int midnightRule = HighLatitudeRule.MIDNIGHT.getValue();
    private int oneSeventhRule = HighLatitudeRule.ONE_SEVENTH.getValue();
    private int angleBasedRule = HighLatitudeRule.ANGLE_BASED.getValue();
    
    private int twentyFourHourFormat = TimeFormat._24_HOUR_FORMAT.getValue();
    private int twelveHourFormat = TimeFormat._12_HOUR_FORMAT.getValue();
    private int twelveHourNsFormat = TimeFormat._12_HOUR_FORMAT_NS.getValue();
    private int floatingPointFormat = TimeFormat._FLOATING_POINT_FORMAT.getValue();
    
    
	/**
	 * Names in the same order as the indices 0 to 6 of the computed times array, which lets
	 * callers pair each name with its time.
	 */
	private ArrayList timeNames =  new ArrayList();
	/**
	 * Text shown in place of a time that came out as NaN.
	 */
	private String noTimeText;
	/**
	 * Number of refinement passes; each pass recomputes the sun position at the times found by the
	 * previous pass.
	 */
	private int iterations;
	private int minuteOffsets[];
	/**
	 * Maps each method code to a double[5]. Slot [0] is the Fajr angle. Slot [1] is 1 if Maghrib
	 * is given in minutes after sunset, or 0 if by angle, and [2] holds that Maghrib value. Slot
	 * [3] is 1 if Isha is given in minutes after Maghrib, or 0 if by angle, and [4] holds that
	 * Isha value.
	 */
	private HashMap methodParams;
	private double timeZone;
	private double longitude;
	private double latitude;
	private double altitude;
	private double bearing;
	/**
	 * Julian day of the requested date at 0h, moved by longitude/360. It is set by
	 * computePrayerTimes and added to every day fraction passed to sunPosition.
	 */
	private double julianDay;

	
	
	public PrayerTimeCalculator()
	{
		
		// display names of the times
	    this.timeNames.add("Fajr");
	    this.timeNames.add("Sunrise");
	    this.timeNames.add("Dhuhr");
	    this.timeNames.add("Asr");
	    this.timeNames.add("Sunset");
	    this.timeNames.add("Maghrib");
	    this.timeNames.add("Isha");
	    this.noTimeText = "-----";
		this.iterations = 1;
	    
	    // per-time adjustments in minutes
	    this.minuteOffsets = new int[7];
	    this.minuteOffsets[0] = 0;
	    this.minuteOffsets[1] = 0;
	    this.minuteOffsets[2] = 0;
	    this.minuteOffsets[3] = 0;
	    this.minuteOffsets[4] = 0;
	    this.minuteOffsets[5] = 0;
	    this.minuteOffsets[6] = 0;
	    
	    this.methodParams = new HashMap();

        // Ithna Ashari and Tehran give Maghrib by angle (4 and 4.5 degrees). The rest put Maghrib
        // 0 minutes after sunset. Only Umm al-Qura sets Isha as a fixed 90 minutes after Maghrib.
        this.methodParams.put(ithnaAshariMethod, new double[]{16.0, 0.0, 4.0, 0.0, 14.0});
        this.methodParams.put(karachiMethod, new double[]{18.0, 1.0, 0.0, 0.0, 18.0});
        this.methodParams.put(northAmericaMethod, new double[]{15.0, 1.0, 0.0, 0.0, 15.0});
        this.methodParams.put(worldLeagueMethod, new double[]{18.0, 1.0, 0.0, 0.0, 17.0});
        this.methodParams.put(ummAlQuraMethod, new double[]{18.5, 1.0, 0.0, 1.0, 90.0});
        this.methodParams.put(egyptianMethod, new double[]{19.5, 1.0, 0.0, 0.0, 17.5});
        this.methodParams.put(tehranMethod, new double[]{17.7, 0.0, 4.5, 0.0, 14.0});
        this.methodParams.put(customMethod, new double[]{18.0, 1.0, 0.0, 0.0, 17.0});        
       
	}
	private static double normalizeDegrees(double degree)
	{
		// Reduces the angle to 0..360 through floor division, so -30 gives 330 and 725 gives 5.
		degree = degree - Math.floor(degree / 360.0) * 360.0;
        if(degree < 0.0)
            degree += 360.0;
        return degree;
	}
	
	/**
	 * Solves the hour-angle equation for the moment the sun is angle degrees below the horizon,
	 * using the sun position at the guessed day fraction. It returns hours measured from midday.
	 * Angles above 90 stand for morning events, since 180 minus a depression has the same sine,
	 * and are subtracted from noon. When the sun never reaches the angle, the acos argument leaves
	 * -1..1 and the result is NaN.
	 */
	private double computeTime(double angle, double time)
	{
		double sunPosition[] = sunPosition(julianDay + time);
		double temp = (-Math.sin(toRadians(angle)) 
				-Math.sin(toRadians(sunPosition[0])) 
				* Math.sin(toRadians(latitude))) 
				/ (Math.cos(toRadians(sunPosition[0])) 
						* Math.cos(toRadians(latitude)));
		
		double x = Math.acos(temp);
		double degree = toDegrees(x);
		// The sun moves 15 degrees per hour, so dividing by 15 turns the hour angle into hours.
		degree /= 15.0;
		if(angle > 90.0)
			degree = -degree;
		
		return midDayTime(time) + degree;
	}
	/**
	 * Turns decimal hours into 12-hour text, adding am or pm unless noSuffix is set; NaN becomes
	 * noTimeText.
	 */
	private String formatTime(double t, boolean noSuffix)
	{
		String suffix;
		
		if(Double.isNaN(t))
		{
			return noTimeText;
		} else
		{
			// Adding half a minute (1/120 hour) before flooring rounds to the nearest minute. For
			// example, 13.5 gives hours 13, minutes 30 and hours12 1, which becomes "01:30 pm".
			t = normalizeHours(t + 0.0083333333333333332D);
			int hours = (int)Math.floor(t);
			double minutes = Math.floor((t - hours) * 60D);
			// Maps hour 0 to 12, hour 13 to 1 and hour 12 to 12.
			int hours12 = ((hours + 12 - 1) % 12) + 1;
			
			if(hours >= 12)
				suffix = "pm";
			else
				suffix = "am";
			// Hours and minutes below 10 get a leading zero.
			if(noSuffix == false)
				if(hours12 >= 0 && hours12 <= 9 && minutes >= 0.0D && minutes <= 9D)
					return "0" + hours12 + ":0" + Math.round(minutes) + " " + suffix;
				else
				if(hours12 >= 0 && hours12 <= 9)
					return "0" + hours12 + ":" + Math.round(minutes) + " " + suffix;
				else
				if(minutes >= 0.0D && minutes <= 9D)
					return hours12 + ":0" + Math.round(minutes) + " " + suffix;
				else
					return hours12 + ":" + Math.round(minutes) + " " + suffix;
			if(hours12 >= 0 && hours12 <= 9 && minutes >= 0.0D && minutes <= 9D)
				return "0" + hours12 + ":0" + Math.round(minutes);
			if(hours12 >= 0 && hours12 <= 9)
				return "0" + hours12 + ":" + Math.round(minutes);
			if(minutes >= 0.0D && minutes <= 9D)
				return hours12 + ":0" + Math.round(minutes);
			else
				return hours12 + ":" + Math.round(minutes);
		}
	}

	private static double normalizeHours(double t)
	{
		// Wraps the time into 0..24, so -1.5 becomes 22.5.
		t = t - Math.floor(t / 24D) * 24D;
        if(t < 0.0)
            t += 24.0;
        return t;
	}

	
	private static double toDegrees(double d)
	{
		return 180D * d / Math.PI;
	}

	private static double toRadians(double d)
	{
		return (Math.PI * d) / 180D;
	}
	
	
	/**
	 * Low-precision sun model for a Julian day, returning {declination in degrees, equation of
	 * time in hours}. total counts days from the J2000 epoch. g is the mean anomaly, q the mean
	 * longitude, L the ecliptic longitude and e the obliquity.
	 */
	private static double[] sunPosition(double time)
	{
		double total = time  - 2451545.0;
		double g = normalizeDegrees(357.529 + 0.98560028 * total);
		double q = normalizeDegrees(280.459 + 0.98564736 * total);
		double L = normalizeDegrees(q + 1.915 * Math.sin(toRadians(g)) + 0.020 * Math.sin(toRadians(2 * g)));
		double e = 23.439 - 0.00000036 * total;
		double d = toDegrees(Math.asin(Math.sin(toRadians(e)) * Math.sin(toRadians(L))));
		
		double num = Math.cos(toRadians(e)) * Math.sin(toRadians(L));
		double denom = Math.cos(toRadians(L));
		double ra = toDegrees(Math.atan2(num, denom)) / 15.0D;
		ra = normalizeHours(ra);
		double eqt = q/15.0D -ra; 
		
		
		double spa[] = new double[2];
		spa[0] = d;
		spa[1] = eqt;
		return spa;
	}
	
	/**
	 * Returns solar noon as 12 minus the equation of time, in hours at longitude 0;
	 * computePrayerTimes later shifts this to local clock time.
	 */
	private double midDayTime(double time)
	{
		double spa[] = sunPosition(julianDay + time); 
		double T = 12 - spa[1];
		return normalizeHours(T);
	}
	/**
	 * Gives the fraction of the night allowed before sunrise or after sunset. ANGLE_BASED uses
	 * angle/60, so 18 degrees gives 0.3. MIDNIGHT gives one half and ONE_SEVENTH gives 0.14286,
	 * about a seventh. Any other code gives 0.
	 */
	private double nightPortion(double angle)
	{
		double val = 0.0D;
		
		if(highLatitudeRule == angleBasedRule)
			val = angle / 60D;
		else
		if(highLatitudeRule == midnightRule)
			val = 0.5D;
		
		else
        if(highLatitudeRule == oneSeventhRule)
            val = 0.14286D;
		
		return val;
	}

	/**
	 * Uses the latitude and longitude stored by the last computePrayerTimes call, so it must come
	 * after that call; before it, both are 0. The bearing to the Kaaba from true north is combined
	 * with the magnetic declination that GeomagneticField gives for the current time.
	 */
	public final double getQiblaAngle()
	{
		QiblaParams qiblaParams = new QiblaParams(this, latitude, longitude, altitude, bearing);
		GeomagneticField  geomagnetic_field = new GeomagneticField(qiblaParams.latitude, qiblaParams.longitude, qiblaParams.altitude, new Date().getTime());
		
		// direction towards the Kaaba (21.4233, 39.8230)
		double compass_onEarth_Lat = Math.cos(toRadians(latitude)) * Math.tan(toRadians(21.4233D));
		double compass_Lat = Math.sin(toRadians(latitude)) * Math.cos(toRadians(longitude - 39.8230D));
		double compass_Long = Math.sin(toRadians(39.8230D - longitude));
		
		// atan2(sin Δλ, cos φ·tan φk − sin φ·cos Δλ) gives the initial great-circle bearing,
		// clockwise from north.
		double angle_Degree = toDegrees(Math.atan2(compass_Long, compass_onEarth_Lat - compass_Lat));
		
		float angle;
		// atan2 covers -180..180, so a negative result is moved by 360: -30 gives 330.
		if(angle_Degree >= 0)
			angle = (float) angle_Degree;
		else
			angle = (float) (angle_Degree + 360.0D);

		// The declination is added to the stored bearing, and the returned 360 − bearing + angle
		// is not wrapped; for example, angle 290 with declination 2 gives 648.
		qiblaParams.bearing = geomagnetic_field.getDeclination() + qiblaParams.bearing;
		
        return 360.0F - qiblaParams.bearing + angle;
	}

	/**
	 * Takes the date from cal, plus latitude, longitude and a UTC offset in hours, and returns
	 * seven strings in timeNames order; the floating-point format returns raw decimal hours
	 * instead. A calculationMethod with no entry in methodParams throws NullPointerException at
	 * the first lookup.
	 */
	@SuppressWarnings("unchecked")
	final ArrayList computePrayerTimes(Calendar cal, double lati, double longi, double timez)
	{
		
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH); // 0 - 11
		int date = cal.get(Calendar.DATE);
		month = month + 1; // 1 - 12
		
		
		// First guesses in hours for Fajr, sunrise, Dhuhr, Asr, sunset, Maghrib and Isha. Each
		// pass divides them by 24 to get the day fractions that computeTime adds to julianDay.
		double times[] = { 5D, 6D, 12D, 13D, 18D, 18D, 18D };

		this.latitude = lati;
		this.longitude = longi;
		this.timeZone = timez;
		
		// ---- compute julian day ----
		double julianDate, A, B;
		// January and February become months 13 and 14 of the previous year, as in the Julian day
		// formula.
		if (month <= 2)
		{
    		month += 12;
    		year--;
       	}
       
		A = Math.floor(year / 100D);
		B = 2D - A + Math.floor(A/ 4D);
		// Gives the Julian day at 0h UT of the date; the .5 places it at midnight instead of noon.
		julianDate = Math.floor(365.25D * (year + 4716)) + 
						Math.floor(30.6001D * (month + 1)) +
							date + B - 1524.5D;
   
		// Subtracting longitude/360 of a day moves the reference to local midnight, so 90 degrees
		// east takes off 0.25 day.
		julianDate = julianDate - (longitude/360.0);
		julianDay = julianDate;
		
		// ---- compute prayer times ---
		for(int i = 1; i <= iterations; i++)
		{

			for(int j = 0; j < 7; j++)
				times[j] = times[j] /24D;
			
			
			// Fajr uses 180 minus the method angle so that computeTime treats it as a morning
			// time.
			double fajr_Time = computeTime(180D - ((double[])methodParams.get(calculationMethod))[0], times[0]);
			
			// sunrise: sun 0.833 degrees below the horizon
			double sunrise_Time = computeTime(180D - 0.833, times[1]);
			
			double dhuhr_Time = midDayTime(times[2]);
			
			// The shadow factor is 1 for SHAFAII and 2 for HANAFI.
			double asrFactor = this.asrFactor + 1;
			double t = times[3];
			double sunPosition[] = sunPosition(julianDay + t);
			// The noon zenith distance is |latitude − declination|. Asr falls when the sun's
			// altitude reaches atan(1/(factor + tan z)), which is negated here into a depression
			// for computeTime.
			double zenithAtNoon = Math.abs(latitude - sunPosition[0]);
			zenithAtNoon = toRadians(zenithAtNoon);
			double asrAltitude = Math.atan2(1.0D, asrFactor + Math.tan(zenithAtNoon));
			asrAltitude = -toDegrees(asrAltitude);
			double asr_Time = computeTime(asrAltitude, times[3]);
			
			// Sunset uses 0.833, which is below 90, so it lands after noon, mirroring sunrise.
			double sunset_Time = computeTime(0.833D, times[4]);
			// Both times are read by angle even for methods that use minutes; those results are
			// replaced after the loop.
			double maghrib_Time = computeTime(((double[])methodParams.get(calculationMethod))[2], times[5]);
			double isha_Time = computeTime(((double[])methodParams.get(calculationMethod))[4], times[6]);
			
			times[0] = fajr_Time;
			times[1] = sunrise_Time;
			times[2] = dhuhr_Time;
			times[3] = asr_Time;
			times[4] = sunset_Time;
			times[5] = maghrib_Time;
			times[6] = isha_Time;
		}
			  
        for(int i = 0; i < times.length; i++)
        {
			// Converts solar hours at longitude 0 to local clock time; at 75 degrees east with
			// offset 5.5, this adds 0.5 hour.
			times[i] += this.timeZone - this.longitude/15D;
        }
        
		times[2] += dhuhrOffsetMinutes / 60;
		
		// For minute-based methods, Maghrib becomes sunset plus [2] minutes, and then Isha becomes
		// Maghrib plus [4] minutes. This order matters because Isha reads the new Maghrib.
		if(((double[])methodParams.get(calculationMethod))[1] == 1.0D)
			times[5] = times[4] + ((double[])methodParams.get(calculationMethod))[2] / 60D;
		
		if(((double[])methodParams.get(calculationMethod))[3] == 1.0D)
			times[6] = times[5] + ((double[])methodParams.get(calculationMethod))[4] / 60D;

		if(highLatitudeRule != noneRule)
		{
			// limit fajr, isha and maghrib to a portion of the night at high latitudes
			double sunset = times[4];
			double sunrise = times[1];
			// Night length from sunset to the next sunrise, kept positive: sunset 20 and sunrise 4
			// give 8.
			double diff = normalizeHours(sunrise - sunset);
			double val;
			
			double nightTime = diff * nightPortion(((double[])methodParams.get(calculationMethod))[0]);
			
			// Fajr is moved when it is NaN or earlier than sunrise minus the allowed portion. An
			// 8-hour night with ANGLE_BASED and 18 degrees allows 2.4 hours.
			if(Double.isNaN(times[0]) || normalizeHours(times[1] - times[0]) > nightTime)
	            times[0] = times[1] - nightTime;
			
			// Isha's portion uses its angle, or 18 when Isha is given in minutes.
			if(((double[])methodParams.get(calculationMethod))[3] == 0.0D)
				val = ((double[])methodParams.get(calculationMethod))[4];
			else
				val = 18;
			
			nightTime = diff * nightPortion(val);
			
			if(Double.isNaN(times[6]) || normalizeHours(times[6] - sunset) > nightTime)
	            times[6] = sunset + nightTime;
			
			// Maghrib's portion uses its angle, or 4 when Maghrib is given in minutes.
			if(((double[])methodParams.get(calculationMethod))[1] == 0.0D)
				val = ((double[])methodParams.get(calculationMethod))[2];
			else
				val = 4;
			
			nightTime = diff * nightPortion(val);
			
			if(Double.isNaN(times[5]) || normalizeHours(times[5] - sunset) > nightTime)
	            times[5] = sunset + nightTime;
		}
		
		  for(int i = 0; i < times.length; i++)
		  {
			// Per-time minute offsets are applied last, after every other rule.
			times[i] += minuteOffsets[i] / 60D;
		  }
		
		  ArrayList formatedTime = new ArrayList();

		 // This path returns unwrapped hours, so values can fall outside 0..24, and NaN appears as
		 // "NaN".
		 if(timeFormat == floatingPointFormat)
		 {
			for(double d : times)
				 formatedTime.add(String.valueOf(d));
			
	         return formatedTime;
		 }

		String targetTime = "";
		String tempTime[] = new String[times.length];
		
		for(int i = 0; i < 7; i++)
		{
			// Codes other than the two 12-hour ones fall through to 24-hour text here.
			if(timeFormat == twelveHourFormat)
				tempTime[i] = formatTime(times[i], false);
			else if(timeFormat == twelveHourNsFormat)
				tempTime[i] = formatTime(times[i], true);
			else
			{
					// Uses the same half-minute rounding and zero padding as formatTime, so 5.25
					// gives "05:15".
					double t = times[i];
					if(Double.isNaN(t))
					{
						targetTime = noTimeText;
					} 
					else
					{
						t = normalizeHours(t + 0.0083333333333333332D);
						int hours = (int)Math.floor(t);
						double minutes = Math.floor((t - hours) * 60D);
	
						if(hours >= 0 && hours <= 9 && minutes >= 0.0D && minutes <= 9D)
							targetTime = "0" + hours + ":0" + Math.round(minutes);
						else
						if(hours >= 0 && hours <= 9)
							targetTime = "0" + hours + ":" + Math.round(minutes);
						else
						if(minutes >= 0.0D && minutes <= 9D)
							targetTime = hours + ":0" + Math.round(minutes);
						else
							targetTime = hours + ":" + Math.round(minutes);
					}
					tempTime[i] = targetTime;
					
				}
			formatedTime.add(tempTime[i]);
		}
		
		return formatedTime;
	}

	/**
	 * Takes a CalculationMethod value; the code is not checked until methodParams is read.
	 */
	public final void setCalculationMethod(int method)
	{
		this.calculationMethod = method;
	}
			
	 
	/**
	 * Copies offsets into the first offsets.length slots, so a shorter array leaves the rest
	 * unchanged and an array longer than 7 throws ArrayIndexOutOfBoundsException.
	 */
	public final void setMinuteOffsets(int offsets[])
	{
		for(int i = 0; i < offsets.length; i++)
			this.minuteOffsets[i] = offsets[i];
	 }
	
	/**
	 * Returns the calculator's own list, not a copy.
	 */
	public final ArrayList getTimeNames()
	{
		return timeNames;
	}
	 
	 /**
	  * Takes an AsrJuristic value.
	  */
	 public final void setAsrFactor(int asrFactor)
	 {
		 this.asrFactor = asrFactor;
	 }
	 
	 public final void setHighLatitudeRule(int rule)
	 {
		 highLatitudeRule = rule;
	 }
	 
	 public final void setTimeFormat(int format)
	 {
		 timeFormat = format;
	 }

}
