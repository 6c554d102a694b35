/*
 * Background task that fills the detail screen's local time, DST, sunrise and sunset fields for a
 * coordinate. doInBackground asks the timezone service for the offsets in force at the given
 * instant and also fetches sunrise and sunset through OWMGeo. Both results are kept in fields that
 * onPostExecute reads on the UI thread. Local time, sunrise and sunset are all shifted by the same
 * raw plus DST offset, then printed with a UTC formatter so the text shows local wall time. A
 * missing response or missing offsets put the retrieve-error text in all four fields.
 */
package prod.avioweather.pooler;

import android.content.Context;
import android.os.AsyncTask;

import hr.dorvodor.owm.OWMGeo;
import hr.dorvodor.owm.adt.OWMResponse;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import prod.avioweather.R;
import prod.avioweather.activity.MetarDetailActivity;
import prod.avioweather.datetime.util.DateTimeUtil;

public class LocalTimeGooglePoolerHttp extends AsyncTask<Object, String, Document> {
	
	private Document doc = null;
	private OWMResponse owmResponse = null;
	
	private Context context;
	
	private double latitude;
	private double longitude;
	/**
	 * Held in seconds, not milliseconds, because the request and the offsets use seconds.
	 */
	private long utc_time;
	
	@Override
	protected Document doInBackground(Object... params) {
		
		// Parameters are expected in this order: Context, latitude as Double, longitude as Double,
		// UTC time as Long milliseconds; other types fail the casts.
		context = (Context) params[0];
		latitude = (Double) params[1];
		longitude = (Double) params[2];
		// For example, 1400000000000 ms becomes 1400000000.
		utc_time = (Long) params[3] / 1000;
		
		String g_api_request = PoolerConstants.TIMEZONE_URL + "?location=" + latitude + "," + longitude + "&timestamp=" + utc_time + "&sensor=false";
		
		publishProgress(context.getResources().getString(R.string.retrieve_progress));
		
		try {
			doc = Jsoup.connect(g_api_request).get();
		} catch (IOException e) {
			// A null document makes onPostExecute show the retrieve error in the four time fields.
			doc = null;
		}

		// Runs even when the timezone request failed; its result is used only when offsets were
		// found.
		OWMGeo owm = new OWMGeo(latitude, longitude);
		owmResponse = owm.doRequest();
		
		return doc;
		
	}

	@Override
	protected void onPostExecute(Document result) {
		
		if(doc != null) {
			Elements raw_offset = doc.select("raw_offset");
			Elements dst_offset = doc.select("dst_offset");
			
			if(raw_offset != null && dst_offset != null && !raw_offset.isEmpty() && !dst_offset.isEmpty()) {
				
				// Offsets are parsed through Double so that text such as "3600.0" works; for
				// example, utc_time 1400000000 with raw 3600 and dst 3600 gives 1400007200000 ms.
				long local_time = (utc_time + (Double.valueOf(raw_offset.text()).longValue()) + Double.valueOf(dst_offset.text()).longValue()) * 1000;
				MetarDetailActivity.setLocalTime(DateTimeUtil.getUtcAsString(local_time));
				
				if(owmResponse.isValid()) {
					
					// Cut to seconds so the offsets can be added, then scaled back to
					// milliseconds, which drops any sub-second part.
					long sunrise_timestamp = owmResponse.getSunriseAsTimestampMillis() / 1000;
					long sunset_timestamp = owmResponse.getSunsetAsTimestampMillis() / 1000;
					
					// The offset in force at the requested instant is applied to both events.
					sunrise_timestamp = (sunrise_timestamp + Double.valueOf(raw_offset.text()).longValue() + Double.valueOf(dst_offset.text()).longValue()) * 1000;
					sunset_timestamp = (sunset_timestamp + Double.valueOf(raw_offset.text()).longValue() + Double.valueOf(dst_offset.text()).longValue()) * 1000;
					
					MetarDetailActivity.setSunrise(DateTimeUtil.getUtcAsString(sunrise_timestamp));
					MetarDetailActivity.setSunset(DateTimeUtil.getUtcAsString(sunset_timestamp));
					
				} else {
					MetarDetailActivity.setSunrise(context.getResources().getString(R.string.retrieve_error));
					MetarDetailActivity.setSunset(context.getResources().getString(R.string.retrieve_error));
				}
				
				// Any nonzero DST offset counts as enabled.
				if(Double.valueOf(dst_offset.text()).longValue() == 0) {
					MetarDetailActivity.setDst(context.getResources().getString(R.string.dst_disabled));
				} else {
					MetarDetailActivity.setDst(context.getResources().getString(R.string.dst_enabled));
				}
				
			} else {
				// A response without the offset elements is treated like a failed request.
				MetarDetailActivity.setLocalTime(context.getResources().getString(R.string.retrieve_error));
				MetarDetailActivity.setDst(context.getResources().getString(R.string.retrieve_error));
				MetarDetailActivity.setSunrise(context.getResources().getString(R.string.retrieve_error));
				MetarDetailActivity.setSunset(context.getResources().getString(R.string.retrieve_error));
			}
		} else {
			MetarDetailActivity.setLocalTime(context.getResources().getString(R.string.retrieve_error));
			MetarDetailActivity.setDst(context.getResources().getString(R.string.retrieve_error));
			MetarDetailActivity.setSunrise(context.getResources().getString(R.string.retrieve_error));
			MetarDetailActivity.setSunset(context.getResources().getString(R.string.retrieve_error));
		}

	}

	@Override
	protected void onProgressUpdate(String... values) {
		// The progress message fills all four fields until onPostExecute replaces them.
		MetarDetailActivity.setLocalTime(values[0]);
		MetarDetailActivity.setDst(values[0]);
		MetarDetailActivity.setSunrise(values[0]);
		MetarDetailActivity.setSunset(values[0]);
	}
	
}
