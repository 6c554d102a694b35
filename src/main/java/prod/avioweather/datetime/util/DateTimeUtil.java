/*
 * Formats epoch-millisecond timestamps as text and works out an airport's local time. Every
 * formatter is pinned to UTC, so getLocalTimeAsString first shifts the instant by the local
 * offset, and the printed wall clock then reads as local time. isDst and getDstOffset each build
 * the same "Region/City" zone ID from the first letter of the airport's DST code and its city
 * name. They then ask the platform's zone rules about that instant.
 */
package prod.avioweather.datetime.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import prod.avioweather.adt.Airport;

public class DateTimeUtil {
	
	/**
	 * Prints day.month.year and 24-hour time in UTC; for example, 0 gives 01.01.1970 00:00:00.
	 */
	public static String getUtcAsString(long utc_timestamp) {
		
		Date utc_time = new Date(utc_timestamp);
		
		SimpleDateFormat date_format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return date_format.format(utc_time);
		
	}
	
	/**
	 * Works like the one-argument form but takes a caller-supplied SimpleDateFormat pattern.
	 */
	public static String getUtcAsString(long utc_timestamp, String format) {
		
		Date utc_time = new Date(utc_timestamp);
		
		SimpleDateFormat date_format = new SimpleDateFormat(format);
		date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return date_format.format(utc_time);
		
	}
	
	public static String getLocalTimeAsString(long utc_timestamp, Airport airport) {
		
		// Turns the base offset in hours into milliseconds; for example, 1 becomes 3600000.
		long airport_offset = airport.getTimezone().intValue() * 3600 * 1000;
		long local_timestamp = utc_timestamp + airport_offset;
		
		// during DST the zone's full offset (including DST) replaces the airport's base offset
		if(isDst(utc_timestamp, airport)) {
			local_timestamp = utc_timestamp + getDstOffset(utc_timestamp, airport);
		}
		
		Log.d("avioweather", "utc_timestamp=" + utc_timestamp);
		Log.d("avioweather", "airport_offset=" + airport_offset);
		Log.d("avioweather", "dst_offset=" + getDstOffset(utc_timestamp, airport));
		
		// Example: with base offset 1 at 12:00 UTC outside DST the text reads 13:00:00; in summer,
		// with a European zone whose offset is 7200000, it reads 14:00:00.
		Date utc_time = new Date(local_timestamp);
		
		SimpleDateFormat date_format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		date_format.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		return date_format.format(utc_time);
		
	}
	
	public static long getDstOffset(long utc_timestamp, Airport airport) {
		
		long offset = 0;		
		// An empty DST code makes charAt(0) throw StringIndexOutOfBoundsException.
		String timezone = airport.getDst().toUpperCase(Locale.ENGLISH);
		
		String timezone_region = "";
		String timezone_city = airport.getCity();
		
		// U, N and any letter not listed leave the region empty, which gives an ID such as
		// "/Zagreb".
		switch(timezone.charAt(0)) {
		case 'A':
			timezone_region = "America";
			break;
		case 'E':
			timezone_region = "Europe";
			break;
		case 'S':
			timezone_region = "America";
			break;
		case 'U':
			timezone_region = "";
			break;
		case 'Z':
			timezone_region = "Pacific";
			break;
		case 'N':
			timezone_region = "";
			break;
		case 'O':
			timezone_region = "Australia";
			break;
		}
		
		// Spaces become underscores to match zone IDs; for example, code E and city "Zagreb" give
		// "Europe/Zagreb", and code A with "Los Angeles" gives "America/Los_Angeles".
		String tz_location = timezone_region + "/" + timezone_city.replace(' ', '_');
		
		// TimeZone.getTimeZone returns GMT for an ID it does not know, and GMT never observes DST,
		// so an unmatched city yields 0 here.
		boolean isDst = TimeZone.getTimeZone(tz_location).inDaylightTime(new Date(utc_timestamp));
        
        if(isDst) {
          // This is the zone's total offset at that instant, raw plus DST, not just the DST part;
          // for Europe/Zagreb in summer it is 7200000.
          offset = TimeZone.getTimeZone(tz_location).getOffset(utc_timestamp);
        }
        
        return offset;
        
	}
	
	public static boolean isDst(long utc_timestamp, Airport airport) {
		
		String timezone = airport.getDst().toUpperCase(Locale.ENGLISH);
		
		String timezone_region = "";
		String timezone_city = airport.getCity();
		
		switch(timezone.charAt(0)) {
		case 'A':
			timezone_region = "America";
			break;
		case 'E':
			timezone_region = "Europe";
			break;
		case 'S':
			timezone_region = "America";
			break;
		case 'U':
			timezone_region = "";
			break;
		case 'Z':
			timezone_region = "Pacific";
			break;
		case 'N':
			timezone_region = "";
			break;
		case 'O':
			timezone_region = "Australia";
			break;
		}
		
		String tz_location = timezone_region + "/" + timezone_city.replace(' ', '_');
		
		// Mirrors the zone lookup in getDstOffset, so both must change together or the DST flag
		// and the offset can disagree.
		return TimeZone.getTimeZone(tz_location).inDaylightTime(new Date(utc_timestamp));
		
	}
	
}
