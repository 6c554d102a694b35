// Stand-in for OpenWeatherMap's current-weather XML: ?lat=..&lon=..&mode=xml gives the coordinates, the
// UTC offset now and today's (UTC day) sunrise/sunset in UTC; weather and city it cannot know are left out.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import org.shredzone.commons.suncalc.SunTimes;

public class OwmServer extends HttpStandIn {

	private static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
		// Without a zone: nautical time (15 degrees per hour).
		int tz = TimeZoneServer.zoneAt(lat, lon).map(z -> z.getRules().getOffset(Instant.now()).getTotalSeconds())
				.orElse((int) Math.round(lon / 15) * 3600);
		SunTimes s = SunTimes.compute().on(LocalDate.now(ZoneOffset.UTC)).timezone(ZoneOffset.UTC)
				.latitude(lat).longitude(lon).limit(Duration.ofDays(1)).execute();
		send(ex, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<current><city><coord lon=\"" + lon
				+ "\" lat=\"" + lat + "\"/><timezone>" + tz + "</timezone><sun rise=\"" + utc(s.getRise())
				+ "\" set=\"" + utc(s.getSet()) + "\"/></city></current>\n");
	}

	private static String utc(ZonedDateTime t) {
		return t == null ? "" : F.format(t.withZoneSameInstant(ZoneOffset.UTC));
	}

	public static void main(String[] args) throws Exception {
		run(new OwmServer(), args, 8084, "-Dowm.api_base_url=http://127.0.0.1:PORT/weather?");
	}
}
