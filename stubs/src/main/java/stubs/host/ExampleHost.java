// Stand-in for the web platform's HTTP front: serves POST /<class name> with a JSON body on 127.0.0.1.
package stubs.host;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The example host. Start: java -cp <classpath> [-Dhost.port=N] stubs.host.ExampleHost. Port, default user and group
 * come from host.properties. Request: POST http://127.0.0.1:<port>/<fully qualified class name> with a JSON body;
 * user, group and appcode as query parameters or headers (optional). Reply: 200 with the result as JSON; 400 (business
 * failure or bad request), 404 (unknown class) or 500 (other failure) with {"message": ...}.
 */
public final class ExampleHost {

	private ExampleHost() {
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(RequestSession.setting("port").trim());
		HttpServer server = start(port);
		System.out.println("example host listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the server on 127.0.0.1 (port 0 = any free port). */
	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ExampleHost::handle);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
				reply(exchange, 405, message("only POST is served"));
				return;
			}
			String className = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
			String result;
			try {
				result = Dispatcher.dispatch(className, body, param(exchange, query, "user"),
						param(exchange, query, "group"), param(exchange, query, "appcode"));
			} catch (Throwable t) {
				int status = Dispatcher.statusOf(t);
				if (status >= 500) {
					t.printStackTrace();
				}
				reply(exchange, status, message(Dispatcher.messageOf(t)));
				return;
			}
			reply(exchange, 200, result);
		} finally {
			exchange.close();
		}
	}

	private static String param(HttpExchange exchange, Map<String, String> query, String name) {
		String value = query.get(name);
		return value != null ? value : exchange.getRequestHeaders().getFirst(name);
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String message(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		map.put("message", text);
		return new Gson().toJson(map);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = (json == null ? "null" : json).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
