/*
 * JUnit checks of the values Metar parses out of raw report text: QNH, visibility in metres, and
 * whether a parsed form exists.
 */
package prod.avioweather.adt;

import static org.junit.Assert.*;

import org.junit.Test;

public class MetarTest {

	private static Metar m(String text) {
		return new Metar("LDZA", "Zagreb", text, 1);
	}

	@Test
	public void qnh() {
		assertEquals(1013, m("LDZA 171400Z 24010KT 9999 10/05 Q1013").getQnh());
		assertEquals(998, m("LDZA 171400Z 24010KT 9999 10/05 Q0998=").getQnh());
		// Only a Q group gives a QNH; a report with an A group yields -1.
		assertEquals(-1, m("KJFK 171400Z 24010KT 10SM 10/05 A2992").getQnh());
	}

	@Test
	public void visibility() {
		assertEquals(800, m("LDZA 171400Z 24010KT R24/0600 0800 FG 10/10 Q1013").getVisibility());
		assertEquals(2000, m("LDZA 171400Z 24010KT 2000SW BR Q1013").getVisibility());
		assertEquals(9999, m("LDZA 171400Z 24010KT CAVOK 10/05 Q1013").getVisibility());
		// Statute miles become metres: 10SM gives 16093, 1/2SM gives 805 and 1 1/2SM gives 2414.
		assertEquals(16093, m("KJFK 171400Z 24010KT 10SM A2992").getVisibility());
		assertEquals(805, m("KJFK 171400Z 24010KT 1/2SM A2992").getVisibility());
		assertEquals(2414, m("KJFK 171400Z 24010KT 1 1/2SM A2992").getVisibility());
		// A visibility found only inside a TEMPO group is not taken, so the result is -1.
		assertEquals(-1, m("LDZA 171400Z 24010KT 10/05 Q1013 TEMPO 4000").getVisibility());
	}

	@Test
	public void parsed() {
		assertNotNull(m("LDZA 171400Z 24010KT 9999 10/05 Q1013").getMetarParsed());
		// Text that is not a report, and null, both give no parsed form.
		assertNull(m("Error reading the cache file").getMetarParsed());
		assertNull(m(null).getMetarParsed());
	}
}
