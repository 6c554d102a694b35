/*
 * Robolectric tests of the airport detail screen against local test servers. setUp writes METAR,
 * TAF and NOTAM files into a temporary folder, serves them with time-zone and OWM servers on the
 * configured ports, and leaves Zagreb as the only airport. detail() opens that airport from the
 * main screen and waits for the slow fields. The tests check shown values, sharing, error texts,
 * late results from a closed screen and local-time offsets.
 */
package prod.avioweather.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.*;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import hr.dorvodor.owm.OWMGeo;
import hr.dorvodor.owm.adt.OWMResponse;

import java.io.File;
import java.nio.file.Files;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneRules;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import prod.avioweather.*;
import prod.avioweather.adt.*;
import prod.avioweather.datetime.util.DateTimeUtil;
import prod.avioweather.pooler.*;
import stubs.*;

@RunWith(RobolectricTestRunner.class)
public class MetarDetailActivityTest {
	static final String M = "LDZA 011200Z 24010KT 9999 10/05 Q1013", T = "TAF LDZA 011100Z 0112/0212 24010KT";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	HttpStandIn[] servers;
	MetarDetailActivity d;

	@Before
	public void setUp() throws Exception {
		File f = tmp.getRoot();
		// Each cache file holds a timestamp line and then the report, and the screen shows both
		// joined by a space.
		write(f, "metar/LDZA.TXT", "2024/07/01 12:00\n" + M);
		// The change groups from TEMPO to FM are expected on lines of their own.
		write(f, "taf/LDZA.TXT", "2024/07/01 11:00\n" + T + " TEMPO 0114/0118 TSRA BECMG 0120/0122 VRB03KT PROB30 0202/0206 BR FM020900 27015KT");
		write(f, "n/LDZA.txt", "A0001/24 RWY 05/23 CLSD\n\nA0002/24 TWY A CLSD");
		// Each server listens on the port of the system property that the app reads for that
		// service.
		servers = new HttpStandIn[] { new WeatherReportServer(f).start(StandIns.port("avioweather.metar_url")),
				new NotamServer(new File(f, "n")).start(StandIns.port("avioweather.notam_url")),
				new TimeZoneServer().start(StandIns.port("avioweather.timezone_url")),
				new OwmServer().start(StandIns.port("owm.api_base_url")) };
		Avioweather.removeAirportAll();
		Avioweather.addAirport(new Airport("Pleso", "Zagreb", "Croatia", "ZAG", "LDZA", 45.742931, 16.068778, 353, 1, "E"));
	}

	@After
	public void tearDown() {
		// tearDown is also called at the start of a test to take the servers down before the
		// screen opens.
		for (HttpStandIn s : servers) s.stop();
	}

	public static void write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
	}

	String text(int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Taps the METAR row and waits for the detail screen's tasks. */
	void detail() throws Exception {
		Avioweather a = Robolectric.setupActivity(Avioweather.class);
		List<?> f = a.getSupportFragmentManager().getFragments();
		ListView l = ((ListFragment) f.get(0)).getListView(), t = ((ListFragment) f.get(1)).getListView();
		// Fragments 0 and 1 hold the METAR and TAF lists, and the product is positive only once
		// both have rows.
		Await.until(() -> l.getCount() * t.getCount() > 0);
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
		// The detail activity is built from the intent that the row tap started.
		d = Robolectric.buildActivity(MetarDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		String wait = "|" + d.getString(R.string.retrieve_progress);
		// The pattern matches an empty field or the progress text, so the wait ends once local
		// time has a real value and NOTAMs have arrived.
		Await.until(() -> !text(R.id.detail_local).matches(wait) && text(R.id.notams).length() > 0);
	}

	@Test
	public void tappingAMetarRowShowsItsAirport() throws Exception {
		detail();
		// Coordinates are in degrees and minutes: 0.742931 × 60 = 44.57586 and 0.068778 × 60 =
		// 4.12668. The wind group 24010KT shows as 240° 10kts.
		String[] want = { "LDZA", "ZAG", "Pleso", "Zagreb", "Croatia", "45:44.57586",
				"16:4.12668", "353 ft", "2024/07/01 12:00 " + M, "Q1013", "240° 10kts",
				"2024/07/01 11:00 " + T + "\nTEMPO 0114/0118 TSRA\nBECMG 0120/0122 VRB03KT\nPROB30 0202/0206 BR\nFM020900 27015KT",
				"A0001/24 RWY 05/23 CLSD\n\nA0002/24 TWY A CLSD\n\n" };
		int[] ids = { R.id.icao, R.id.iata, R.id.detail_name, R.id.detail_city, R.id.detail_country, R.id.detail_latitude,
				R.id.detail_longitude, R.id.detail_altitude, R.id.metar, R.id.detail_qnh, R.id.detail_wind, R.id.taf, R.id.notams };
		for (int k = 0; k < ids.length; k++) assertEquals(want[k], text(ids[k]));
		DateTimeFormatter f = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");
		LocalDateTime utc = LocalDateTime.parse(text(R.id.detail_utc), f);
		Instant t = utc.toInstant(ZoneOffset.UTC);
		// The UTC field must be within a minute of now, and local time must be that value plus
		// Zagreb's offset at the same instant.
		assertTrue(Math.abs(Instant.now().getEpochSecond() - t.getEpochSecond()) < 60);
		ZoneRules z = ZoneId.of("Europe/Zagreb").getRules();
		assertEquals(f.format(utc.plusSeconds(z.getOffset(t).getTotalSeconds())), text(R.id.detail_local));
		assertEquals(d.getString(z.isDaylightSavings(t) ? R.string.dst_enabled : R.string.dst_disabled), text(R.id.detail_dst));
	}

	@Test
	public void shareButtonsCopyAndOfferTheirText() throws Exception {
		detail();
		ClipboardManager c = d.getSystemService(ClipboardManager.class);
		int[] b = { R.id.button_metar_share, R.id.metar, R.id.button_taf_share, R.id.taf, R.id.button_notams_share, R.id.notams };
		String[] label = { "METAR", "TAF", "NOTAMs" };
		for (int k = 0; k < 3; k++) {
			d.findViewById(b[2 * k]).performClick();
			String s = text(b[2 * k + 1]);
			assertEquals(s, c.getPrimaryClip().getItemAt(0).getText().toString());
			Intent i = shadowOf(d).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, i.getAction());
			Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			// The shared text is the section label, a colon and newline, the content, and a final
			// newline.
			assertEquals(label[k] + ":\n" + s + "\n", send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void withTheServersStoppedRemoteFieldsShowErrors() throws Exception {
		// The servers stop before the screen opens, so the time-zone lookup and the NOTAM fetch
		// both fail.
		tearDown();
		detail();
		assertEquals(d.getString(R.string.retrieve_error), text(R.id.detail_local));
		assertEquals(d.getString(R.string.cache_read_error), text(R.id.notams));
	}

	@Test
	public void aClosedScreensLateRequestsLeaveTheNextScreenAlone() throws Exception {
		List<String> shown = new ArrayList<>();
		// AsyncTask work from both screens stays queued until this block ends, so the first screen
		// is destroyed before any of its results arrive. The watcher, added after setup, records
		// every later NOTAM update.
		Await.queued(() -> {
			Robolectric.buildActivity(MetarDetailActivity.class, open(Avioweather.getAirport(0))).setup().pause().stop().destroy();
			d = Robolectric.buildActivity(MetarDetailActivity.class,
					open(new Airport("Split", "Split", "Croatia", "SPU", "LDSP", 43.54, 16.3, 79, 1, "E"))).setup().get();
			((TextView) d.findViewById(R.id.notams)).addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
				public void onTextChanged(CharSequence s, int a, int b, int c) {}
				public void afterTextChanged(Editable s) { shown.add(s.toString()); }
			});
		});
		assertEquals(List.of(""), shown); // LDSP has an empty NOTAM page; LDZA's never shows
	}

	static Intent open(Airport a) {
		// These are the extras the detail screen reads: the airport, the METAR text and a TAF with
		// source 1.
		return new Intent().putExtra(MetarDetailActivity.INTENT_ID_AIRPORT, a).putExtra(MetarDetailActivity.INTENT_ID_METAR, M)
				.putExtra(MetarDetailActivity.INTENT_ID_TAF, new Taf(a.getIcao(), a.getName(), T, 1));
	}

	String local(double lat, long millis) throws Exception {
		// Clearing local time first makes the wait below catch only the new result.
		MetarDetailActivity.setLocalTime("");
		new LocalTimeGooglePoolerHttp().execute(d, lat, 16.068778, millis);
		String wait = "|" + d.getString(R.string.retrieve_progress);
		Await.until(() -> !text(R.id.detail_local).matches(wait));
		return text(R.id.detail_local);
	}

	@Test
	public void localTimeAddsBothOffsetsAndAnEmptyNotamPageShowsNothing() throws Exception {
		detail();
		// The OWM server's sunrise and sunset, fetched directly, serve as the reference values.
		OWMResponse o = new OWMGeo(45.742931, 16.068778).doRequest();
		// Both millisecond values are noon UTC, one in July and one in January, so local time
		// reads 14:00 and then 13:00, and sunrise and sunset shift by the same h hours.
		for (int h = 2; h > 0; h--) { // July: raw 1 h + DST 1 h; January: raw 1 h only
			assertEquals(h == 2 ? "01.07.2024 14:00:00" : "15.01.2024 13:00:00",
					local(45.742931, h == 2 ? 1719835200000L : 1705320000000L));
			assertEquals(d.getString(h == 2 ? R.string.dst_enabled : R.string.dst_disabled), text(R.id.detail_dst));
			assertEquals(DateTimeUtil.getUtcAsString(o.getSunriseAsTimestampMillis() + h * 3600000), text(R.id.sunrise));
			assertEquals(DateTimeUtil.getUtcAsString(o.getSunsetAsTimestampMillis() + h * 3600000), text(R.id.sunset));
		}
		assertEquals(d.getString(R.string.retrieve_error), local(91, 1719835200000L)); // no zone, no offsets
		// A NOTAM task for LDSP run on this screen must leave the field empty.
		new NotamPoolerHttp().execute(d, new WeatherPoolerParams("LDSP", "Split"));
		Await.until(() -> text(R.id.notams).isEmpty());
	}
}
