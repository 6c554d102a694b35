/*
 * Checks DateTimeUtil's UTC and airport-local formatting on fixed July and January instants. The
 * airports carry the catalog's hour offset and DST code, so each expected local time shows whether
 * summer time was applied on top of the catalog offset.
 */
package prod.avioweather.datetime.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import prod.avioweather.adt.Airport;

// Robolectric for android.util.Log, whose android-all version is native.
@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

	// Rows of res/raw/airport_catalog.
	private static final Airport LDZA = new Airport("Zagreb Franjo Tudman", "Zagreb", "Croatia", "ZAG", "LDZA", 45.742931, 16.068778, 353, 1, "E");
	/**
	 * The hour offset and the DST code are the last two constructor arguments.
	 */
	private static final Airport NZAA = new Airport("Auckland", "Auckland", "New Zealand", "AKL", "NZAA", -37.008056, 174.791667, 23, 12, "Z");
	private static final Airport KJFK = new Airport("John F Kennedy Intl", "New York", "United States", "JFK", "KJFK", 40.639751, -73.778925, 13, -5, "A");
	private static final Airport UUEE = new Airport("Moscow Sheremetyevo", "Moscow", "Russia", "SVO", "UUEE", 55.972642, 37.414589, 622, 3, "N");

	@Test
	public void europeanAirportFollowsDstAndDstNKeepsCatalogOffset() {
		long july = Instant.parse("2024-07-01T12:00:00Z").toEpochMilli();
		long january = Instant.parse("2024-01-15T12:00:00Z").toEpochMilli();
		// The default pattern is day.month.year with seconds; the overload formats with the
		// pattern it is given.
		assertEquals("01.07.2024 12:00:00", DateTimeUtil.getUtcAsString(july));
		assertEquals("12:00", DateTimeUtil.getUtcAsString(july, "HH:mm"));
		assertTrue(DateTimeUtil.isDst(july, LDZA));
		// In July the DST offset is 7200000 ms (2 h) and local time is 12:00 + 2 h = 14:00, not
		// catalog +1 plus 2. In January the offset is 0 and local time is 12:00 + 1 h = 13:00.
		assertEquals(7200000, DateTimeUtil.getDstOffset(july, LDZA));
		assertEquals("01.07.2024 14:00:00", DateTimeUtil.getLocalTimeAsString(july, LDZA));
		assertFalse(DateTimeUtil.isDst(january, LDZA));
		assertEquals(0, DateTimeUtil.getDstOffset(january, LDZA));
		assertEquals("15.01.2024 13:00:00", DateTimeUtil.getLocalTimeAsString(january, LDZA));
		// Auckland's January is summer, so 12:00 + 13 h gives 01:00 the next day, one hour past
		// the catalog +12.
		assertEquals("16.01.2024 01:00:00", DateTimeUtil.getLocalTimeAsString(january, NZAA));
		assertEquals("01.07.2024 08:00:00", DateTimeUtil.getLocalTimeAsString(july, KJFK));
		assertEquals("15.01.2024 07:00:00", DateTimeUtil.getLocalTimeAsString(january, KJFK));
		// With code "N" no DST is applied, so July stays at 12:00 + 3 h = 15:00.
		assertFalse(DateTimeUtil.isDst(july, UUEE));
		assertEquals("01.07.2024 15:00:00", DateTimeUtil.getLocalTimeAsString(july, UUEE));
	}
}
