/*
 * Stand-in for the remote services that the weather, glamoo and apiseat modules call (the maker's and Seat's, not
 * reachable here), served under /seat/ by ElnobexServer. Each answer is computed from the data folder given at start:
 *   places.json      [{"city", "prov", "lat", "lon"}]                     GET /seat/geocoding?query=  -> ["City (PROV)"]
 *   deals.json       [{"code", then a deal as the service gives it}]       GET /seat/glamoo//{code}   -> [deals]
 *   forecasts.json   [{"city", "prov", "lat", "lon", "population",
 *                      "days": [{"date", "tmin", "tmax",
 *                      "parts": [{"value", "desc", "temp", "wdir", "wvel", "prec", "text"}]}]}]
 *                                                                          GET /seat/meteo/{prov}/{city}
 *   categories.json  [{"id", "name", "icon"}]                              GET /seat/categories
 *   businesses.json  [{"id", "name", "category", "macroCategories": [ids], "address", "city", "zip", "province",
 *                      "latitude", "longitude", "popularity", "logo", "description", "phones", "emails",
 *                      "photogallery", "clusters", "webAddress", "isMobileTop"}]
 *                                 GET /seat/search?what=&categories=&where=&lat=&lon=&page=&sortby=  (10 a page)
 *                                 GET /seat/detail?id=&lat=&lon=
 *   files/...                                                              GET /seat/files/...
 */
package com.elnobex.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SeatServices implements HttpHandler {

	public static final String PREFIX = "/seat/";
	public static final int PAGE_SIZE = 10;

	private final File mDataDir;
	private final List<Map<String, Object>> mPlaces;
	private final List<Map<String, Object>> mDeals;
	private final List<Map<String, Object>> mForecasts;
	private final List<Map<String, Object>> mCategories;
	private final List<Map<String, Object>> mBusinesses;

	public SeatServices(File dataDir) throws IOException {
		mDataDir = dataDir;
		mPlaces = read("places.json");
		mDeals = read("deals.json");
		mForecasts = read("forecasts.json");
		mCategories = read("categories.json");
		mBusinesses = read("businesses.json");
	}

	/** Serves the services of the data folder on the server, under /seat/. */
	public static SeatServices register(ElnobexServer server, File dataDir) throws IOException {
		SeatServices services = new SeatServices(dataDir);
		server.handle(PREFIX, services);
		return services;
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> read(String name) throws IOException {
		File file = new File(mDataDir, name);
		if (!file.isFile()) {
			return new ArrayList<Map<String, Object>>();
		}
		return ElnobexServer.MAPPER.readValue(file, List.class);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			Object answer = null;
			if ("geocoding".equals(path)) {
				answer = geocoding(query.get("query"));
			} else if (path.startsWith("glamoo/")) {
				answer = deals(path.substring("glamoo/".length()).replaceAll("^/+", ""));
			} else if (path.startsWith("meteo/") && path.split("/").length == 3) {
				answer = forecast(path.split("/")[1], path.split("/")[2]);
			} else if ("categories".equals(path)) {
				answer = map("categories", mCategories);
			} else if ("search".equals(path)) {
				answer = search(query);
			} else if ("detail".equals(path)) {
				answer = detail(query);
			} else if (path.startsWith("files/")) {
				File file = new File(new File(mDataDir, "files"), path.substring("files/".length()));
				if (file.isFile() && file.getCanonicalPath().startsWith(mDataDir.getCanonicalPath() + File.separator)) {
					ElnobexServer.send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
					return;
				}
			}
			if (answer == null) {
				ElnobexServer.send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
			} else {
				ElnobexServer.send(exchange, 200, "application/json", ElnobexServer.MAPPER.writeValueAsBytes(answer));
			}
		} finally {
			exchange.close();
		}
	}

	/** The labels of the places holding every word of the query (the app sends "/*" between words). */
	private List<Object> geocoding(String query) {
		List<Object> labels = new ArrayList<Object>();
		List<String> words = words(query == null ? "" : query.replace("/*", " "));
		for (Map<String, Object> place : mPlaces) {
			String label = label(place);
			if (containsAll(label, words)) {
				labels.add(label);
			}
		}
		return labels;
	}

	private List<Object> deals(String code) {
		List<Object> deals = new ArrayList<Object>();
		for (Map<String, Object> deal : mDeals) {
			if (code.equals(str(deal.get("code")))) {
				Map<String, Object> answer = new LinkedHashMap<String, Object>(deal);
				answer.remove("code");
				deals.add(answer);
			}
		}
		return deals;
	}

	/** The forecast of the place in the service's attribute form; the day part is the one of the hour now. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> forecast(String prov, String city) {
		for (Map<String, Object> place : mForecasts) {
			if (!prov.equalsIgnoreCase(str(place.get("prov"))) || !city.equalsIgnoreCase(str(place.get("city")))) {
				continue;
			}
			List<Object> days = new ArrayList<Object>();
			for (Map<String, Object> day : (List<Map<String, Object>>) place.get("days")) {
				List<Object> parts = new ArrayList<Object>();
				List<Map<String, Object>> dayParts = (List<Map<String, Object>>) day.get("parts");
				for (int i = 0; i < dayParts.size(); i++) {
					Map<String, Object> part = dayParts.get(i);
					Map<String, Object> answer = map("@id", String.valueOf(i));
					for (String key : new String[] { "value", "desc", "temp", "wdir", "wvel", "prec", "text" }) {
						answer.put("@" + key, str(part.get(key)));
					}
					parts.add(answer);
				}
				Map<String, Object> forecast = map("@date", str(day.get("date")));
				forecast.put("@tmin", str(day.get("tmin")));
				forecast.put("@tmax", str(day.get("tmax")));
				forecast.put("part", parts);
				days.add(forecast);
			}
			Map<String, Object> details = map("name", str(place.get("city")));
			details.put("province", str(place.get("prov")));
			details.put("population", str(place.get("population")));
			Map<String, Object> location = map("@ok", "true");
			location.put("@id", prov.toUpperCase(Locale.ROOT) + "/" + str(place.get("city")));
			location.put("@lat", str(place.get("lat")));
			location.put("@lon", str(place.get("lon")));
			location.put("details", details);
			location.put("forecast", days);
			Map<String, Object> answer = map("@ok", "true");
			answer.put("@current_date", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new java.util.Date()));
			answer.put("@day_part", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) / 6));
			answer.put("@results", "1");
			Map<String, Object> units = map("@temp", "C");
			units.put("@wvel", "km/h");
			units.put("@prec", "mm");
			answer.put("units", units);
			answer.put("location", location);
			return answer;
		}
		Map<String, Object> none = map("@ok", "false");
		none.put("@results", "0");
		return none;
	}

	/** The businesses matching what, categories and where, sorted, one page of them. */
	private Map<String, Object> search(Map<String, String> query) {
		String what = query.get("what");
		String where = query.get("where");
		List<String> categories = query.get("categories") == null ? null : Arrays.asList(query.get("categories").split(","));
		double[] center = position(query);
		Map<String, Object> place = where == null ? nearest(center) : place(where);
		if (center == null && place != null) {
			center = new double[] { num(place.get("lat")), num(place.get("lon")) };
		}

		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> business : mBusinesses) {
			if (what != null && !containsAll(text(business), words(what))) {
				continue;
			}
			if (categories != null && Collections.disjoint(categories, strings(business.get("macroCategories")))) {
				continue;
			}
			if (where != null && !in(business, where)) {
				continue;
			}
			Map<String, Object> result = new LinkedHashMap<String, Object>(business);
			for (String key : new String[] { "description", "photogallery", "clusters", "emails", "macroCategories", "popularity" }) {
				result.remove(key);
			}
			result.put("distance", center == null ? 0.0 : distance(center, business));
			result.put("hasWebAddress", business.get("webAddress") != null);
			result.put("hasEmail", !strings(business.get("emails")).isEmpty());
			result.put("hasClusters", business.get("clusters") != null);
			result.put("hasDescription", business.get("description") != null);
			result.put("hasImages", business.get("photogallery") != null);
			found.add(result);
		}
		sort(found, query.get("sortby"), center != null);

		int page = query.get("page") == null ? 1 : Math.max(1, Integer.parseInt(query.get("page")));
		int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		List<Map<String, Object>> results = found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));

		Map<String, Object> answer = map("status", found.isEmpty() ? "ZERO_RESULTS" : "OK");
		answer.put("isAddressRecognized", place != null);
		answer.put("reverseGeocoding", place == null ? null : label(place));
		answer.put("resultsNumber", found.size());
		answer.put("currentPage", page);
		answer.put("nextPage", page < pages ? page + 1 : page);
		answer.put("what", what);
		answer.put("where", where);
		answer.put("results", new ArrayList<Object>(results));
		return answer;
	}

	private static void sort(List<Map<String, Object>> results, String sortBy, final boolean located) {
		Comparator<Map<String, Object>> order = null;
		if ("name".equals(sortBy)) {
			order = new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return str(a.get("name")).compareToIgnoreCase(str(b.get("name")));
				}
			};
		} else if ("popularity".equals(sortBy)) {
			order = new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(num(b.get("popularity")), num(a.get("popularity")));
				}
			};
		} else if ("distance".equals(sortBy) && located) {
			order = new Comparator<Map<String, Object>>() {
				public int compare(Map<String, Object> a, Map<String, Object> b) {
					return Double.compare(num(a.get("distance")), num(b.get("distance")));
				}
			};
		}
		if (order != null) {
			Collections.sort(results, order);
		}
	}

	private Map<String, Object> detail(Map<String, String> query) {
		double[] from = position(query);
		for (Map<String, Object> business : mBusinesses) {
			if (str(business.get("id")).equals(query.get("id"))) {
				Map<String, Object> detail = new LinkedHashMap<String, Object>(business);
				detail.remove("macroCategories");
				detail.remove("popularity");
				detail.put("distance", from == null ? 0.0 : distance(from, business));
				detail.put("hasClusters", business.get("clusters") != null);
				detail.put("hasEmail", !strings(business.get("emails")).isEmpty());
				Map<String, Object> answer = map("isAddressRecognized", from != null);
				answer.put("detail", detail);
				return answer;
			}
		}
		return null;
	}

	private static double[] position(Map<String, String> query) {
		if (query.get("lat") == null || query.get("lon") == null) {
			return null;
		}
		return new double[] { Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")) };
	}

	/** The place that the where text names (its city, or its province code). */
	private Map<String, Object> place(String where) {
		for (Map<String, Object> place : mPlaces) {
			if (names(where, str(place.get("city")), str(place.get("prov")))) {
				return place;
			}
		}
		return null;
	}

	private Map<String, Object> nearest(double[] from) {
		Map<String, Object> nearest = null;
		for (Map<String, Object> place : mPlaces) {
			if (from != null && (nearest == null || meters(from, place, "lat", "lon") < meters(from, nearest, "lat", "lon"))) {
				nearest = place;
			}
		}
		return nearest;
	}

	private static boolean in(Map<String, Object> business, String where) {
		return names(where, str(business.get("city")), str(business.get("province")));
	}

	private static boolean names(String where, String city, String prov) {
		String text = " " + where.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", " ") + " ";
		return (!city.isEmpty() && text.contains(" " + city.toLowerCase(Locale.ROOT) + " "))
				|| (!prov.isEmpty() && text.trim().equalsIgnoreCase(prov));
	}

	@SuppressWarnings("unchecked")
	private static String text(Map<String, Object> business) {
		Object category = business.get("category");
		return str(business.get("name")) + " " + (category instanceof Map ? str(((Map<String, Object>) category).get("description")) : "");
	}

	private static double distance(double[] from, Map<String, Object> business) {
		return Math.rint(meters(from, business, "latitude", "longitude"));
	}

	private static double meters(double[] from, Map<String, Object> to, String lat, String lon) {
		double la1 = Math.toRadians(from[0]), la2 = Math.toRadians(num(to.get(lat)));
		double dla = la2 - la1, dlo = Math.toRadians(num(to.get(lon)) - from[1]);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static String label(Map<String, Object> place) {
		return str(place.get("city")) + " (" + str(place.get("prov")) + ")";
	}

	private static List<String> words(String text) {
		List<String> words = new ArrayList<String>();
		for (String word : text.toLowerCase(Locale.ROOT).split("\\s+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	private static boolean containsAll(String text, List<String> words) {
		String lower = text.toLowerCase(Locale.ROOT);
		for (String word : words) {
			if (!lower.contains(word)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	private static List<String> strings(Object list) {
		List<String> strings = new ArrayList<String>();
		if (list instanceof List) {
			for (Object item : (List<Object>) list) {
				strings.add(str(item));
			}
		}
		return strings;
	}

	private static String str(Object value) {
		if (value == null) {
			return "";
		}
		try {
			return value instanceof String ? (String) value : ElnobexServer.MAPPER.writeValueAsString(value);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static double num(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(str(value));
	}

	private static Map<String, Object> map(String key, Object value) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put(key, value);
		return map;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}
}
