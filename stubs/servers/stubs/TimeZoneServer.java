// Stand-in for the Google time-zone XML API: ?location=lat,lon&timestamp=seconds gives the raw and
// DST offsets of the zone in force there and then (zone found by timeshape, offsets by java.time).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.Map;
import java.util.Optional;

import net.iakovlev.timeshape.TimeZoneEngine;

public class TimeZoneServer extends HttpStandIn {

	private static TimeZoneEngine engine;

	/** The shared engine, built on first use (takes seconds). */
	public static synchronized TimeZoneEngine engine() {
		if (engine == null) engine = TimeZoneEngine.initialize();
		return engine;
	}

	/** Zone at the coordinates, empty if none. */
	public static Optional<ZoneId> zoneAt(double lat, double lon) {
		return engine().query(lat, lon);
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String body;
		try {
			String[] ll = q.get("location").split(",");
			Instant t = Instant.ofEpochSecond(Long.parseLong(q.getOrDefault("timestamp", "" + Instant.now().getEpochSecond())));
			Optional<ZoneId> z = zoneAt(Double.parseDouble(ll[0]), Double.parseDouble(ll[1]));
			if (z.isPresent()) {
				ZoneRules r = z.get().getRules();
				body = "<status>OK</status><raw_offset>" + (double) r.getStandardOffset(t).getTotalSeconds()
						+ "</raw_offset><dst_offset>" + (double) r.getDaylightSavings(t).getSeconds()
						+ "</dst_offset><time_zone_id>" + z.get().getId() + "</time_zone_id>";
			} else {
				body = "<status>ZERO_RESULTS</status>";
			}
		} catch (RuntimeException e) {
			body = "<status>INVALID_REQUEST</status>";
		}
		send(ex, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<TimeZoneResponse>" + body + "</TimeZoneResponse>\n");
	}

	public static void main(String[] args) throws Exception {
		run(new TimeZoneServer(), args, 8083,
				"-Davioweather.timezone_url=http://127.0.0.1:PORT/timezone");
	}
}
