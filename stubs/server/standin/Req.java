// Stands in for the app's own server, which can't be had: one parsed request (query, form or multipart body).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A request as the routes see it: its path, all parameters (query first, then body) and uploaded files. */
class Req {
	final StandInServer server;
	String method;
	String path;
	String host;
	final Map<String, String> query = new LinkedHashMap<>();
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final Map<String, String> fileNames = new LinkedHashMap<>();

	private Req(StandInServer server) {
		this.server = server;
	}

	static Req read(HttpExchange ex, StandInServer server) throws IOException {
		Req r = new Req(server);
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getPath();
		String h = ex.getRequestHeaders().getFirst("Host");
		r.host = "http://" + (h != null ? h : "127.0.0.1:" + server.port());
		parseForm(ex.getRequestURI().getRawQuery(), r.query);
		r.params.putAll(r.query);
		byte[] body = StandInServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				r.parseMultipart(body, type);
			} else {
				Map<String, String> form = new LinkedHashMap<>();
				parseForm(new String(body, StandardCharsets.UTF_8), form);
				form.forEach(r.params::putIfAbsent);
			}
		}
		return r;
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				into.put(StandInServer.decode(k), StandInServer.decode(v));
			} catch (IllegalArgumentException e) {
				into.put(k, v);
			}
		}
	}

	private void parseMultipart(byte[] body, String type) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
			String name = attr(head, "name");
			String file = attr(head, "filename");
			if (name != null) {
				if (file != null) {
					files.put(name, data);
					fileNames.put(name, file);
				} else {
					params.putIfAbsent(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		String k = key + "=\"";
		int i = head.indexOf("; " + k);
		if (i < 0) {
			i = head.indexOf(";" + k);
			if (i < 0) {
				return null;
			}
			i += 1;
		} else {
			i += 2;
		}
		int s = i + k.length();
		int e = head.indexOf('"', s);
		return e < 0 ? null : head.substring(s, e);
	}

	private static int indexOf(byte[] a, byte[] p, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (a[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- parameters ----

	String get(String name) {
		return params.get(name);
	}

	String opt(String name, String def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : v;
	}

	int optInt(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	long optLong(String name, long def) {
		try {
			return Long.parseLong(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A parameter the call needs: missing gives the app's "missing parameter" error. */
	String need(String name) throws StandInServer.ApiError {
		String v = params.get(name);
		if (v == null || v.trim().isEmpty()) {
			throw new StandInServer.ApiError("001", "缺少参数" + name);
		}
		return v;
	}

	/** A parameter holding JSON: bad JSON gives the app's "bad parameter format" error. */
	JsonElement json(String name) throws StandInServer.ApiError {
		String v = need(name);
		try {
			return JsonParser.parseString(v);
		} catch (RuntimeException e) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
	}

	JsonObject jsonObject(String name) throws StandInServer.ApiError {
		JsonElement e = json(name);
		if (!e.isJsonObject()) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		return e.getAsJsonObject();
	}

	String token() {
		String t = query.get("token");
		return t != null ? t : params.get("token");
	}

	/** The user the token belongs to; "019" for an unknown or expired token, "015" for one replaced by a login elsewhere. */
	Accounts.User user() throws StandInServer.ApiError {
		return server.accounts.userFor(token());
	}

	/** The user if the token is valid, else null (for calls the app also makes before login). */
	Accounts.User userOrNull() {
		try {
			return user();
		} catch (StandInServer.ApiError e) {
			return null;
		}
	}
}
