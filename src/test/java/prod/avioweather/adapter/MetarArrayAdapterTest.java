/*
 * Robolectric checks of the METAR and TAF row adapters. Each case adds a report, renders its row
 * with getView and reads one TextView by id. The age cases take the report time from the current
 * UTC clock shifted by some minutes, then check both the "ago" text and its colour span.
 */
package prod.avioweather.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prod.avioweather.R;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.Taf;

@RunWith(RobolectricTestRunner.class)
public class MetarArrayAdapterTest {

	private final MetarArrayAdapter adapter = new MetarArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.metar_station_content);

	private TextView field(String time, String sky, int id) {
		// Renders row getCount() - 1, so each call in a loop reads the report it just added rather
		// than an earlier one.
		adapter.add(new Metar("LDZA", "Zagreb", "LDZA " + time + "Z 24010KT " + sky + " 10/05 Q1013", 1));
		return (TextView) adapter.getView(adapter.getCount() - 1, null, null).findViewById(id);
	}

	/** Ceiling (lowest layer; none, or at 0 as for NSC, is unlimited) and visibility bands of 1, 3 and 5 NM. */
	@Test
	public void flightCategoryBands() {
		// Entries come in pairs of report fragment and expected label. For example "BKN004" is a
		// 400 ft ceiling, under 500, so LIFR, while "5000 NSC" has no ceiling but only 5000 m,
		// under 3 NM, so IFR.
		String[] cases = { "BKN004 9999", "LIFR", "1800 SCT040", "LIFR", "BKN005 9999", "IFR", "OVC009 9999", "IFR",
				"1900 SCT040", "IFR", "5000 NSC", "IFR", "BKN040 4000", "IFR", "BKN010 9999", "MVFR", "OVC029 9999", "MVFR",
				"6000 NSC", "MVFR", "9000", "MVFR", "BKN030 9999", "VFR", "NSC 9999", "VFR", "CLR 10SM", "VFR" };
		for (int i = 0; i < cases.length; i += 2)
			assertEquals(cases[i], cases[i + 1], field("171400", cases[i], R.id.meteo_condition).getText().toString());
	}

	/** Whole minutes since the report: "1 minute", "n minutes", and red beyond 120. */
	@Test
	public void age() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		String[] cases = { "-1", " - 1 minute ago", "-120", " - 120 minutes ago", "-121", " - 121 minutes ago" };
		long now = c.getTimeInMillis();
		for (int i = 0; i < cases.length; i += 2) {
			// Minutes times 60000 gives milliseconds, so "-121" puts the report 121 minutes before
			// now.
			c.setTimeInMillis(now + Integer.parseInt(cases[i]) * 60000L);
			// Day, hour and minute of c form the DDHHMM group; for example, the 17th at 14:00
			// gives "171400".
			TextView t = field(String.format("%1$td%1$tH%1$tM", c), "9999", R.id.date_souce);
			String s = t.getText().toString();
			assertEquals(cases[i + 1], s.substring(s.indexOf(" - ")));
			ForegroundColorSpan[] color = ((Spanned) t.getText()).getSpans(0, s.length(), ForegroundColorSpan.class);
			// i is 0 or 2 for the -1 and -120 cases, which stay blue, and 4 for -121, the only red
			// case.
			assertEquals(i < 4 ? Color.BLUE : Color.RED, color[0].getForegroundColor());
		}
	}

	/** A TAF under four words, as a NIL one, is listed as it is. */
	@Test
	public void shortTafListedAsItIs() {
		TafArrayAdapter taf = new TafArrayAdapter(RuntimeEnvironment.getApplication(), R.layout.taf_station_content);
		taf.add(new Taf("LDZA", "Zagreb", "LDZA NIL", 1));
		assertEquals("LDZA NIL", ((TextView) taf.getView(0, null, null).findViewById(R.id.taf_value)).getText().toString());
	}
}
