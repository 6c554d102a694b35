/*
 * Robolectric checks of the Airports tab (pager page 2) and its adapter, over a static saved list
 * seeded with AAAA, BBBB and CCCC before each test. page() is also used by other tests. shown()
 * reads the drawn rows' ICAO text and saved() reads the static list, so tests can compare what is
 * drawn with what is stored. Deleting, drag-and-drop reordering and sideways-drag removal are
 * driven by clicks and synthetic touch events.
 */
package prod.avioweather.section.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adapter.AirportArrayAdapter;
import prod.avioweather.adt.Airport;

@RunWith(RobolectricTestRunner.class)
public class AirportSectionFragmentTest {

	@Before
	public void setUp() {
		Avioweather.removeAirportAll();
		for (String icao : new String[] { "AAAA", "BBBB", "CCCC" }) {
			// Name and ICAO are the same code; coordinates and offset are zero.
			Avioweather.addAirport(new Airport(icao, "", "", "", icao, 0.0, 0.0, 0, 0, "N"));
		}
	}

	/** Turns the pager to a tab and returns that tab's fragment view. */
	public static View page(FragmentActivity activity, int index) {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(index);
		// Idling the main looper runs the pager's pending fragment work, so the fragment exists
		// before it is looked up by tag.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + index).getView();
	}

	private static ListView list(FragmentActivity activity) {
		return (ListView) page(activity, 2).findViewById(android.R.id.list);
	}

	/** The ICAO codes the Airports tab shows. */
	private static String shown(ListView list) {
		// Idling first lets adapter changes be laid out; getChildCount counts only rows that have
		// been laid out.
		shadowOf(Looper.getMainLooper()).idle();
		String s = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			s += ((TextView) list.getChildAt(i).findViewById(R.id.icao)).getText() + " ";
		}
		return s.trim();
	}

	private static String saved() {
		String s = "";
		for (Airport a : Avioweather.getAirports()) {
			s += a.getIcao() + " ";
		}
		return s.trim();
	}

	@Test
	public void tabListsSavedAirportsDeletesAndKeepsThemAcrossRestart() {
		ActivityController<Avioweather> controller = Robolectric.buildActivity(Avioweather.class).setup();
		ListView list = list(controller.get());
		assertEquals("AAAA BBBB CCCC", shown(list));
		list.getChildAt(1).findViewById(R.id.airport_delete).performClick();
		assertEquals("AAAA CCCC", shown(list));
		// After destroy and clearing the static list, a new activity still shows AAAA CCCC, so the
		// list is restored from what was kept across the restart.
		controller.pause().stop().destroy();
		Avioweather.removeAirportAll();
		assertEquals("AAAA CCCC", shown(list(Robolectric.setupActivity(Avioweather.class))));
	}

	/**
	 * Presses at the centre of row from's handle, then moves and releases at row to's centre,
	 * shifted sideways by dx.
	 */
	private static void drag(ListView list, int from, int to, int dx) {
		View handle = list.getChildAt(from).findViewById(R.id.imageView1);
		int x = handle.getLeft() + handle.getWidth() / 2;
		int y = (list.getChildAt(from).getTop() + list.getChildAt(from).getBottom()) / 2;
		int y1 = (list.getChildAt(to).getTop() + list.getChildAt(to).getBottom()) / 2;
		int[][] steps = { { MotionEvent.ACTION_DOWN, x, y }, { MotionEvent.ACTION_MOVE, x + dx, y1 },
				{ MotionEvent.ACTION_UP, x + dx, y1 } };
		for (int[] s : steps) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, s[0], s[1], s[2], 0));
		}
	}

	@Test
	public void draggingByTheHandleReordersAndSidewaysRemoves() {
		ListView list = list(Robolectric.setupActivity(Avioweather.class));
		// With dx 0, AAAA moves from first to last.
		drag(list, 0, 2, 0);
		assertEquals("BBBB CCCC AAAA", shown(list));
		// Row 1 is now CCCC; moving it the full list width sideways removes it.
		drag(list, 1, 1, list.getWidth());
		assertEquals("BBBB AAAA", shown(list));
	}

	@Test
	public void dropAndRemovePositions() {
		// The adapter is built without a list view, and onDrop and onRemove change the static list
		// directly.
		AirportArrayAdapter adapter = new AirportArrayAdapter(RuntimeEnvironment.getApplication(),
				R.layout.airport_content);
		adapter.onDrop(0, 2);
		assertEquals("BBBB CCCC AAAA", saved());
		adapter.onDrop(2, 0);
		assertEquals("AAAA BBBB CCCC", saved());
		// Positions -1 and 3 are out of range for three airports and change nothing.
		adapter.onRemove(-1);
		adapter.onRemove(3);
		assertEquals("AAAA BBBB CCCC", saved());
	}
}
