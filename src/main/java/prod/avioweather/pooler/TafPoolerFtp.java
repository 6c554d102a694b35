/*
 * Background task that loads one airport's TAF and adds it to the TAF list. pool checks the
 * in-memory cache, then downloads the station file by anonymous FTP. On any IOException it reads
 * the last saved copy from the app cache directory, and a fresh download replaces that copy. The
 * source field tells the resulting Taf whether the text came from the network or a cache.
 * doInBackground sets context and params before pool runs, because pool needs both.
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
import prod.avioweather.adt.Taf;
import prod.avioweather.adt.WeatherPoolerParams;
import prod.avioweather.section.fragment.TafSectionFragment;

public class TafPoolerFtp extends AsyncTask<Object, String, Taf> {
	
	private Context context;
	/**
	 * Holds the network code before the attempt, and the cache code after a memory hit or a failed
	 * transfer.
	 */
	private int source = 0;
	private WeatherPoolerParams params;

	private String pool(String apt_icao_code) {
		
		String taf = "";
		
		String url = PoolerConstants.TAF_FTP_PATH + apt_icao_code.toUpperCase(Locale.ENGLISH) + ".TXT";
		
		// Hashes the lower-cased ICAO code with ".taf", so each station has one TAF file
		// regardless of case.
		String cache_file_name = context.getCacheDir().getAbsolutePath() + "/" + DigestUtils.md5Hex(params.getIcao().toLowerCase() + ".taf");
		
		EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "load_taf", apt_icao_code, null).build());
		
		Taf fromMemCache = Avioweather.getMemoryCacheTaf(apt_icao_code);
		
		// A memory hit means no FTP connection is opened at all.
		if(fromMemCache != null) {
			
			source = PoolerConstants.POOLER_DATA_FROM_CACHE;
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_taf", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
			taf = fromMemCache.getTaf();
			
		} else {
		
			FTPClient ftp = new FTPClient();
			try {
				
				source = PoolerConstants.POOLER_DATA_FROM_NETWORK;
				ftp.connect(PoolerConstants.TAF_FTP_SERVER);
				ftp.login("anonymous", "anonymous");
				
				// A missing file or a refused login gives no stream, which counts as a failed transfer.
				InputStream stream = ftp.retrieveFileStream(url);
				if (stream == null) throw new IOException(ftp.getReplyString());
				// Each CR becomes a space and each LF is dropped, so a CRLF line end becomes one
				// space and a bare LF joins lines with nothing between them.
				taf = IOUtils.toString(stream).replace("\r", " ").replace("\n", "");
				stream.close();
				
				ftp.disconnect();
				
			} catch (IOException e) {
		
				// The connection is closed on a failure too.
				try {
					ftp.disconnect();
				} catch (IOException e2) {}
				
				source = PoolerConstants.POOLER_DATA_FROM_CACHE;
				// Returned directly, so the disk copy is not rewritten from itself.
				taf = loadCache(cache_file_name);
				EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_taf", PoolerConstants.POOLER_DATA_FROM_CACHE_STRING, null).build());
				return taf;
				
			}
			
			saveCache(cache_file_name, taf);
			EasyTracker.getInstance(context).send(MapBuilder.createEvent("pooler_action", "pool_source_taf", PoolerConstants.POOLER_DATA_FROM_NETWORK_STRING, null).build());
		
		}
		
		return taf;
		
	}
	
	@Override
	protected Taf doInBackground(Object... params) {
		
		this.context = (Context) params[0];
		this.params = (WeatherPoolerParams) params[1];
		
		publishProgress("REFRESHING " + this.params.getIcao().toUpperCase(Locale.ENGLISH));
		String taf = pool(this.params.getIcao());
		Taf t = new Taf(this.params.getIcao(), this.params.getName(), taf, source);
		// Cached in memory even when it holds the cache-read-error text.
		Avioweather.setMemoryCacheTaf(this.params.getIcao(), t);
		
		return t;
		
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		// Index 1 is the TAF section's title, which onPostExecute restores.
		Avioweather.setTitle(1, values[0]);
	}
	
	@Override
	protected void onPostExecute(Taf result) {
		
		Avioweather.setTitle(1, context.getString(R.string.title_section2));
		TafSectionFragment.addTaf(result);
		
	}
	
	protected void saveCache(String cache_file, String text) {
		
		File file = new File(cache_file);
		
		try {
			// Write errors are ignored, so the file may keep an older TAF.
			FileUtils.writeStringToFile(file, text, "UTF8");
		} catch (IOException e) {}
		
	}
	
	protected String loadCache(String cache_file) {
		
		String content;
		File file = new File(cache_file);
		
		try {
			content = FileUtils.readFileToString(file, "UTF8");
		} catch (IOException e) {
			// A missing file yields the error text as the TAF.
			content = context.getString(R.string.cache_read_error);
		}
		
		return content;
		
	}

}
