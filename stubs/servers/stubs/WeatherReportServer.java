// Stand-in for the weather-report web site (vfr.hr): serves <anything>/include/metar/ICAO.TXT and
// <anything>/include/taf/ICAO.TXT as text/plain from <folder>/metar/ICAO.TXT and <folder>/taf/ICAO.TXT.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Any other path, or a report file that is not in the folder, gets an empty 404. No other pages of
 * the site are served.
 */
public class WeatherReportServer extends HttpStandIn {

	private static final Pattern PATH = Pattern.compile(".*/include/(metar|taf)/([A-Za-z0-9]+\\.TXT)");
	private final File folder;

	public WeatherReportServer(File folder) {
		this.folder = folder;
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		Matcher m = PATH.matcher(ex.getRequestURI().getPath());
		File f = m.matches() ? new File(new File(folder, m.group(1)), m.group(2)) : null;
		if (f != null && f.isFile()) send(ex, 200, "text/plain", Files.readString(f.toPath()));
		else send(ex, 404, "text/plain", "");
	}

	public static void main(String[] args) throws Exception {
		run(new WeatherReportServer(new File(args[0])), args, 8081,
				"-Davioweather.metar_url=http://127.0.0.1:PORT/include/metar/ -Davioweather.taf_url=http://127.0.0.1:PORT/include/taf/");
	}
}
