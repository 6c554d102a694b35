/*
 * Background task that loads the METAR text for one airport and hands it to the METAR list. pool
 * tries the in-memory cache first, then an anonymous FTP download. On any IOException it falls
 * back to a file in the app cache directory, and a successful download is written back to that
 * file. The source field records which path supplied the text and is stored in the resulting
 * Metar. doInBackground must set context and params before pool runs, since pool reads both, and
 * the result is put into the memory cache afterwards.
 */
package prod.avioweather.pooler;

import android.content.Context;
import android.os.AsyncTask;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTPClient;

import prod.avioweather.Avioweather;
import prod.avioweather.R;
import prod.avioweather.adt.Metar;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.section.fragment.MetarSectionFragment;

public class MetarPoolerFtp extends AsyncTask<Object, String, Metar> {
	
	private Context context;
	/**
	 * Set to the network code before the attempt and replaced by the cache code on failure, so it
	 * reflects the path actually taken.
	 */
	private int source = 0;
	private WeatherPoolerParams params;

	private String pool(String apt_icao_code) {
		
		String metar = "";
		
		String url = PoolerConstants.METAR_FTP_PATH + apt_icao_code.toUpperCase(Locale.ENGLISH) + ".TXT";
		
		// The file name hashes the lower-cased ICAO code, so "ldza" and "LDZA" share one file.
		String cache_file_name = context.getCacheDir().getAbsolutePath() + "/" + DigestUtils.md5Hex(params.getIcao().toLowerCase() + ".metar");
		
		EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "load_metar", apt_icao_code, null).build());
		
		Metar fromMemCache = Avioweather.getMemoryCacheMetar(apt_icao_code);
		
		// A memory hit skips the network entirely.
		if(fromMemCache != null) {
			
			source = PoolerConstants.POOLER_DATA_FROM_CACHE;
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
			metar = fromMemCache.getMetar();
			
		} else {
		
			FTPClient ftp = new FTPClient();
			try {
				
				source = PoolerConstants.POOLER_DATA_FROM_NETWORK;
				ftp.connect(PoolerConstants.METAR_FTP_SERVER);
				ftp.login("anonymous", "anonymous");
				
				// A missing file or a refused login gives no stream, which counts as a failed transfer.
				InputStream stream = ftp.retrieveFileStream(url);
				if (stream == null) throw new IOException(ftp.getReplyString());
				// Each CR and each LF becomes a space, so a CRLF line end turns into two spaces.
				metar = IOUtils.toString(stream).replace("\r", " ").replace("\n", " ");
				stream.close();
				
				ftp.disconnect();
				
			} catch (IOException e) {
		
				// The connection is closed on a failure too.
				try {
					ftp.disconnect();
				} catch (IOException e2) {}
				
				source = PoolerConstants.POOLER_DATA_FROM_CACHE;
				// Returns early, so the fallback text is not written back to the disk cache.
				metar = loadCache(cache_file_name);
				EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
				return metar;
				
			}
			
			saveCache(cache_file_name, metar);
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_metar", PoolerConstants.POOLER_DATA_FROM_NETWORK_STRING, null).build());
		
		}
		
		return metar;
		
	}
	
	@Override
	protected Metar doInBackground(Object... params) {
		
		this.context = (Context) params[0];
		this.params = (WeatherPoolerParams) params[1];
		
		publishProgress("REFRESHING " + this.params.getIcao().toUpperCase(Locale.ENGLISH));
		String metar = pool(this.params.getIcao());
		// The Metar goes into the memory cache even when it holds the cache-read-error text.
		Metar m = new Metar(this.params.getIcao(), this.params.getName(), metar, source);
		Avioweather.setMemoryCacheMetar(this.params.getIcao(), m);
		
		return m;
		
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// Index 0 is the METAR section's title; onPostExecute restores its normal title.
		Avioweather.setTitle(0, values[0]);
	}
	
	@Override
	protected void onPostExecute(Metar result) {
		
		Avioweather.setTitle(0, context.getString(R.string.title_section1));
		MetarSectionFragment.addMetar(result);
		
	}
	
	protected void saveCache(String cache_file, String text) {
		
		File file = new File(cache_file);
		
		try {
			// A failed write is ignored, so a later fallback may read an older file.
			FileUtils.writeStringToFile(file, text, "UTF8");
		} catch (IOException e) {}
		
	}
	
	protected String loadCache(String cache_file) {
		
		String content;
		File file = new File(cache_file);
		
		try {
			content = FileUtils.readFileToString(file, "UTF8");
		} catch (IOException e) {
			// A missing or unreadable file yields the error message as the METAR text rather than
			// null.
			content = context.getString(R.string.cache_read_error);
		}
		
		return content;
		
	}

}
