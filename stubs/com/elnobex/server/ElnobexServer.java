/*
 * Stand-in for the maker's app server (not available here): the update server that the app reads its bundle from
 * (configUpdateUrl: /update/{appId}/open, /timestamp, /resources and the files), and the receiver of the app's
 * form posts (configUrl tracking, configGcmServer push registration, endpoint_notify_email, ...).
 * It serves one bundle folder on localhost and keeps every form post it receives.
 */
package com.elnobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ElnobexServer implements HttpHandler {

	private static final String UPDATE = "/update/";
	static final ObjectMapper MAPPER = new ObjectMapper();

	private final HttpServer mServer;
	private final File mBundleDir;
	private final Map<String, List<Map<String, String>>> mReceived = new HashMap<String, List<Map<String, String>>>();
	private PrintStream mLog;

	private ElnobexServer(HttpServer server, File bundleDir) {
		mServer = server;
		mBundleDir = bundleDir;
	}

	/** Serves the bundle folder on localhost at the port. */
	public static ElnobexServer start(int port, File bundleDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ElnobexServer elnobex = new ElnobexServer(server, bundleDir);
		server.createContext("/", elnobex);
		server.start();
		return elnobex;
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Serves the paths under the prefix with the handler (e.g. the remote services' stand-ins, SeatServices). */
	public void handle(String pathPrefix, HttpHandler handler) {
		mServer.createContext(pathPrefix, handler);
	}

	/** The form posts received at the path, decoded (a repeated field's values joined by commas), in order. */
	public synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> posts = mReceived.get(path);
		return posts == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(posts);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("POST".equals(exchange.getRequestMethod())) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				Map<String, String> form = decodeForm(body);
				synchronized (this) {
					List<Map<String, String>> posts = mReceived.get(path);
					if (posts == null) {
						posts = new ArrayList<Map<String, String>>();
						mReceived.put(path, posts);
					}
					posts.add(Collections.unmodifiableMap(form));
				}
				log("POST " + path + " " + form);
				send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
				return;
			}
			log(exchange.getRequestMethod() + " " + path);
			if (path.startsWith(UPDATE)) {
				String[] parts = path.substring(UPDATE.length()).split("/", 3);
				if (parts.length == 2 && "open".equals(parts[1])) {
					sendJson(exchange, "{\"jsessionid\": \"" + UUID.randomUUID() + "\"}");
					return;
				}
				if (parts.length == 2 && "timestamp".equals(parts[1])) {
					sendJson(exchange, "{\"timestamp\": " + newest(mBundleDir) / 1000 + "}");
					return;
				}
				if (parts.length == 2 && "resources".equals(parts[1])) {
					sendJson(exchange, resources(exchange, parts[0]));
					return;
				}
				if (parts.length == 3 && "files".equals(parts[1])) {
					File file = new File(mBundleDir, parts[2]);
					if (file.isFile() && file.getCanonicalPath().startsWith(mBundleDir.getCanonicalPath() + File.separator)) {
						send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
						return;
					}
				}
			}
			send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	/** {"urls":[{"path","url"}]}: every file of the bundle folder, with its URL on this server. */
	private String resources(HttpExchange exchange, String appId) throws IOException {
		List<String> paths = new ArrayList<String>();
		list(mBundleDir, "", paths);
		Collections.sort(paths);
		String base = "http://localhost:" + exchange.getLocalAddress().getPort() + UPDATE + encode(appId) + "/files/";
		List<Map<String, String>> urls = new ArrayList<Map<String, String>>();
		for (String path : paths) {
			StringBuilder url = new StringBuilder(base);
			String[] segments = path.split("/");
			for (int s = 0; s < segments.length; s++) {
				url.append(s > 0 ? "/" : "").append(encode(segments[s]));
			}
			Map<String, String> resource = new LinkedHashMap<String, String>();
			resource.put("path", path);
			resource.put("url", url.toString());
			urls.add(resource);
		}
		return MAPPER.writeValueAsString(Collections.singletonMap("urls", urls));
	}

	private static void list(File dir, String prefix, List<String> paths) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				list(file, prefix + file.getName() + "/", paths);
			} else {
				paths.add(prefix + file.getName());
			}
		}
	}

	/** The newest last-modified time of the folder, its files and subfolders (a removed file changes its folder's). */
	private static long newest(File file) {
		long newest = file.lastModified();
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				newest = Math.max(newest, newest(child));
			}
		}
		return newest;
	}

	private static Map<String, String> decodeForm(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			String before = form.get(key);
			form.put(key, before == null ? value : before + "," + value);
		}
		return form;
	}

	private static String encode(String segment) {
		return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
	}

	private static void sendJson(HttpExchange exchange, String json) throws IOException {
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private void log(String line) {
		PrintStream log = mLog;
		if (log != null) {
			log.println(line);
		}
	}

	/**
	 * args: bundleDir [port, default 8080] [dataDir]. Serves the folder and prints what it receives; with a data
	 * folder, also the remote services' stand-ins (SeatServices) under /seat/.
	 */
	public static void main(String[] args) {
		if (args.length < 1 || !new File(args[0]).isDirectory()) {
			System.err.println("usage: ElnobexServer bundleDir [port] [dataDir]");
			System.exit(2);
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		ElnobexServer server;
		try {
			server = start(port, new File(args[0]));
		} catch (IOException e) {
			System.err.println("Cannot listen on localhost:" + port + ": " + e.getMessage());
			System.exit(1);
			return;
		}
		server.mLog = System.out;
		System.out.println("Serving " + new File(args[0]).getAbsolutePath() + " on http://localhost:" + port + "/");
		if (args.length > 2) {
			try {
				SeatServices.register(server, new File(args[2]));
			} catch (IOException | RuntimeException e) {
				System.err.println("Cannot read the data folder " + args[2] + ": " + e.getMessage());
				server.stop();
				System.exit(1);
			}
			System.out.println("Serving the services of " + new File(args[2]).getAbsolutePath() + " under http://localhost:" + port + SeatServices.PREFIX);
		}
	}
}
