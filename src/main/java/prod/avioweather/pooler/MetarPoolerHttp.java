/*
 * Background task that loads one airport's METAR over HTTP and adds it to the METAR list. pool
 * checks the in-memory cache, then fetches the station file with Jsoup. On an IOException it reads
 * the last saved copy from the app cache directory, and a fresh download overwrites that copy.
 * Unlike MetarPoolerFtp, it also registers itself with the METAR fragment and drives the
 * swipe-refresh indicator from onPreExecute to onPostExecute.
 */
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
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.section.fragment.MetarSectionFragment;

public class MetarPoolerHttp extends AsyncTask<Object, String, Metar> {
	
	private Context context;
	/**
	 * Holds the network code after a download and the cache code for a memory or disk hit; it is
	 * passed into the Metar.
	 */
	private int source = 0;
	private WeatherPoolerParams params;

	private String pool(String apt_icao_code) {
		
		String metar = "";
		
		String url = PoolerConstants.METAR_URL + apt_icao_code.toUpperCase(Locale.ENGLISH) + ".TXT";
		
		// Named the same way as in MetarPoolerFtp, so both tasks read and write one file per
		// station.
		String cache_file_name = context.getCacheDir().getAbsolutePath() + "/" + DigestUtils.md5Hex(params.getIcao().toLowerCase() + ".metar");
		
		EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "load_metar", apt_icao_code, null).build());
		
		Metar fromMemCache = Avioweather.getMemoryCacheMetar(apt_icao_code);
		
		if(fromMemCache != null) {
			
			source = PoolerConstants.POOLER_DATA_FROM_CACHE;
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
			metar = fromMemCache.getMetar();
			
		} else {
		
			Document doc = null;
			
			try {
				
				source = PoolerConstants.POOLER_DATA_FROM_NETWORK;
				doc = Jsoup.connect(url).get();
				
			} catch (IOException e) {
		
				source = PoolerConstants.POOLER_DATA_FROM_CACHE;
				// Any IOException lands here, including Jsoup's exception for an HTTP error
				// status.
				metar = loadCache(cache_file_name);
				EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
				return metar;
				
			}
			
			// Jsoup's text() collapses runs of whitespace, so line breaks in the file become
			// single spaces.
			metar = doc.text();
			
			saveCache(cache_file_name, metar);
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_NETWORK_STRING, null).build());
		
		}
		
		return metar;
		
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the spinner shows for the whole load.
		MetarSectionFragment.mTasks.add(this);
		MetarSectionFragment.swipeSetRefreshing(true);
	}
	
	@Override
	protected Metar doInBackground(Object... params) {
		
		this.context = (Context) params[0];
		this.params = (WeatherPoolerParams) params[1];
		
		publishProgress("REFRESHING " + this.params.getIcao().toUpperCase(Locale.ENGLISH));
		String metar = pool(this.params.getIcao());
		Metar m = new Metar(this.params.getIcao(), this.params.getName(), metar, source);
		// Cached even when the text is the cache-read-error message, so later loads reuse it from
		// memory.
		Avioweather.setMemoryCacheMetar(this.params.getIcao(), m);
		
		return m;
		
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		Avioweather.setTitle(0, values[0]);
	}
	
	@Override
	protected void onPostExecute(Metar result) {
		
		Avioweather.setTitle(0, context.getString(R.string.title_section1));
		MetarSectionFragment.addMetar(result);
		
		// Turned off only after the Metar has been added to the list.
		MetarSectionFragment.swipeSetRefreshing(false);
		
	}
	
	protected void saveCache(String cache_file, String text) {
		
		File file = new File(cache_file);
		
		try {
			// Write failures are swallowed.
			FileUtils.writeStringToFile(file, text, "UTF8");
		} catch (IOException e) {}
		
	}
	
	protected String loadCache(String cache_file) {
		
		String content;
		File file = new File(cache_file);
		
		try {
			content = FileUtils.readFileToString(file, "UTF8");
		} catch (IOException e) {
			// A missing cache file gives the error message as the METAR text.
			content = context.getString(R.string.cache_read_error);
		}
		
		return content;
		
	}

}
