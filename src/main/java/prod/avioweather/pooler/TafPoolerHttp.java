package prod.avioweather.pooler;

import android.content.Context;
import android.os.AsyncTask;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.section.fragment.TafSectionFragment;

/**
 * Background task whose arguments are [Context, WeatherPoolerParams]. It gets the TAF text for one
 * airport and passes the resulting Taf to TafSectionFragment on the UI thread.
 */
public class TafPoolerHttp extends AsyncTask<Object, String, Taf> {

	private Context context;
	private WeatherPoolerParams params;
	/**
	 * Records where the text came from: 1 means the network, 2 means the memory cache or the disk
	 * cache.
	 */
	private int source;

	private String pool(String apt_icao_code) {
		String url = PoolerConstants.TAF_URL
				+ apt_icao_code.toUpperCase(Locale.ENGLISH) + ".TXT";

		// The disk cache file is named by the MD5 hex of the lowercased ICAO plus ".taf", inside
		// the app cache directory, so each airport always maps to the same file.
		String cache_file_name = context.getCacheDir().getAbsolutePath()
				+ "/"
				+ DigestUtils.md5Hex(params.getIcao().toLowerCase()
						+ ".taf");

		// Send event to Google Analytics
		EasyTracker.getInstance(context).send(
				MapBuilder.createEvent("pooler_action", // Event category
														// (required)
						"load_taf", // Event action (required)
						apt_icao_code, // Event label
						null).build()); // Event value

		// Check if weather info is in memo cache 
		Taf taf_from_cache = Avioweather.getMemoryCacheTaf(apt_icao_code);

		Document doc = null;
		String taf = null;

		// A memory cache hit skips both the network and the disk.
		if (taf_from_cache != null) {
			source = PoolerConstants.POOLER_DATA_FROM_CACHE;
			// Send event to Google Analytics
			EasyTracker.getInstance(context).send(
					MapBuilder.createEvent("pooler_action", // Event category
															// (required)
							"pool_source_taf", // Event action (required)
							PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, // Event label
							null).build()); // Event value

			taf = taf_from_cache.getTaf();

		} else {
			// Pool url for weather info
			try { // ...from network
				source = PoolerConstants.POOLER_DATA_FROM_NETWORK;
				doc = Jsoup.connect(url).get();

			} catch (IOException e) {
				// ...from cache
				source = PoolerConstants.POOLER_DATA_FROM_CACHE;
				// On any network IOException the last saved file is used. If that read also fails,
				// the text is the cache_read_error string, never null.
				taf = loadCache(cache_file_name);

				// Send event to Google Analytics
				EasyTracker.getInstance(context).send(
						MapBuilder.createEvent("pooler_action", // Event category
																// (required)
								"pool_source_taf", // Event action (required)
								PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, // Event label
								null).build()); // Event value

				// Returns early, so the disk cache keeps its older contents.
				return taf;
			}

			taf = doc.text();
			// Every successful fetch overwrites this airport's disk cache.
			saveCache(cache_file_name, taf); // Save weather info from network
												// to cache

			// Send event to Google Analytics
			EasyTracker.getInstance(context).send(
					MapBuilder.createEvent("pooler_action", // Event category
															// (required)
							"pool_source_taf", // Event action (required)
							PoolerConstants.POOLER_DATA_FROM_NETWORK_STRING, // Event label
							null).build()); // Event value
		}
		return taf;

	}

	@Override
	protected void onPreExecute() {
		TafSectionFragment.mTasks.add(this);
	}

	@Override
	protected Taf doInBackground(Object... args) {

		// Both fields must be set before pool runs, since pool reads context and params.
		this.context = (Context) args[0];
		this.params = (WeatherPoolerParams) args[1];

		// Show refreshing status in the section title
		this.publishProgress("REFRESHING "
				+ params.getIcao().toUpperCase(Locale.ENGLISH));

		String taf = pool(params.getIcao());
		Taf t = new Taf(params.getIcao(), params.getName(), taf, source);

		// Add TAF info to memory cache
		Avioweather.setMemoryCacheTaf(params.getIcao(), t);

		return t;
	}

	@Override
	protected void onProgressUpdate(final String... progress) {
		// Shows the progress text as the title of section 1.
		Avioweather.setTitle(1, progress[0]);
	}

	@Override
	protected void onPostExecute(Taf result) {
		// Puts back the normal section title after the REFRESHING text.
		Avioweather.setTitle(1,
				context.getString(R.string.title_section2));

		TafSectionFragment.addTaf(result);
	}

	protected void saveCache(String cache_file, String taf) {
		File f = new File(cache_file);
		try {
			// Write failures are ignored, so a later fallback reads the older file or falls back
			// to the error string.
			FileUtils.writeStringToFile(f, taf, "UTF8");
		} catch (IOException e) {
		}
	}

	protected String loadCache(String cache_file) {
		File f = new File(cache_file);
		String taf = null;
		try {
			taf = FileUtils.readFileToString(f, "UTF8");
		} catch (IOException e) {
			taf = context.getString(R.string.cache_read_error);
		}
		return taf;
	}

}
