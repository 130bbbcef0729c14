/*
 * Stands in for the install tracker's server (api.tracker.example, under /public/apptracker/),
 * which cannot be had. It opens the handshake that com.BELRELIO.ApplicationTracker posts as that
 * library seals it (data= + a letter + the hex of AES over the letter and the Base64 of the
 * parameters, keyed with the first 15 characters of the query's appid and the letter), refuses a
 * body it can't open, and answers from the handshake's stage with the reply XMLParser.readWDAConfig
 * reads (Method, CurrentStage, MaxStages, OrderID): POST to go on, STOP on the last of the stages
 * it is given. It keeps the opened parameters and the events com.BELRELIO.logEvent sends (title,
 * message, type), decoded from the query as a server would. Given follow-up data, each reply also
 * names a URL on this tracker and the PostData the app is to post there; it keeps those bodies.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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
	private final List<Map<String, String>> handshakes = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<Event> events = new CopyOnWriteArrayList<Event>();
	private final List<String> followUps = new CopyOnWriteArrayList<String>();
	private String followUpData;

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
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery(), true);
		if (exchange.getRequestURI().getPath().endsWith("/LogApplicationEvent")) {
			events.add(new Event(query.get("title"), query.get("message"), query.get("type")));
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><boolean xmlns=\"http://tempuri.org/\">true</boolean>"
					.getBytes("UTF-8");
		} else if (exchange.getRequestURI().getPath().endsWith("/followup")) {
			followUps.add(readBody(exchange.getRequestBody()));
			body = "OK".getBytes("UTF-8");
		} else {
			Map<String, String> handshake = open(query.get("appid"), readBody(exchange.getRequestBody()));
			if (handshake == null || !handshake.getOrDefault("stage", "").matches("\\d+")) {
				exchange.sendResponseHeaders(400, -1);
				exchange.close();
				return;
			}
			handshakes.add(handshake);
			int stage = Integer.parseInt(handshake.get("stage"));
			body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
					+ "<Class1 xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://tempuri.org/\">\n"
					+ "  <Method>" + (stage < stages ? "POST" : "STOP") + "</Method>\n"
					+ "  <CurrentStage>" + (stage + 1) + "</CurrentStage>\n"
					+ "  <MaxStages>" + stages + "</MaxStages>\n"
					+ "  <OrderID>" + orderId + "</OrderID>\n"
					+ (followUpData == null ? "" : "  <URL>http://api.tracker.example/public/apptracker/followup</URL>\n"
							+ "  <PostData>" + followUpData.replace("&", "&amp;") + "</PostData>\n")
					+ "</Class1>\n").getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The parameters of the handshake calls taken, in order. */
	public List<Map<String, String>> getHandshakes() {
		return handshakes;
	}

	/** Makes each handshake reply ask the app to post this data to the tracker's follow-up URL. */
	public void setFollowUp(String postData) {
		followUpData = postData;
	}

	/** The bodies posted to the follow-up URL, in order. */
	public List<String> getFollowUps() {
		return followUps;
	}

	/** The events taken, in order. */
	public List<Event> getEvents() {
		return events;
	}

	/**
	 * The parameters sealed in a handshake body, or null when the app id's key does not open it.
	 */
	private static Map<String, String> open(String appId, String body) {
		try {
			char letter = body.charAt("data=".length());
			byte[] sealed = HexFormat.of().parseHex(body.substring("data=".length() + 1));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((appId.substring(0, 15) + letter).getBytes("UTF-8"), "AES"));
			String text = new String(cipher.doFinal(sealed), "UTF-8");
			if (!body.startsWith("data=") || text.charAt(0) != letter) {
				return null;
			}
			return parseQuery(new String(Base64.getDecoder().decode(text.substring(1)), "UTF-8"), false);
		} catch (Exception e) {
			return null;
		}
	}

	/** The pairs of a query; the handshake's parameters travel as they are, not URL-encoded. */
	private static Map<String, String> parseQuery(String rawQuery, boolean encoded) throws IOException {
		Map<String, String> result = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					result.put(encoded ? URLDecoder.decode(pair.substring(0, eq), "UTF-8") : pair.substring(0, eq),
							encoded ? URLDecoder.decode(pair.substring(eq + 1), "UTF-8") : pair.substring(eq + 1));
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
