package prod.avioweather;

import java.net.URI;

/**
 * The loopback port of a stand-in, read from the setting (a system property that pom.xml sets
 * for the tests) that points the app at it.
 */
public final class StandIns {

	public static int port(String setting) {
		return URI.create(System.getProperty(setting)).getPort();
	}
}
