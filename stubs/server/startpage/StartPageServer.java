/*
 * Stand-in for the start page server and the registration server, which
 * can't be had here. Run on this machine with
 *   java stubs/server/startpage/StartPageServer.java [port]
 * GET /startPage.xml serves the start page XML; POST /register takes the
 * form fields username and email, keeps the registration and answers
 * "registered,<username>", or "error,<message>" when a field is missing or
 * the e-mail is already registered.
 */
package startpage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class StartPageServer {
	public static final int defaultPort = 8089;

	private final HttpServer server;
	private final Map<String, String> registrations = new HashMap<String, String>();

	public StartPageServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/startPage.xml", exchange -> answer(exchange, "text/xml", startPage(port)));
		server.createContext("/register", exchange -> answer(exchange, "text/plain", register(exchange)));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, String> getRegistrations() {
		return new HashMap<String, String>(registrations);
	}

	private static String startPage(int port) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<languages>\n"
				+ "<language type=\"Chinese\"><title>Register WordPower Chinese</title>"
				+ "<text>Register to hear about new word lists.</text>"
				+ "<registrationUrl>http://localhost:" + port + "/register</registrationUrl></language>\n"
				+ "<language type=\"Spanish\"><title>Register WordPower Spanish</title>"
				+ "<text>Register to hear about new word lists.</text>"
				+ "<registrationUrl>http://localhost:" + port + "/register</registrationUrl></language>\n"
				+ "</languages>\n";
	}

	private synchronized String register(HttpExchange exchange) throws IOException {
		if (!"POST".equals(exchange.getRequestMethod())) {
			return "error,POST the fields username and email";
		}
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		String userName = fields.getOrDefault("username", "").trim();
		String eMail = fields.getOrDefault("email", "").trim();
		if (userName.isEmpty()) {
			return "error,the user name is missing";
		}
		if (!eMail.matches("[^@\\s]+@[^@\\s]+")) {
			return "error,the e-mail address is not valid";
		}
		if (registrations.containsKey(eMail)) {
			return "error," + eMail + " is already registered";
		}
		registrations.put(eMail, userName);
		return "registered," + userName;
	}

	private static void answer(HttpExchange exchange, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : defaultPort;
		new StartPageServer(port).start();
		System.out.println("start page server on http://localhost:" + port + "/startPage.xml");
	}
}
