/*
 * Shows one airport's details with its METAR, TAF and NOTAMs, built from the airport, TAF and raw
 * METAR text passed in the launching intent. onCreate only reads those extras. onResume looks up
 * the views and fills the airport data, UTC time, QNH and wind, wires the three share buttons, and
 * starts the local-time and NOTAM tasks. The views those tasks fill are held in static fields, and
 * the static setters at the end write into whichever views the latest onResume stored. onPause
 * cancels both tasks, so each resume starts them again with fresh requests.
 */
package prod.avioweather.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import prod.avioweather.R;
import prod.avioweather.adt.Airport;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.coordinates.Coordinates;
import prod.avioweather.datetime.util.DateTimeUtil;
import prod.avioweather.pooler.LocalTimeGooglePoolerHttp;
import prod.avioweather.pooler.NotamPoolerHttp;

public class MetarDetailActivity extends Activity {

	/**
	 * Intent extra keys. The airport and TAF travel as Serializable objects, the METAR as its raw
	 * text and the source as an int, and onCreate reads all four.
	 */
	public static final String INTENT_ID_AIRPORT			= "intent_id_airport";
	public static final String INTENT_ID_TAF				= "intent_id_taf";
	public static final String INTENT_ID_METAR				= "intent_id_metar";
	public static final String INTENT_ID_METAR_SOURCE		= "intent_id_metar_source";

	/**
	 * Set once in onCreate and read again on every onResume, so the screen can be rebuilt after a
	 * pause without the intent being parsed again.
	 */
	private Airport mAirport;
	private Taf mTaf;
	private Metar mMetar;
	/**
	 * The local-time and NOTAM tasks of the last onResume. onPause cancels them, so a request that
	 * finishes later writes nothing into the views of the next screen; onResume starts them again.
	 */
	private AsyncTask<?, ?, ?> mLocalTimeTask;
	private AsyncTask<?, ?, ?> mNotamTask;


	/**
	 * Static so the static setters below can reach them without an instance; each onResume
	 * overwrites them with the views of the current layout.
	 */
	public static TextView metar;
	public static TextView taf;
	public static TextView notams;
	private static TextView notams_label;

	private static TextView local;
	private static TextView dst;
	private static TextView sunrise;
	private static TextView sunset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.metar_station_detail_content);

		/* Get the bundle */
		Bundle extras	= getIntent().getExtras();
		mAirport		= (Airport) extras.getSerializable(INTENT_ID_AIRPORT);
		mTaf			= (Taf) extras.getSerializable(INTENT_ID_TAF);
		String metar	= extras.getString(INTENT_ID_METAR);
		Integer metar_source = extras.getInt(INTENT_ID_METAR_SOURCE);
		mMetar			= new Metar(mAirport.getIcao(), mAirport.getName(), metar, metar_source);
	}



	@Override
	protected void onResume() {
		super.onResume();

		ImageButton share_metar		= (ImageButton) findViewById(R.id.button_metar_share);
		ImageButton share_taf		= (ImageButton) findViewById(R.id.button_taf_share);
		ImageButton share_notams	= (ImageButton) findViewById(R.id.button_notams_share);


		// Each share handler first copies its section's text as shown at click time to the
		// clipboard, then offers the same text under a heading line through the system chooser, so
		// the text stays on the clipboard even if the chooser is dismissed.
		share_metar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("METAR", metar.getText());
				clipboard.setPrimaryClip(clip);

				String txt_to_share = "METAR:\n" + metar.getText() + "\n";
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Avioweather shared METAR");
				shareIntent.putExtra(Intent.EXTRA_TEXT, txt_to_share);
				shareIntent.setType("text/plain");

				startActivity(Intent.createChooser(shareIntent, "METAR"));
			}
		});

		share_taf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("TAF", taf.getText());
				clipboard.setPrimaryClip(clip);

				String txt_to_share = "TAF:\n" + taf.getText() + "\n";
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Avioweather shared TAF");
				shareIntent.putExtra(Intent.EXTRA_TEXT, txt_to_share);
				shareIntent.setType("text/plain");

				startActivity(Intent.createChooser(shareIntent, "TAF"));
			}
		});

		share_notams.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("NOTAMs", notams.getText());
				clipboard.setPrimaryClip(clip);

				String txt_to_share = "NOTAMs:\n" + notams.getText() + "\n";
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Avioweather shared NOTAMs");
				shareIntent.putExtra(Intent.EXTRA_TEXT, txt_to_share);
				shareIntent.setType("text/plain");

				startActivity(Intent.createChooser(shareIntent, "NOTAM"));
			}
		});

		TextView icao	= (TextView) findViewById(R.id.icao);
		TextView iata	= (TextView) findViewById(R.id.iata);

		metar				= (TextView) findViewById(R.id.metar);
		taf					= (TextView) findViewById(R.id.taf);
		TextView name		= (TextView) findViewById(R.id.detail_name);
		TextView city		= (TextView) findViewById(R.id.detail_city);
		TextView country	= (TextView) findViewById(R.id.detail_country);
		TextView latitude	= (TextView) findViewById(R.id.detail_latitude);
		TextView longitude	= (TextView) findViewById(R.id.detail_longitude);
		TextView altitude	= (TextView) findViewById(R.id.detail_altitude);
		TextView utc		= (TextView) findViewById(R.id.detail_utc);
		local				= (TextView) findViewById(R.id.detail_local);
		dst					= (TextView) findViewById(R.id.detail_dst);
		TextView qnh		= (TextView) findViewById(R.id.detail_qnh);
		TextView wind		= (TextView) findViewById(R.id.detail_wind);

		notams				= (TextView) findViewById(R.id.notams);
		notams_label		= (TextView) findViewById(R.id.notams_label);

		sunrise				= (TextView) findViewById(R.id.sunrise);
		sunset				= (TextView) findViewById(R.id.sunset);

		icao.setText(mAirport.getIcao());
		iata.setText(mAirport.getIataFaa());

		metar.setText(mMetar.getMetar());
		// Puts each TEMPO, BECMG, PROB and FM group on its own line by replacing the space before
		// it, e.g. "9999 TEMPO 1214 4000" becomes "9999\nTEMPO 1214 4000". Any word after a space
		// that starts with those letters is split the same way.
		String taf_formated = mTaf.getTaf();
		taf_formated = taf_formated.replace(" TEMPO",	"\nTEMPO");
		taf_formated = taf_formated.replace(" BECMG",	"\nBECMG");
		taf_formated = taf_formated.replace(" PROB",	"\nPROB");
		taf_formated = taf_formated.replace(" FM",		"\nFM");

		taf.setText(taf_formated);
		name.setText(mAirport.getName());
		city.setText(mAirport.getCity());
		country.setText(mAirport.getCountry());
		latitude.setText(Coordinates.convert(mAirport.getLatitude().doubleValue(), 1));
		longitude.setText(Coordinates.convert(mAirport.getLongitude().doubleValue(), 1));
		altitude.setText(String.format("%d ft", mAirport.getAltitude()));

		// The millisecond count does not depend on the calendar's zone; the same value feeds both
		// the UTC label and the local-time request, so both describe one instant.
		long utc_timestamp = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
		utc.setText(DateTimeUtil.getUtcAsString(utc_timestamp));

		/* Local time */
		mLocalTimeTask = new LocalTimeGooglePoolerHttp().execute(this, mAirport.getLatitude(), mAirport.getLongitude(), utc_timestamp);

		// A parsed pressure is taken as inHg and converted, e.g. 29.92 × 33.8639 = 1013.2, which
		// rounds to 1013 and shows as "Q1013". Without a parsed value the Metar's own QNH is used
		// as is.
		Integer pressure;
		if ((mMetar.getMetarParsed() != null) && (mMetar.getMetarParsed().getPressure() != null)) {
			/* inHg to hPa */
			float float_pressure = 33.8639f * mMetar.getMetarParsed().getPressure();
			pressure = Math.round(float_pressure);
		} else {
			/* if the parsed metar has no pressure take the QNH of the metar */
			pressure = mMetar.getQnh();
		}

		qnh.setTextColor(Color.RED);
		// A pressure of -1 blanks the QNH field instead of printing "Q  -1".
		if (pressure == -1) {
			qnh.setText("");
		} else {
			qnh.setText(String.format("Q%4d", pressure));
		}

		// The wind stays empty when the METAR could not be parsed. Speeds are rounded and padded
		// to two digits, e.g. direction 270, speed 7.6 and gusts 18 give "270° 08kts G18kts", with
		// each kts in small superscript.
		String wind_string = "";

		if (mMetar.getMetarParsed() != null) {
			if (mMetar.getMetarParsed().getWindDirection() == null) {
				wind_string = "VRB";
			} else {
				// A null direction means variable wind. &#xb0; becomes a degree sign through
				// Html.fromHtml, e.g. 5 gives "005°".
				wind_string = String.format("%03d&#xb0;", mMetar.getMetarParsed().getWindDirection());
			}

			if (mMetar.getMetarParsed().getWindGustsInKnots() != null) {
				wind_string += String.format(" %02d<sup><small>kts</small></sup> G%02d<sup><small>kts</small></sup>",
							Math.round(mMetar.getMetarParsed().getWindSpeedInKnots()),
							Math.round(mMetar.getMetarParsed().getWindGustsInKnots()));
			} else {
				wind_string += String.format(" %02d<sup><small>kts</small></sup>",
							Math.round(mMetar.getMetarParsed().getWindSpeedInKnots()));
			}
		}

		wind.setTextColor(Color.RED);
		wind.setText(Html.fromHtml(wind_string));

		/* Notams */
		mNotamTask = new NotamPoolerHttp().execute(this, new WeatherPoolerParams(mMetar.getIcao(), mMetar.getName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both tasks exist here because onResume always runs before onPause and assigns them.
		mLocalTimeTask.cancel(false);
		mNotamTask.cancel(false);
	}



	/**
	 * The NOTAM text and its label are rendered as HTML; the four setters after them take plain
	 * text.
	 */
	public static void setNotam(String notam) {
		notams.setText(Html.fromHtml(notam));
	}

	public static void setNotamLabel(String label) {
		notams_label.setText(Html.fromHtml(label));
	}

	/**
	 * These write the local time, DST, sunrise and sunset values into the views from the latest
	 * onResume; until onResume has run once the static fields are still null.
	 */
	public static void setLocalTime(String local_time) {
		local.setText(local_time);
	}

	public static void setDst(String s_dst) {
		dst.setText(s_dst);
	}

	public static void setSunrise(String s_sunrise) {
		sunrise.setText(s_sunrise);
	}

	public static void setSunset(String s_sunset) {
		sunset.setText(s_sunset);
	}
}
