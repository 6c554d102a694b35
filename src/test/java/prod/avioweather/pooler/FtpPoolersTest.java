/*
 * Runs the METAR and TAF FTP poolers against an FtpStandIn serving a temporary folder, then reads
 * the rows they add to the activity's first two pager lists. Each fetch appends one row per list.
 * The cases cover a station with no file, and a fetch made after the server stops and the memory
 * cache is cleared.
 */
package prod.avioweather.pooler;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prod.avioweather.Await;
import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import stubs.FtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class FtpPoolersTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private FtpStandIn ftp;
	private Avioweather activity;

	@Before
	public void start() throws Exception {
		Avioweather.removeAirportAll();
		activity = Robolectric.setupActivity(Avioweather.class);
		File root = dir.getRoot();
		// Station files sit at these paths under the served root, with CRLF line ends.
		FileUtils.writeStringToFile(new File(root, "data/observations/metar/stations/LDZA.TXT"), "2024/01/01 12:00\r\nLDZA 011200Z CAVOK Q1015\r\n", "UTF8");
		FileUtils.writeStringToFile(new File(root, "data/forecasts/taf/stations/LDZA.TXT"), "TAF LDZA 011100Z 0112/0212\r\n BECMG 0114/0116 CAVOK\r\n", "UTF8");
		ftp = new FtpStandIn(root).start();
	}

	@After
	public void stop() {
		ftp.stop();
	}

	@Test
	public void ftpFillsBothListsAndAMissingFileOrStoppedServerFallsBackToDiskCache() throws Exception {
		// In the expected METAR each line break becomes a space, leaving one at the end; in the
		// TAF the indented second line joins the first with a single space.
		String metar = "2024/01/01 12:00 LDZA 011200Z CAVOK Q1015 ";
		String taf = "TAF LDZA 011100Z 0112/0212 BECMG 0114/0116 CAVOK";
		fetch("LDZA", 1);
		// LDSP has no file, so the second row of each list holds the cache read error text.
		fetch("LDSP", 2);
		ftp.stop();
		// With the server down and the memory cache empty, the third LDZA rows can only come from
		// the disk copy made by the first fetch.
		Avioweather.removeMemoryCacheAll();
		fetch("LDZA", 3);
		String error = activity.getString(R.string.cache_read_error);
		String[] metars = { metar, error, metar }, tafs = { taf, error, taf };
		for (int i = 0; i < 3; i++) {
			assertEquals(metars[i], ((Metar) list(0).getItem(i)).getMetar());
			assertEquals(tafs[i], ((Taf) list(1).getItem(i)).getTaf());
		}
	}

	private void fetch(String icao, int rows) throws InterruptedException {
		new MetarPoolerFtp().execute(activity, new WeatherPoolerParams(icao, icao));
		new TafPoolerFtp().execute(activity, new WeatherPoolerParams(icao, icao));
		// The poolers finish asynchronously, so this waits until both lists reach the expected row
		// count.
		Await.until(() -> list(0).getCount() == rows && list(1).getCount() == rows);
	}

	/**
	 * Page 0 is METAR and page 1 is TAF; the tag follows the "android:switcher:<pager
	 * id>:<position>" form.
	 */
	private ListAdapter list(int page) {
		return ((ListFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)).getListAdapter();
	}
}
