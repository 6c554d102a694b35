package net.sf.fennelix.metar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One present-weather group: intensity or proximity (-, +, VC or none for moderate), an optional
 * descriptor and any number of phenomena, e.g. -SHRA, +TSRA, VCFG, SHRASN.
 */
public class WeatherCondition {

	private static final String[] DESCRIPTORS = {
		"MI", "shallow %s", "BC", "patches of %s", "PR", "partial %s", "DR", "low drifting %s",
		"BL", "blowing %s", "SH", "%s showers", "TS", "thunderstorm with %s", "FZ", "freezing %s"
	};
	private static final String[] PHENOMENA = {
		"DZ", "drizzle", "RA", "rain", "SN", "snow", "SG", "snow grains", "IC", "ice crystals",
		"PL", "ice pellets", "GR", "hail", "GS", "small hail", "UP", "unknown precipitation",
		"BR", "mist", "FG", "fog", "FU", "smoke", "VA", "volcanic ash", "DU", "dust", "SA", "sand",
		"HZ", "haze", "PY", "spray", "PO", "dust whirls", "SQ", "squalls", "FC", "funnel cloud",
		"SS", "sandstorm", "DS", "duststorm"
	};
	private static final Pattern GROUP = Pattern.compile("(-|\\+|VC)?(MI|BC|PR|DR|BL|SH|TS|FZ)?"
			+ "((?:DZ|RA|SN|SG|IC|PL|GR|GS|UP|BR|FG|FU|VA|DU|SA|HZ|PY|PO|SQ|FC|SS|DS)*)");

	private String intensity;
	private String descriptor;
	private String phenomena;

	private WeatherCondition(String intensity, String descriptor, String phenomena) {
		this.intensity = intensity;
		this.descriptor = descriptor;
		this.phenomena = phenomena;
	}

	/**
	 * Returns the condition of a METAR group, or null when the group is not a weather group.
	 */
	static WeatherCondition parse(String group) {
		Matcher m = GROUP.matcher(group);
		if (!m.matches() || (m.group(2) == null && m.group(3).isEmpty()))
			return null;
		return new WeatherCondition(m.group(1), m.group(2), m.group(3));
	}

	/**
	 * E.g. "Light rain showers" for -SHRA, "Fog in the vicinity" for VCFG.
	 */
	public String getNaturalLanguageString() {
		String s = "";
		for (int i = 0; i < phenomena.length(); i += 2)
			s += (s.isEmpty() ? "" : " and ") + lookup(PHENOMENA, phenomena.substring(i, i + 2));
		if (descriptor != null) {
			String d = lookup(DESCRIPTORS, descriptor);
			s = s.isEmpty() ? d.replaceAll(" ?(with )?%s ?", "") : d.replace("%s", s);
		}
		if ("-".equals(intensity))
			s = "light " + s;
		else if ("+".equals(intensity))
			s = "heavy " + s;
		else if ("VC".equals(intensity))
			s += " in the vicinity";
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/**
	 * The text after code in a table of code and text pairs, or the code itself.
	 */
	static String lookup(String[] table, String code) {
		for (int i = 0; i < table.length; i += 2) {
			if (table[i].equals(code))
				return table[i + 1];
		}
		return code;
	}
}
