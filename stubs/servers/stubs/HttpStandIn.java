// Shared base of the HTTP stand-ins: a JDK HttpServer on 127.0.0.1 that hands every request to handle().
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Listens on the loopback address only, and any RuntimeException thrown by handle() becomes a 400
 * reply whose body is the exception text.
 */
public abstract class HttpStandIn {

	private HttpServer server;

	/** Port 0 picks any free port; see getPort(). */
	public HttpStandIn start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (RuntimeException e) {
				send(ex, 400, "text/plain", String.valueOf(e));
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	protected abstract void handle(HttpExchange ex) throws IOException;

	protected static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	protected static Map<String, String> query(HttpExchange ex) {
		Map<String, String> m = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) for (String p : q.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Port from the last arg if numeric, else def; keeps the JVM running after printing the settings. */
	protected static void run(HttpStandIn s, String[] args, int def, String settings) throws Exception {
		s.start(args.length > 0 && args[args.length - 1].matches("\\d+") ? Integer.parseInt(args[args.length - 1]) : def);
		System.out.println(settings.replace("PORT", String.valueOf(s.getPort())));
		Thread.currentThread().join();
	}
}
