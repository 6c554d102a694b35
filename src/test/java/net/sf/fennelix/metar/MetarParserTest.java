/*
 * Unit tests of MetarParser.parse, mostly on bodies that p() puts behind a fixed "LDZA 171400Z".
 * They cover the date rule, wind units, temperature, altimeter, CAVOK, sky and weather groups,
 * prefix skipping and both failure cases.
 */
package net.sf.fennelix.metar;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

public class MetarParserTest {

	private static MetarReport p(String body) throws MetarParseException {
		return MetarParser.parse("LDZA 171400Z " + body);
	}

	@Test
	public void date() throws Exception {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int d = now.get(Calendar.DAY_OF_MONTH);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(MetarParser.parse(String.format("LDZA %02d0130Z", d)).getDate());
		assertEquals(now.get(Calendar.MONTH), c.get(Calendar.MONTH));
		assertEquals(d, c.get(Calendar.DAY_OF_MONTH));
		assertEquals(1, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, c.get(Calendar.MINUTE));
		// A report for tomorrow's day falls back a month: on the 10th at noon, day 11 gives the
		// 11th of the previous month, 29.5 to 30.5 days earlier. The check is skipped on the 31st.
		if (d < 31) {
			long age = now.getTimeInMillis() - MetarParser.parse(String.format("LDZA %02d0000Z", d + 1)).getDate().getTime();
			assertTrue(age > 25 * 86400000L && age < 31 * 86400000L);
		}
	}

	@Test
	public void wind() throws Exception {
		// The 200V270 range and the 9999 visibility match no wind form and are ignored.
		MetarReport r = p("24010G25KT 200V270 9999");
		assertEquals(240, r.getWindDirection().intValue());
		assertEquals(10f, r.getWindSpeedInKnots(), 0.01f);
		assertEquals(25f, r.getWindGustsInKnots(), 0.01f);
		r = p("VRB05MPS");
		assertNull(r.getWindDirection());
		// 5 m/s × 1.943844 gives 9.719 kt.
		assertEquals(9.72f, r.getWindSpeedInKnots(), 0.01f);
		assertNull(r.getWindGustsInKnots());
		assertEquals(0f, p("9999").getWindSpeedInKnots(), 0f);
	}

	@Test
	public void temperaturePressureCavok() throws Exception {
		MetarReport r = p("CAVOK M05/M10 A2992");
		assertEquals(-5f, r.getTemperatureInCelsius(), 0f);
		assertEquals(-10f, r.getDewPointInCelsius(), 0f);
		assertEquals(29.92f, r.getPressure(), 0.001f);
		assertTrue(r.getIsCavok());
		// R24/0600 is not a whole temperature group, 10/ has no dew point, and Q1013 is not an A
		// group, so pressure stays null.
		r = p("R24/0600 9999 10/ Q1013");
		assertEquals(10f, r.getTemperatureInCelsius(), 0f);
		assertNull(r.getDewPointInCelsius());
		assertNull(r.getPressure());
		assertFalse(r.getIsCavok());
	}

	@Test
	public void sky() throws Exception {
		// TEMPO ends the body, so OVC001 is not read and six conditions remain.
		ArrayList<SkyCondition> s = p("FEW025 SCT030CB BKN012 OVC008TCU VV002 NSC TEMPO OVC001").getSkyConditions();
		String[] texts = { "Few clouds at 2500 feet", "Scattered clouds at 3000 feet (cumulonimbus)",
				"Broken clouds at 1200 feet", "Overcast at 800 feet (towering cumulus)",
				"Vertical visibility 200 feet", "No significant clouds" };
		assertEquals(texts.length, s.size());
		for (int i = 0; i < texts.length; i++)
			assertEquals(texts[i], s.get(i).getNaturalLanguageString());
		assertEquals(1200, s.get(2).getHeight());
		assertEquals("BKN", s.get(2).getContraction());
		assertEquals("Clear sky", p("SKC").getSkyConditions().get(0).getNaturalLanguageString());
	}

	@Test
	public void weather() throws Exception {
		// These are pairs of group and expected text; a descriptor alone, such as TS, loses its
		// "with %s" part.
		String[] w = { "-SHRA", "Light rain showers", "+TSRA", "Heavy thunderstorm with rain",
				"BR", "Mist", "VCFG", "Fog in the vicinity", "FZFG", "Freezing fog", "TS", "Thunderstorm",
				"VCSH", "Showers in the vicinity", "-RADZ", "Light rain and drizzle",
				"SHRASN", "Rain and snow showers" };
		String body = "";
		for (int i = 0; i < w.length; i += 2)
			body += w[i] + " ";
		// RERA and NSW match no weather form and RMK ends the body, so only the nine listed groups
		// count.
		ArrayList<WeatherCondition> c = p(body + "RERA NSW RMK RA").getWeatherConditions();
		assertEquals(w.length / 2, c.size());
		for (int i = 0; i < w.length; i += 2)
			assertEquals(w[i + 1], c.get(i / 2).getNaturalLanguageString());
	}

	@Test
	public void prefixes() throws Exception {
		assertEquals("LDZA", MetarParser.parse("2026/12/17 14:00 LDZA 171400Z 24010KT").getStationId());
		assertEquals("EGLL", MetarParser.parse("METAR COR EGLL 171400Z 24010KT=").getStationId());
		assertEquals("KJFK", MetarParser.parse("SPECI KJFK 171400Z 24010KT").getStationId());
	}

	@Test(expected = MetarParseException.class)
	public void notMetar() throws Exception {
		// No group has the station form, so parse throws.
		MetarParser.parse("Error reading the cache file");
	}

	@Test(expected = MetarParseException.class)
	public void noTimeGroup() throws Exception {
		// The group after the station is the wind group, not a ddhhmmZ group.
		MetarParser.parse("LDZA 24010KT 9999");
	}
}
