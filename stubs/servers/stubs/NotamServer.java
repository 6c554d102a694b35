// Stand-in for the FAA NOTAM report page: for ?...retrieveLocId=ICAO answers an HTML page with one
// <pre> per NOTAM read from <folder>/ICAO.txt (NOTAMs separated by blank lines); no <pre> if absent.
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;

public class NotamServer extends HttpStandIn {

	private final File folder;

	public NotamServer(File folder) {
		this.folder = folder;
	}

	@Override
	protected void handle(HttpExchange ex) throws IOException {
		String icao = query(ex).getOrDefault("retrieveLocId", "").trim().toUpperCase(Locale.ENGLISH);
		File f = new File(folder, icao + ".txt");
		StringBuilder b = new StringBuilder("<html><body>\n");
		if (icao.matches("[A-Z0-9]+") && f.isFile()) {
			for (String n : Files.readString(f.toPath()).split("\\R[ \\t]*\\R")) {
				if (!n.isBlank()) b.append("<pre>").append(escape(n.strip())).append("</pre>\n");
			}
		}
		send(ex, 200, "text/html", b.append("</body></html>\n").toString());
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception {
		run(new NotamServer(new File(args[0])), args, 8082, "-Davioweather.notam_url=http://127.0.0.1:PORT/notams?retrieveLocId=");
	}
}
