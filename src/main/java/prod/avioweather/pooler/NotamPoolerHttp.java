/*
 * Background task that loads the NOTAMs for one airport and shows them on the detail screen. pool
 * returns an in-memory copy when one is present. Otherwise it downloads the report page and keeps
 * each pre block as HTML, and if the request fails it falls back to a file in the app cache
 * directory. The NOTAM label shows a loading message during the work and is reset when the HTML is
 * handed to the screen.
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
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.activity.MetarDetailActivity;
import prod.avioweather.adt.WeatherPoolerParams;

public class NotamPoolerHttp extends AsyncTask<Object, String, String> {
	
	private Context context;
	private WeatherPoolerParams params;

	private String pool(String apt_icao_code) {
		
		String notams = "";
		
		// The upper-cased ICAO code is appended as the location query value.
		String url = PoolerConstants.NOTAM_URL_REPORT + apt_icao_code.toUpperCase(Locale.ENGLISH);
		
		// Hashes the lower-cased code with a ".notams" suffix, keeping it apart from the METAR and
		// TAF files.
		String cache_file_name = context.getCacheDir().getAbsolutePath() + "/" + DigestUtils.md5Hex(params.getIcao().toLowerCase() + ".notams");
		
		EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "load_notam", apt_icao_code, null).build());
		
		String fromMemCache = Avioweather.getMemoryCacheNotam(apt_icao_code);
		
		if(fromMemCache != null) {
			
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_notam", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
			return fromMemCache;
			
		} else {
			
			Document doc = null;
			
			try {
				
				doc = Jsoup.connect(url).get();
				
			} catch (IOException e) {
		
				notams = loadCache(cache_file_name);
				EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_notam", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
				return notams;
				
			}
			
			// Only pre elements are kept; a page without them yields an empty string, which is
			// still saved and cached.
			Elements html_notams = doc.select("pre");
			
			for(Element html_notam : html_notams) {
				// An Element's string form is its outer HTML, so the pre tags stay and two breaks
				// separate entries.
				notams += html_notam + "<br><br>";
			}
				
			saveCache(cache_file_name, notams);
			
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_notam", PoolerConstants.POOLER_DATA_FROM_NETWORK_STRING, null).build());
			
			return notams;
		
		}
		
	}
	
	@Override
	protected String doInBackground(Object... params) {
		
		this.context = (Context) params[0];
		this.params = (WeatherPoolerParams) params[1];
		
		publishProgress("Loading NOTAMs");
		
		String notams = pool(this.params.getIcao());
		// Stored even when the text is the cache-read-error message or empty.
		Avioweather.setMemoryCacheNotam(this.params.getIcao(), notams);
		
		return notams;
		
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		MetarDetailActivity.setNotamLabel(values[0]);
	}
	
	@Override
	protected void onPostExecute(String notams) {
		MetarDetailActivity.setNotamLabel("NOTAMs");
		// The text is HTML built from pre blocks and break tags.
		MetarDetailActivity.setNotam(notams);
	}
	
	protected void saveCache(String cache_file, String text) {
		
		File file = new File(cache_file);
		
		try {
			FileUtils.writeStringToFile(file, text, "UTF8");
		} catch (IOException e) {}
		
	}
	
	protected String loadCache(String cache_file) {
		
		String content;
		File file = new File(cache_file);
		
		try {
			content = FileUtils.readFileToString(file, "UTF8");
		} catch (IOException e) {
			// A missing file gives the error message instead of NOTAMs.
			content = context.getString(R.string.cache_read_error);
		}
		
		return content;
		
	}

}
