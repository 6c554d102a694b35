/*
 * Turns METAR or SPECI text into a MetarReport. body() splits the text into groups up to the first
 * TEMPO, BECMG, NOSIG or RMK. parse() skips prefix groups and requires a station group directly
 * followed by a ddhhmmZ group. It then gives each later group to the first kind that matches, in
 * the order wind, CAVOK, temperature, altimeter, sky, weather, and drops groups that match none.
 */
package net.sf.fennelix.metar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes the main body of a METAR or SPECI report (up to TEMPO, BECMG, NOSIG or RMK).
 */
public class MetarParser {

	/**
	 * Only whole groups match, and the date and time forms let a leading timestamp before the
	 * station be skipped.
	 */
	private static final Pattern PREFIX = Pattern.compile("METAR|SPECI|COR|AUTO|\\d{4}/\\d{2}/\\d{2}|\\d{2}:\\d{2}");
	private static final Pattern STATION = Pattern.compile("[A-Z][A-Z0-9]{3}");
	private static final Pattern TIME = Pattern.compile("(\\d{2})(\\d{2})(\\d{2})Z");
	/**
	 * A variable-direction range such as 200V270 does not match, so it falls through and is
	 * ignored.
	 */
	private static final Pattern WIND = Pattern.compile("(\\d{3}|VRB)(\\d{2,3})(?:G(\\d{2,3}))?(KT|MPS|KMH)");
	private static final Pattern TEMP = Pattern.compile("(M?\\d{2})/(M?\\d{2})?");
	private static final Pattern ALTIMETER = Pattern.compile("A(\\d{4})");

	/**
	 * Throws MetarParseException when the text has no station followed by a ddhhmmZ group.
	 */
	public static MetarReport parse(String text) throws MetarParseException {
		if (text == null)
			throw new MetarParseException("No METAR text");
		List<String> t = body(text);
		int i = 0;
		while (i < t.size() && PREFIX.matcher(t.get(i)).matches())
			i++;
		// After the prefixes, i must point at the station and i + 1 must exist; for "METAR COR
		// EGLL 171400Z", i ends at 2.
		if (i + 1 >= t.size() || !STATION.matcher(t.get(i)).matches())
			throw new MetarParseException("No station: " + text);
		Matcher m = TIME.matcher(t.get(i + 1));
		if (!m.matches())
			throw new MetarParseException("No ddhhmmZ group: " + text);

		MetarReport r = new MetarReport();
		r.stationId = t.get(i);
		r.date = date(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));

		boolean wind = false;
		for (i += 2; i < t.size(); i++) {
			String g = t.get(i);
			SkyCondition sky;
			WeatherCondition wx;
			// The wind flag makes only the first wind group count.
			if (!wind && (m = WIND.matcher(g)).matches()) {
				wind = true;
				// This is the factor to knots: VRB05MPS gives 5 × 1.943844 ≈ 9.72, and KMH uses
				// 0.539957.
				float f = m.group(4).equals("KT") ? 1f : m.group(4).equals("MPS") ? 1.943844f : 0.539957f;
				r.windDirection = m.group(1).equals("VRB") ? null : Integer.valueOf(m.group(1));
				r.windSpeed = Integer.parseInt(m.group(2)) * f;
				r.windGusts = m.group(3) == null ? null : Integer.parseInt(m.group(3)) * f;
			} else if (g.equals("CAVOK")) {
				r.cavok = true;
			} else if (r.temperature == null && (m = TEMP.matcher(g)).matches()) {
				r.temperature = celsius(m.group(1));
				r.dewPoint = m.group(2) == null ? null : celsius(m.group(2));
			} else if ((m = ALTIMETER.matcher(g)).matches()) {
				// The value is in hundredths of inHg, so A2992 gives 29.92; a later A group
				// overwrites an earlier one.
				r.pressure = Integer.parseInt(m.group(1)) / 100f;
			} else if ((sky = SkyCondition.parse(g)) != null) {
				r.skyConditions.add(sky);
			} else if ((wx = WeatherCondition.parse(g)) != null) {
				r.weatherConditions.add(wx);
			}
		}
		return r;
	}

	/**
	 * Groups of the main body: everything before TEMPO, BECMG, NOSIG or RMK, without "=".
	 */
	public static List<String> body(String text) {
		List<String> groups = new ArrayList<String>();
		// Each "=" becomes a space so that a trailing "24010KT=" still matches, and a keyword must
		// equal a whole group to end the body.
		for (String g : text.replace("=", " ").trim().split("\\s+")) {
			if (g.equals("TEMPO") || g.equals("BECMG") || g.equals("NOSIG") || g.equals("RMK"))
				break;
			groups.add(g);
		}
		return groups;
	}

	private static Float celsius(String s) {
		return Float.valueOf(s.replace('M', '-'));
	}

	/**
	 * UTC date in the current month, or in the previous one when the day is still to come.
	 */
	private static java.util.Date date(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int today = c.get(Calendar.DAY_OF_MONTH);
		// Moving to day 1 before the month step keeps that step from working on a late day such as
		// the 31st.
		c.set(Calendar.DAY_OF_MONTH, 1);
		// A day after today's UTC day belongs to last month: on the 5th, day 28 goes back a month
		// and day 5 stays.
		if (day > today)
			c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		// The group carries no seconds, so seconds and milliseconds are cleared rather than kept
		// from the clock.
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}
}
