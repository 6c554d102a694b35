/*
 * Drives the launcher activity's METAR and TAF tabs against a WeatherReportServer serving report
 * files from a temporary folder. Each test saves LDZA and LDSP, starts the activity, waits on the
 * list adapters' counts and renders rows to read field texts. Refreshing by menu or by pull-down
 * must fetch rewritten files, stale tasks must add no rows, and tapping a METAR row must open that
 * row's airport.
 */
package prod.avioweather.section.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.ListFragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import prod.avioweather.*;
import prod.avioweather.activity.MetarDetailActivityTest;
import prod.avioweather.adt.*;
import stubs.WeatherReportServer;

/** METAR and TAF tabs and their refresh, from the launcher activity with the stand-in serving. */
@RunWith(RobolectricTestRunner.class)
public class MetarSectionFragmentTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private WeatherReportServer server;
	private Avioweather activity;

	@Before
	public void start() throws Exception {
		server = new WeatherReportServer(tmp.getRoot());
		put("metar/LDZA", "LDZA 171400Z 24010G20KT 9999 -SHRA FEW030 BKN045 20/10 Q1013");
		// A2992 is in inches of mercury, and the row shows it as 1013hPa.
		put("metar/LDSP", "LDSP 171400Z VRB03KT CAVOK M02/M05 A2992");
		put("taf/LDZA", "TAF LDZA 171100Z 1712/1812 24010KT 9999 TEMPO 1714/1718 4000 SHRA BECMG 1720/1722 VRB03KT PROB30 1802/1806 0800 FG");
		put("taf/LDSP", "TAF LDSP 171100Z 1712/1812 VRB03KT CAVOK FM171800 12010KT 9999");
		server.start(StandIns.port("avioweather.metar_url"));
		// The tests wait for rows without starting a fetch, so the airports must be saved before
		// the activity is set up.
		Avioweather.removeAirportAll();
		add("LDZA");
		add("LDSP");
		activity = Robolectric.setupActivity(Avioweather.class);
	}

	@After
	public void stop() {
		server.stop();
	}

	private static void add(String icao) {
		Avioweather.addAirport(new Airport(icao + " airport", "", "Croatia", "", icao, 45.0, 16.0, 0, 1, "E"));
	}

	private void put(String file, String report) throws Exception {
		// Each file is a timestamp line followed by the report.
		MetarDetailActivityTest.write(tmp.getRoot(), file + ".TXT", "2026/12/17 14:00\n" + report + "\n");
	}

	/** The rows of page 0 (METAR) or 1 (TAF) once n are listed. */
	private View[] rows(int page, int n) throws Exception {
		// Waits on the adapter count, then renders each row fresh with getView instead of reading
		// drawn children, so rows off screen are covered too.
		ListView list = list(page);
		Await.until(() -> list.getAdapter().getCount() == n);
		View[] rows = new View[n];
		for (int i = 0; i < n; i++)
			rows[i] = list.getAdapter().getView(i, null, list);
		return rows;
	}

	private ListView list(int page) {
		return ((ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)).getListView();
	}

	/**
	 * Joins field texts with "|"; empty fields still take a slot, as in LDSP's "||" for weather
	 * and sky.
	 */
	private static String text(View row, int... ids) {
		String s = "";
		for (int id : ids)
			s += (s.isEmpty() ? "" : "|") + ((TextView) row.findViewById(id)).getText();
		return s;
	}

	private static final int[] FIELDS = { R.id.metar_station, R.id.wind_direction, R.id.wind_speed, R.id.temperature,
			R.id.humidity, R.id.visibility, R.id.pressure, R.id.weather_conditions, R.id.sky_conditions, R.id.meteo_condition };

	@Test
	public void metarTabListsADecodedRowPerAirport() throws Exception {
		View[] r = rows(0, 2);
		// From the LDZA report, 24010G20KT gives 240° and 10kts G20kts, 20/10 gives 53% humidity,
		// and FEW030 and BKN045 give 3000 and 4500 feet.
		assertEquals("LDZA|240\u00b0|10kts G20kts| 20\u2103  /  10\u2103| 53%|9999|1013hPa|light rain showers|"
				+ "few clouds at 3000 feet\nbroken clouds at 4500 feet|VFR", text(r[0], FIELDS));
		// M02/M05 become -2 and -5 with 80% humidity; CAVOK fills visibility and adds no weather
		// or sky text.
		assertEquals("LDSP|VRB|03kts| -2\u2103  /  -5\u2103| 80%|CAVOK|1013hPa|||VFR", text(r[1], FIELDS));
		// The report's 1400Z shows as 14:00:00 GMT, and the age text may use the singular
		// "minute".
		assertTrue(text(r[0], R.id.date_souce).matches(".* 14:00:00 GMT - \\d+ minutes? ago"));
	}

	@Test
	public void tafTabListsChangeGroupsOnNewLines() throws Exception {
		View[] r = rows(1, 2);
		// The TAF text keeps the timestamp line and a blank line, drops the leading "TAF ", and
		// starts each TEMPO, BECMG, PROB30 or FM group on its own line.
		assertEquals("LDZA|2026/12/17 14:00\n\nLDZA 171100Z 1712/1812 24010KT 9999\nTEMPO 1714/1718 4000 SHRA"
				+ "\nBECMG 1720/1722 VRB03KT\nPROB30 1802/1806 0800 FG\n", text(r[0], R.id.taf_station, R.id.taf_value));
		assertEquals("2026/12/17 14:00\n\nLDSP 171100Z 1712/1812 VRB03KT CAVOK\nFM171800 12010KT 9999\n",
				text(r[1], R.id.taf_value));
	}

	@Test
	public void refreshAndPullDownClearCachesAndFetchAgain() throws Exception {
		rows(1, 2);
		MenuItem refresh = AvioweatherTest.optionsMenu(activity).findItem(R.id.action_refresh);
		for (String hhmm : new String[] { "14:30", "14:45" }) {
			String time = "17" + hhmm.replace(":", "") + "Z";
			put("metar/LDZA", "LDZA " + time + " 24010KT 9999 20/10 Q1013");
			put("taf/LDSP", "TAF LDSP " + time + " 1715/1815 VRB03KT CAVOK");
			// The first round pulls the list down and the second uses the menu. Both must clear
			// the caches, or the 14:00 reports would remain.
			if (hhmm.equals("14:30"))
				pull();
			else
				activity.onOptionsItemSelected(refresh);
			assertTrue(text(rows(0, 2)[0], R.id.date_souce).contains(hhmm + ":00 GMT"));
			assertTrue(text(rows(1, 2)[1], R.id.taf_value).contains(time));
		}
		// With the server down, LDZA and LDSP come back from disk at 14:45, while LDDU, which was
		// never served, shows the cache read error.
		server.stop();
		add("LDDU");
		activity.onOptionsItemSelected(refresh);
		View[] m = rows(0, 3), t = rows(1, 3);
		String error = activity.getString(R.string.cache_read_error);
		assertTrue(text(m[0], R.id.date_souce).contains("14:45:00 GMT"));
		assertTrue(text(t[1], R.id.taf_value).contains("171445Z"));
		// The error sits in the weather-conditions slot, the eighth field, and the other fields
		// are empty.
		assertEquals("LDDU|||||||" + error + "||", text(m[2], FIELDS));
		assertEquals(error, text(t[2], R.id.taf_value));
	}

	@Test
	public void tasksStartedBeforeARefreshOrByAnEarlierScreenAddNothing() throws Exception {
		MenuItem refresh = AvioweatherTest.optionsMenu(activity).findItem(R.id.action_refresh);
		// Two refreshes run back to back, and rows from the first refresh's tasks must not be
		// added, so each list ends with 2 rows, not 4.
		Await.queued(() -> {
			activity.onOptionsItemSelected(refresh);
			activity.onOptionsItemSelected(refresh);
		});
		assertEquals("2 2", list(0).getAdapter().getCount() + " " + list(1).getAdapter().getCount());
		ActivityController<Avioweather> c = Robolectric.buildActivity(Avioweather.class);
		// After a recreate, tasks from the earlier screen must add nothing to the new one.
		Await.queued(() -> c.setup().recreate());
		activity = c.get();
		assertEquals("2 2", list(0).getAdapter().getCount() + " " + list(1).getAdapter().getCount());
	}

	@Test
	public void tappingAMetarOpensItsOwnAirportAfterAMoveAndNothingAfterADelete() throws Exception {
		rows(1, 2);
		// Moves LDSP to the front of the saved list while the METAR list still shows LDZA first,
		// so row 0 must open LDZA by its code, not by position.
		Avioweather.addAirport(0, Avioweather.removeAirport(1));
		list(0).performItemClick(null, 0, 0);
		Intent i = shadowOf(activity).getNextStartedActivity();
		assertEquals("LDZA", ((Airport) i.getSerializableExtra("intent_id_airport")).getIcao());
		assertEquals("LDZA", ((Taf) i.getSerializableExtra("intent_id_taf")).getIcao());
		// Index 1 is now LDZA; once it is removed, tapping its row starts nothing.
		Avioweather.removeAirport(1);
		list(0).performItemClick(null, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * A finger dragging down the METAR list from its top. The spinner's move to its place ends in a
	 * draw pass, which calls the spinner view's onAnimationEnd (and so onRefresh): done here.
	 */
	private static void pull() throws Exception {
		ViewGroup l = MetarSectionFragment.mSwipeRefreshLayout;
		long t = SystemClock.uptimeMillis();
		// Sends a DOWN at y 10, a MOVE every 30 px up to 400, then an UP at 400, all at x 100.
		for (int y = 10; y <= 400; y += 30)
			l.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
		// onAnimationEnd is protected in View, so it is reached by reflection and called on each
		// ImageView child, the spinner.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		for (int i = 0; i < l.getChildCount(); i++)
			if (l.getChildAt(i) instanceof ImageView)
				end.invoke(l.getChildAt(i));
	}
}
