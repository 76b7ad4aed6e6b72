/*
 * Replacement for the ranking server the app posts to (NetsConfig.Host), which can't be had: a
 * small HTTP server on 127.0.0.1 that takes the app's form-encoded POSTs and answers the JSON the
 * resp classes read. It keeps every profile, firmware report and uploaded session in memory and
 * computes the rankings from them: bests for max_power and max_velocity, totals for strokes_all,
 * jumps, distance and calories.
 * Start: mvn -q compile exec:java -Dexec.mainClass=rankserver.RankServer -Dexec.args=PORT   (README)
 */
package rankserver;

import com.garvefen.mobiyy.constants.Constants;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RankServer {

	/** the rank lists show this many players */
	static final int TOP = 10;

	static final String[] REGISTER_FIELDS = { "device_token", "username", "mobile", "province", "righthand", "sex" };
	static final String[] UPLOAD_FIELDS = { "device_token", "strokes_all", "jumps", "distance", "calories", "max_velocity", "max_power" };
	/** metric, and whether a player's figure is the best (true) or the total (false) of the uploads */
	static final String[][] METRICS = { { "max_power", "best" }, { "max_velocity", "best" }, { "strokes_all", "total" },
			{ "jumps", "total" }, { "distance", "total" }, { "calories", "total" } };

	/** profiles by device_token, as last sent */
	public final Map<String, Map<String, String>> players = new LinkedHashMap<String, Map<String, String>>();
	/** each player's uploads, as sent */
	public final Map<String, List<Map<String, String>>> uploads = new HashMap<String, List<Map<String, String>>>();
	/** each player's last firmware report */
	public final Map<String, Map<String, String>> firmware = new HashMap<String, Map<String, String>>();

	private final HttpServer server;
	private final Gson gson = new Gson();

	public RankServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
		new RankServer(port);
		System.out.println("rank server on http://127.0.0.1:" + port);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = parse(read(exchange.getRequestBody()));
		Object answer;
		synchronized (this) {
			answer = answer(exchange.getRequestURI().getPath(), params);
		}
		byte[] body = gson.toJson(answer).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The answer to a request on the path with the given form fields. */
	public Map<String, Object> answer(String path, Map<String, String> params) {
		String token = params.get("device_token");
		switch (path) {
		case "/register":
			if (!has(params, REGISTER_FIELDS)) {
				return result(0);
			}
			players.put(token, params);
			Map<String, Object> registered = result(1);
			registered.put("fake_user", 0);
			return registered;
		case "/update":
			if (!has(params, REGISTER_FIELDS) || !players.containsKey(token)) {
				return result(0);
			}
			players.get(token).putAll(params);
			return result(1);
		case "/upload":
			if (!has(params, UPLOAD_FIELDS) || !players.containsKey(token)) {
				return result(0);
			}
			uploads.computeIfAbsent(token, k -> new ArrayList<Map<String, String>>()).add(params);
			return result(1);
		case "/firmware_version":
			if (token == null) {
				return result(0);
			}
			firmware.put(token, params);
			return result(1);
		case "/rank":
			return players.containsKey(token) ? rank(token, params.get("city_rank")) : result(0);
		default:
			return null;
		}
	}

	/** A player's figure for the metric over all uploads: the best or the total. */
	double figure(String token, String[] metric) {
		double value = 0;
		for (Map<String, String> upload : uploads.getOrDefault(token, new ArrayList<Map<String, String>>())) {
			double v = Double.parseDouble(upload.get(metric[0]));
			value = metric[1].equals("best") ? Math.max(value, v) : value + v;
		}
		return value;
	}

	private Map<String, Object> rank(String token, String city) {
		Map<String, Object> answer = result(1);
		Map<String, Object> userrank = new LinkedHashMap<String, Object>();
		for (String[] metric : METRICS) {
			List<String> order = ranked(new ArrayList<String>(players.keySet()), metric);
			List<Map<String, Object>> top = new ArrayList<Map<String, Object>>();
			for (String t : order.subList(0, Math.min(TOP, order.size()))) {
				Map<String, String> p = players.get(t);
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("username", p.get("username"));
				row.put("city", p.get("province"));
				row.put("sex", p.get("sex"));
				row.put(metric[0], value(metric, figure(t, metric)));
				row.put("rank_" + metric[0], rankOf(order, t, metric));
				top.add(row);
			}
			answer.put(metric[0] + "_rank", top);
			userrank.put(metric[0], value(metric, figure(token, metric)));
			userrank.put("rank_" + metric[0], rankOf(order, token, metric));
		}
		List<Map<String, Object>> cities = cityRank();
		answer.put("city_rank", cities);
		String userCity = city != null && !city.isEmpty() ? city : players.get(token).get("province");
		for (Map<String, Object> c : cities) {
			if (c.get("city").equals(userCity)) {
				userrank.put("rank_city", c);
			}
		}
		List<String> neighbours = new ArrayList<String>();
		for (String t : players.keySet()) {
			if (players.get(t).get("province").equals(userCity)) {
				neighbours.add(t);
			}
		}
		String[] velocity = METRICS[1];
		// a player outside the ranked provinces has no city rank
		userrank.put("rank_user_city", neighbours.contains(token) && userrank.containsKey("rank_city") ? rankOf(ranked(neighbours, velocity), token, velocity) : 0);
		answer.put("userrank", userrank);
		return answer;
	}

	/** Every province the app offers, ranked by its best max_velocity, then by its players. */
	private List<Map<String, Object>> cityRank() {
		List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
		for (String province : Constants.provinces) {
			int users = 0;
			double best = 0;
			for (String t : players.keySet()) {
				if (province.equals(players.get(t).get("province"))) {
					users++;
					best = Math.max(best, figure(t, METRICS[1]));
				}
			}
			Map<String, Object> c = new LinkedHashMap<String, Object>();
			c.put("city", province);
			c.put("number_of_users", users);
			c.put("max_velocity", best);
			cities.add(c);
		}
		cities.sort(Comparator.comparingDouble((Map<String, Object> c) -> -(Double) c.get("max_velocity"))
				.thenComparingInt(c -> -(Integer) c.get("number_of_users")));
		for (int i = 0; i < cities.size(); i++) {
			cities.get(i).put("rank", i + 1);
		}
		return cities;
	}

	/** Counts are whole numbers. */
	private static Object value(String[] metric, double figure) {
		return metric[0].equals("strokes_all") || metric[0].equals("jumps") ? (Object) Math.round(figure) : (Object) figure;
	}

	private List<String> ranked(List<String> tokens, String[] metric) {
		tokens.sort(Comparator.comparingDouble(t -> -figure(t, metric)));
		return tokens;
	}

	/** 1 for the best; players with equal figures share a rank. */
	private int rankOf(List<String> order, String token, String[] metric) {
		double value = figure(token, metric);
		int better = 0;
		for (String t : order) {
			if (figure(t, metric) > value) {
				better++;
			}
		}
		return better + 1;
	}

	private static Map<String, Object> result(int success) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("success", success);
		return answer;
	}

	private static boolean has(Map<String, String> params, String[] fields) {
		for (String field : fields) {
			String value = params.get(field);
			if (value == null || value.isEmpty() && !field.equals("province")) {
				return false;
			}
		}
		return true;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		return buf.toString("UTF-8");
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}
}
