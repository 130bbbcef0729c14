/*
 * Stands in for the install tracker's server (api.tracker.example, under /public/apptracker/),
 * which cannot be had. It answers the handshake that com.BELRELIO.ApplicationTracker posts with
 * the reply XMLParser.readWDAConfig reads (Method, CurrentStage, MaxStages, OrderID): POST to go
 * on, STOP on the last of the stages it is given. It keeps the handshake bodies and the events
 * com.BELRELIO.logEvent sends (title, message, type), decoded from the query as a server would.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerHandler implements HttpHandler {

	/** One event as the tracker took it. */
	public static class Event {
		public final String title;
		public final String message;
		public final String type;

		Event(String title, String message, String type) {
			this.title = title;
			this.message = message;
			this.type = type;
		}
	}

	private final String orderId;
	private final int stages;
	private final List<String> handshakes = new CopyOnWriteArrayList<String>();
	private final List<Event> events = new CopyOnWriteArrayList<Event>();

	/**
	 * @param orderId the order id every handshake reply gives
	 * @param stages the handshake's number of calls; the reply to the last one says STOP
	 */
	public TrackerHandler(String orderId, int stages) {
		this.orderId = orderId;
		this.stages = stages;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] body;
		if (exchange.getRequestURI().getPath().endsWith("/LogApplicationEvent")) {
			Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
			events.add(new Event(query.get("title"), query.get("message"), query.get("type")));
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean xmlns=\"http://tempuri.org/\">true</boolean>"
					.getBytes("UTF-8");
		} else {
			handshakes.add(readBody(exchange.getRequestBody()));
			int stage = handshakes.size();
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<Class1 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://tempuri.org/\">\n"
					+ "  <Method>" + (stage < stages ? "POST" : "STOP") + "</Method>\n"
					+ "  <CurrentStage>" + (stage + 1) + "</CurrentStage>\n"
					+ "  <MaxStages>" + stages + "</MaxStages>\n"
					+ "  <OrderID>" + orderId + "</OrderID>\n"
					+ "</Class1>\n").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The bodies of the handshake calls taken, in order. */
	public List<String> getHandshakes() {
		return handshakes;
	}

	/** The events taken, in order. */
	public List<Event> getEvents() {
		return events;
	}

	private static Map<String, String> parseQuery(String rawQuery) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return result;
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int read;
		while ((read = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, read);
		}
		return buffer.toString("UTF-8");
	}
}
