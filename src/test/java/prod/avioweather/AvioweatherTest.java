/*
 * Robolectric tests of the main activity. After setup it must show a pager with four titled tabs,
 * an action bar, and Refresh and About menu items. Choosing About must show a dialog with the
 * about title and the app name and version.
 */
package prod.avioweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvioweatherTest {

	@Test
	public void startShowsFourTitledTabsAndTheMenu() {
		// setupActivity takes the activity through create, start and resume, so the layout and the
		// pager adapter exist.
		Avioweather activity = Robolectric.setupActivity(Avioweather.class);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		PagerAdapter adapter = pager.getAdapter();
		assertEquals(4, adapter.getCount());
		String[] titles = { "METAR", "TAF", "Airports", "Search" };
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], adapter.getPageTitle(i));
		}
		assertNotNull(activity.getActionBar());
		Menu menu = optionsMenu(activity);
		assertEquals("Refresh", menu.findItem(R.id.action_refresh).getTitle());
		assertEquals("About", menu.findItem(R.id.action_about).getTitle());
	}

	/** The options menu as the action bar builds it, through the activity's own inflation. */
	public static Menu optionsMenu(Avioweather activity) {
		// The menu starts empty and is filled by the activity's own onCreateOptionsMenu, which
		// must return true for the menu to be shown.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	@Test
	public void aboutOpensTheAboutDialog() {
		Avioweather activity = Robolectric.setupActivity(Avioweather.class);
		activity.onOptionsItemSelected(optionsMenu(activity).findItem(R.id.action_about));
		// The dialog that About opened is the latest one Robolectric recorded.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about_dialog_title), shadowOf(dialog).getTitle());
		TextView version = (TextView) dialog.findViewById(R.id.about_dialog_app_name_version);
		assertEquals(activity.getString(R.string.app_name_version), version.getText().toString());
	}
}
