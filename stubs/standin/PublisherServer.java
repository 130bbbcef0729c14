/*
 * Stand-in for the publisher's web server, which cannot be had here: it serves the feed page,
 * the store list and the issue files kept under stubs/publisher/ (or the folder named by the
 * system property "publisher.root") over HTTP on 127.0.0.1, and answers the push registration
 * call (/register?tenant=..&device=..&appId=..&token=..). Other stand-ins may mount their own
 * paths on it with addContext. Every request's path and query is recorded.
 *
 * The store list's URLs name http://127.0.0.1:8765/; they are served pointing at this server's
 * own port, so tests can run it on any free port.
 *
 * By hand: java stubs/standin/PublisherServer.java   (port 8765, as in the app's settings)
 */
package standin;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer server;
	private final ExecutorService executor;
	private final Path root;
	private final List<String> requests = new ArrayList<String>();

	private final Filter recorder = new Filter() {
		@Override
		public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
			String query = exchange.getRequestURI().getRawQuery();
			synchronized (requests) {
				requests.add(exchange.getRequestURI().getRawPath() + (query == null ? "" : "?" + query));
			}
			chain.doFilter(exchange);
		}

		@Override
		public String description() {
			return "records each request";
		}
	};

	private PublisherServer(int port) throws IOException {
		root = Paths.get(System.getProperty("publisher.root", "stubs/publisher")).toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "publisher-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		addContext("/", this::serveFile);
		addContext("/register", exchange -> send(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8), "text/plain"));
	}

	/**
	 * Starts a server on 127.0.0.1; port 0 takes any free port.
	 */
	public static PublisherServer start(int port) throws IOException {
		PublisherServer s = new PublisherServer(port);
		s.server.start();
		return s;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/**
	 * Path and query of every request so far, in order.
	 */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/**
	 * Mounts another handler on this server; its requests are recorded too.
	 */
	public void addContext(String path, HttpHandler handler) {
		HttpContext context = server.createContext(path, handler);
		context.getFilters().add(recorder);
	}

	/**
	 * A file under the root with its exact length; a folder gives its index.html. Honours a single
	 * "Range: bytes=a-b" (206) and HEAD.
	 */
	private void serveFile(HttpExchange exchange) throws IOException {
		Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (Files.isDirectory(file)) {
			file = file.resolve("index.html");
		}
		if (!file.startsWith(root) || !Files.isRegularFile(file)) {
			send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
			return;
		}
		byte[] data = Files.readAllBytes(file);
		if (file.toString().endsWith(".json")) {
			// the store list names the issue files by absolute URL: point them at this server
			data = new String(data, StandardCharsets.UTF_8).replace("http://127.0.0.1:8765/",
					"http://127.0.0.1:" + getPort() + "/").getBytes(StandardCharsets.UTF_8);
		}
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			int from = Integer.parseInt(m.group(1));
			int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(exchange, 416, new byte[0], "text/plain");
				return;
			}
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			byte[] part = new byte[to - from + 1];
			System.arraycopy(data, from, part, 0, part.length);
			send(exchange, 206, part, contentType(file));
		} else {
			send(exchange, 200, data, contentType(file));
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			in.readAllBytes();
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		try {
			if ("HEAD".equals(exchange.getRequestMethod())) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
				exchange.sendResponseHeaders(code, -1);
			} else {
				exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		} catch (IOException e) {
			// the client went away before the whole answer was sent
		} finally {
			exchange.close();
		}
	}

	private static String contentType(Path file) {
		String name = file.getFileName().toString().toLowerCase();
		if (name.endsWith(".html") || name.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (name.endsWith(".json")) {
			return "application/json; charset=utf-8";
		} else if (name.endsWith(".css")) {
			return "text/css";
		} else if (name.endsWith(".js")) {
			return "application/javascript";
		} else if (name.endsWith(".png")) {
			return "image/png";
		} else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (name.endsWith(".gif")) {
			return "image/gif";
		} else if (name.endsWith(".zip")) {
			return "application/zip";
		}
		return "application/octet-stream";
	}

	public static void main(String[] args) throws IOException {
		PublisherServer s = start(8765);
		System.out.println("Publisher stand-in on http://127.0.0.1:" + s.getPort() + "/ serving " + s.root);
	}
}
