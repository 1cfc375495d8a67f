// Stands in for the app's own server, which can't be had: a small in-memory server on 127.0.0.1 for tests and tries.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in server. {@link #start()} binds a free port on 127.0.0.1 and returns the base URL
 * (e.g. {@code http://127.0.0.1:PORT}) that the app's host setting points at; {@link #stop()} ends it.
 * Each area registers its paths: {@link Accounts}, {@link Records}, {@link Catalog}, {@link Community},
 * {@link Shop}, {@link Site}, {@link Activities} and {@link OldApi}.
 */
public class StandInServer {

	/** A route answers a request with the "data" of the envelope, or throws {@link ApiError}. */
	public interface Route {
		Object handle(Req req) throws ApiError;
	}

	/** An error answer: {"success":0,"error":{"code":code,"msg":msg}}. */
	public static class ApiError extends Exception {
		final String code;

		public ApiError(String code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** A non-envelope answer (files, the cloud upload). */
	public static class Raw {
		final String type;
		final byte[] body;
		final Map<String, String> headers = new LinkedHashMap<>();

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** An answer whose bean reads fields beside "data" in the envelope (data may be null: then none is sent). */
	static class Top {
		final JsonObject fields;
		final Object data;

		Top(JsonObject fields, Object data) {
			this.fields = fields;
			this.data = data;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	private final AtomicLong ids = new AtomicLong(1000);
	private HttpServer http;
	private String baseUrl;

	final Accounts accounts = new Accounts(this);
	final Records records = new Records(this);
	final Catalog catalog = new Catalog(this);
	final Community community = new Community(this);
	final Shop shop = new Shop(this);
	final Site site = new Site(this);
	final OldApi oldApi = new OldApi(this);
	final Activities activities = new Activities(this);
	/** Uploaded files by name, served under /files/. */
	final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public StandInServer() {
		accounts.register();
		records.register();
		catalog.register();
		community.register();
		shop.register();
		site.register();
		oldApi.register();
		activities.register();
	}

	void route(String path, Route r) {
		routes.put(path, r);
	}

	long nextId() {
		return ids.incrementAndGet();
	}

	/** Starts on a free port of 127.0.0.1 and returns the base URL. */
	public String start() throws IOException {
		return start(0);
	}

	private final AtomicInteger serving = new AtomicInteger();
	private volatile long lastServed;

	public String start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", ex -> {
			serving.incrementAndGet();
			try {
				serve(ex);
			} finally {
				lastServed = System.currentTimeMillis();
				serving.decrementAndGet();
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		return baseUrl;
	}

	/** For a test: true when no request is being served and none ended in the last {@code ms} milliseconds. */
	public boolean quietFor(long ms) {
		return serving.get() == 0 && System.currentTimeMillis() - lastServed >= ms;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String baseUrl() {
		return baseUrl;
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** For a test: the SMS code last "sent" to this phone, or null. */
	public String lastSmsCode(String phone) {
		return accounts.smsCodes.get(phone);
	}

	/**
	 * For a test: marks an order paid, by its out_trade_no (as pay_order, shopping_order and the other order calls
	 * answer it) or its id; false if there is no such order. The payment services can't be had, so nothing else pays.
	 */
	public boolean markPaid(String orderId) {
		return shop.markPaid(orderId);
	}

	/** For a test: the rank challenge's first day is today, its sign-up over (the server's calendar can't be waited for). */
	public void startRank() {
		activities.rankBegin = java.time.LocalDate.now();
	}

	/** For a test: the stakeholder term's first day is today (the server's calendar can't be waited for). */
	public void startStakeholderTerm() {
		activities.termBegin = java.time.LocalDate.now();
	}

	/** For a test: the enterprise camp's first day is the given number of days before today (the server's calendar can't be waited for). */
	public void startEnterpriseCamp(String groupId, int daysAgo) {
		activities.enterpriseCamps.get(groupId).addProperty("start", java.time.LocalDate.now().minusDays(daysAgo).toString());
	}

	/**
	 * For a test: the hospital's review of a paid hospital order (id or out_trade_no) whose test form and ECG were sent;
	 * false if there is no such order. The hospital can't be had, so nothing else approves one.
	 */
	public boolean approveHospitalService(String orderId) {
		return shop.approve(orderId);
	}

	/** For a test: the site's review of a dietitian application (by account); false if the account applied for none. */
	public boolean approveDietitian(String account) {
		return shop.approveDietitian(account);
	}

	private void serve(HttpExchange ex) throws IOException {
		Req req;
		Object out;
		try {
			req = Req.read(ex, this);
			Route r = routes.get(req.path);
			if (r == null && req.path.length() > 1 && req.path.endsWith("/")) {
				r = routes.get(req.path.substring(0, req.path.length() - 1));
			}
			int slash = req.path.lastIndexOf('/');
			if (r == null && slash > 0 && req.path.substring(slash + 1).matches("\\d+")
					&& routes.containsKey(req.path.substring(0, slash))) {
				// a path that ends with the item's id (/sportapi/getSport/201): the id as its "id" parameter
				r = routes.get(req.path.substring(0, slash));
				req.params.put("id", req.path.substring(slash + 1));
			}
			if (r == null) {
				r = site::unknown;
			}
			synchronized (this) {
				out = r.handle(req);
			}
			if (out instanceof Top) {
				JsonObject env = new JsonObject();
				env.addProperty("success", 1);
				if (((Top) out).data != null) {
					env.add("data", GSON.toJsonTree(((Top) out).data));
				}
				((Top) out).fields.entrySet().forEach(e -> env.add(e.getKey(), e.getValue()));
				out = env;
			} else if (!(out instanceof Raw)) {
				JsonObject env = new JsonObject();
				env.addProperty("success", 1);
				env.add("data", GSON.toJsonTree(out));
				out = env;
			}
		} catch (ApiError e) {
			out = error(e.code, e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			out = error("006", "服务器错误");
		}
		byte[] body;
		String type;
		if (out instanceof Raw) {
			Raw raw = (Raw) out;
			body = raw.body;
			type = raw.type;
			raw.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
		} else {
			body = GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		System.err.println("[stand-in] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> "
				+ (out instanceof JsonObject ? ((JsonObject) out).get("success") : type));
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static JsonObject error(String code, String msg) {
		JsonObject err = new JsonObject();
		err.addProperty("code", code);
		err.addProperty("msg", msg);
		JsonObject env = new JsonObject();
		env.addProperty("success", 0);
		env.add("error", err);
		return env;
	}

	// ---- small JSON helpers used by the areas ----

	/** An object from key/value pairs. */
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		}
		return o;
	}

	static JsonArray arr(Iterable<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** Items of one page (1-based page, size items a page). */
	static JsonArray page(java.util.List<? extends JsonElement> items, int page, int size) {
		JsonArray a = new JsonArray();
		if (size <= 0) {
			size = 20;
		}
		int from = Math.max(0, (Math.max(page, 1) - 1) * size);
		for (int i = from; i < items.size() && i < from + size; i++) {
			a.add(items.get(i));
		}
		return a;
	}

	/** Parses JSON a request carried; bad JSON is the app's "bad parameter format" error. */
	JsonElement json(String s) throws ApiError {
		try {
			return com.google.gson.JsonParser.parseString(s);
		} catch (RuntimeException e) {
			throw new ApiError("003", "参数格式错误");
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	/** Runs the stand-in alone: {@code java standin.StandInServer [port]}. */
	public static void main(String[] args) throws Exception {
		StandInServer s = new StandInServer();
		String url = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("stand-in server at " + url);
		Thread.currentThread().join();
	}
}
