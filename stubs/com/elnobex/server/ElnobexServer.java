// Stand-in for the maker's app server (not available here), on localhost: it keeps every form post it receives
// (tracking, push registration, call notification) and answers it 200 "{}".
package com.elnobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElnobexServer implements HttpHandler {

	private final HttpServer mServer;
	private final Map<String, List<Map<String, String>>> mReceived = new HashMap<String, List<Map<String, String>>>();

	private ElnobexServer(HttpServer server) {
		mServer = server;
	}

	public static ElnobexServer start(int port, File bundleDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ElnobexServer elnobex = new ElnobexServer(server);
		server.createContext("/", elnobex);
		server.start();
		return elnobex;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The decoded form posts received at the path, in order. */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> posts = mReceived.get(path);
		return posts == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(posts);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = decode(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
			synchronized (this) {
				String path = exchange.getRequestURI().getPath();
				if (!mReceived.containsKey(path)) {
					mReceived.put(path, new ArrayList<Map<String, String>>());
				}
				mReceived.get(path).add(form);
			}
			answer(exchange, 200, "{}");
		} else {
			answer(exchange, 404, "");
		}
	}

	private static Map<String, String> decode(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.put(key, value);
		}
		return form;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** java com.elnobex.server.ElnobexServer [port [bundleDir]] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, new File(args.length > 1 ? args[1] : "src/main/assets/application"));
		System.out.println("ElnobexServer on http://localhost:" + port);
	}
}
