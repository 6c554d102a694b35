/*
 * Runs OwmExample.main twice and checks what it prints. With the local OWM server listening, the
 * output must show a valid response whose sunrise and sunset timestamps, in milliseconds, fall on
 * today's UTC date. Once that server is stopped, it must show isValid=false and both timestamps 0.
 */
package hr.dorvodor.owm.example;

import static java.time.ZoneOffset.UTC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Instant;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import prod.avioweather.StandIns;
import stubs.OwmServer;

public class OwmExampleTest {

	@Test
	public void printsTodaysSunTimesFromTheServerAndZerosWithout() throws Exception {
		OwmServer server = new OwmServer();
		server.start(StandIns.port("owm.api_base_url"));
		String out;
		try {
			out = run();
		} finally {
			server.stop();
		}
		assertTrue(out, out.contains("isValid=true"));
		Matcher m = Pattern.compile("(Sunrise|Sunset)Timestamp=(\\d+)").matcher(out);
		for (int i = 0; i < 2; i++) {
			assertTrue(out, m.find());
			assertEquals(LocalDate.now(UTC), Instant.ofEpochMilli(Long.parseLong(m.group(2))).atZone(UTC).toLocalDate());
		}
		out = run();
		assertTrue(out, out.contains("isValid=false") && out.contains("SunriseTimestamp=0") && out.contains("SunsetTimestamp=0"));
	}

	private static String run() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true));
		try {
			OwmExample.main(new String[0]);
		} finally {
			// Restoring stdout in finally keeps a failing run from leaving System.out redirected
			// for later tests.
			System.setOut(stdout);
		}
		return b.toString();
	}
}
