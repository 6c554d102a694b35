/*
 * Robolectric checks of airport search. A query typed into the Search tab's SearchView fills the
 * list from a cursor, and DatabaseAdapter.searchAirport is queried directly to test matching
 * across fields. Tapping a result saves that airport once to the Airports tab.
 */
package prod.avioweather.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.database.DatabaseAdapter;
import prod.avioweather.section.fragment.AirportSectionFragmentTest;

@RunWith(RobolectricTestRunner.class)
public class AirportSearchTest {
	private ActivityController<Avioweather> controller;
	private ListView results;

	@Before
	public void setUp() {
		// The saved-airport list is static, so it is emptied before each test builds the activity.
		Avioweather.removeAirportAll();
		controller = Robolectric.buildActivity(Avioweather.class).setup();
	}

	/** Types the query into the Search tab and returns the ICAO codes listed. */
	private String search(String query) {
		// Tab 3 is Search.
		View page = AirportSectionFragmentTest.page(controller.get(), 3);
		((SearchView) page.findViewById(R.id.search)).setQuery(query, false);
		results = (ListView) page.findViewById(android.R.id.list);
		// Reads the cursor behind the list adapter rather than the drawn rows.
		return icaos(((CursorAdapter) results.getAdapter()).getCursor());
	}

	/**
	 * Joins the icao column of every row with spaces, giving "" when there are no rows.
	 */
	private static String icaos(Cursor c) {
		String s = "";
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			s += c.getString(c.getColumnIndexOrThrow("icao")) + " ";
		}
		return s.trim();
	}

	@Test
	public void queryListsMatchesAlsoAfterStopAndEmptyListsNone() {
		assertEquals("EGKK EGLL", search("London"));
		// A full pause, stop, restart and resume round checks that the search still answers
		// afterwards.
		controller.pause().stop().restart().resume();
		assertEquals("LDZA", search("Zagreb"));
		assertEquals("", search(""));
	}

	@Test
	public void queryMatchesEachFieldInAnyCase() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		// Each pair is a query and its expected codes; the queries hit the ICAO code, airport
		// name, city and country in mixed case.
		String[][] cases = { { "ldsp", "LDSP" }, { "SpU", "LDSP" }, { "TUDMAN", "LDZA" },
				{ "new york", "KJFK KLGA" }, { "united KINGDOM", "EGKK EGLL" } };
		for (String[] c : cases) {
			Cursor cursor = db.searchAirport(c[0]);
			assertEquals(c[0], c[1], icaos(cursor));
			// Each cursor is closed before the next query.
			cursor.close();
		}
		db.close();
	}

	@Test
	public void tappingAResultAddsItOnceToTheAirportsTab() {
		search("London");
		shadowOf(results).performItemClick(0);
		assertEquals("Airport EGKK added.", ShadowToast.getTextOfLatestToast());
		// A second tap on the same row must not add a duplicate.
		shadowOf(results).performItemClick(0);
		assertEquals(1, Avioweather.getAirports().size());
		// Tab 2 is Airports, and it must show the single saved row.
		ListView saved = (ListView) AirportSectionFragmentTest.page(controller.get(), 2)
				.findViewById(android.R.id.list);
		assertEquals(1, saved.getChildCount());
		assertEquals("EGKK", ((TextView) saved.getChildAt(0).findViewById(R.id.icao)).getText());
	}
}
