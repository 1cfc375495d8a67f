// Stands in for the app's own server, which can't be had: startup answers, messages, uploads (own and cloud form upload), the files it keeps, and the paths it doesn't know.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.StandInServer.obj;

/** Startup calls, messages and uploads. */
class Site {
	private final StandInServer server;
	/** Messages per account, oldest first. */
	final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
	final List<JsonObject> chats = new ArrayList<>();
	final Set<String> uploadTokens = new LinkedHashSet<>();
	final Map<String, List<JsonObject>> evaluations = new LinkedHashMap<>();

	Site(StandInServer server) {
		this.server = server;
	}

	void register() {
		// startup
		server.route("/", this::root);
		server.route("/api/notice", r -> obj("if_noticy", unread(r.user()) > 0 ? 1 : 0, "member_rank_list", new JsonArray()));
		server.route("/api/commerce_list", this::commerceList);
		server.route("/api/stakeholder_notice", r -> noticesOf(r.user(), "stakeholder"));
		server.route("/api/about_us", r -> obj("wechat", "slimcoach", "qq", "10000", "title", "运营及广告合作,APP及商业合作",
				"contact", "运营部,商务部", "tel", "010-00000001,010-00000002", "email", "ops@slimcoach.example,biz@slimcoach.example"));
		server.route("/api/question", r -> r.host + "/files/question.html");
		server.route("/wap/question/index.html", this::helpPage);
		server.route("/static/question/index.htm", this::helpPage);
		// messages
		server.route("/app/message", this::fetchMessages);
		server.route("/api/notification_detail", this::notificationDetail);
		server.route("/api/comment_detail", this::commentDetail);
		server.route("/api/service_chat", this::serviceChat);
		// uploads
		server.route("/api/pic_token", this::picToken);
		server.route("/qiniu/upload", this::cloudUpload);
		server.route("/api/upload_avatar", r -> upload(r, "avatar"));
		server.route("/api/upload_background", r -> upload(r, "cover"));
		server.route("/userapi/uploadAvatar", r -> upload(r, "avatar"));
		// evaluation
		server.route("/api/submit_evaluate", this::submitEvaluate);
		server.route("/api/latest_evaluate_report", r -> latest(r.user(), r.opt("latest", "")));
		server.route("/api/evaluate_times", r -> remaining(r.user()));
		server.route("/api/evaluate_comment", this::evaluateComments);
		server.route("/api/seven_day_report", this::sevenDay);
		server.route("/api/evaluate_number", r -> obj("EvaluateTotal", countAll(), "AttentionTotal", evaluations.size()));
	}

	// ---- startup ----

	/** POST / is the startup picture request; a multipart POST / is the cloud form upload; GET /?route=api/product... the shop catalogue. */
	private Object root(Req r) throws StandInServer.ApiError {
		if (!r.files.isEmpty()) {
			return cloudUpload(r);
		}
		if (r.get("route") != null) {
			return server.shop.commodities(r);
		}
		// No startup pictures are held: an empty picture tells the app to show none.
		return new JsonObject();
	}

	/** The service entries it holds (the same as the service tab's), of the asked commerce_type (notice or focus) or all. */
	private Object commerceList(Req r) {
		JsonArray out = new JsonArray();
		String type = r.opt("commerce_type", "");
		for (com.google.gson.JsonElement e : server.shop.serviceList(r.host)) {
			if (type.isEmpty() || e.getAsJsonObject().get("commerce_type").getAsString().equals(type)) {
				out.add(e);
			}
		}
		return out;
	}

	// ---- messages ----

	/**
	 * Adds a message to the account's box (comments, replies and likes call this). The type is the app's message type
	 * (2 article comment, 3 article like, 7 post comment, 8 post like); redirect is "item id@comment id", a moment's
	 * comment's (type 2) "moment key@comment id|main comment id".
	 */
	void notify(String account, String type, String redirect, String content, JsonObject extra, Accounts.User from) {
		List<JsonObject> box = messages.computeIfAbsent(account, k -> new ArrayList<>());
		long id = server.nextId();
		JsonObject m = obj("nid", String.valueOf(id), "id", String.valueOf(id), "title", content.length() > 20 ? content.substring(0, 20) : content, "md5_id", Long.toHexString(id * 2654435761L), "type", type,
				"content", content, "time", StandInServer.now(), "avatar", from.avatar(), "honor", "", "nickname", from.nickname(),
				"redirect", redirect, "read", 0);
		m.add("extra", extra);
		box.add(m);
	}

	private int unread(Accounts.User u) {
		int n = 0;
		for (JsonObject m : messages.getOrDefault(u.xkAccount, new ArrayList<>())) {
			if (m.get("read").getAsInt() == 0 && m.get("type").getAsString().equals("rank")) {
				n++;
			}
		}
		return n;
	}

	private JsonArray noticesOf(Accounts.User u, String type) {
		JsonArray a = new JsonArray();
		for (JsonObject m : messages.getOrDefault(u.xkAccount, new ArrayList<>())) {
			if (m.get("type").getAsString().equals(type)) {
				a.add(m);
			}
		}
		return a;
	}

	private Object fetchMessages(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long since = r.optLong("time", 0);
		JsonArray a = new JsonArray();
		List<JsonObject> box = messages.getOrDefault(u.xkAccount, new ArrayList<>());
		for (int i = box.size() - 1; i >= 0; i--) {
			if (box.get(i).get("time").getAsLong() > since) {
				a.add(box.get(i));
			}
		}
		return a;
	}

	/** The newest notice (rank or stakeholder message) after nid, the last one the app showed; none: no data. */
	private Object notificationDetail(Req r) throws StandInServer.ApiError {
		long nid = Long.parseLong(r.need("nid"));
		JsonObject newest = null;
		for (JsonObject m : messages.getOrDefault(r.user().xkAccount, new ArrayList<>())) {
			if (m.get("nid").getAsLong() > nid && m.get("type").getAsString().matches("rank|stakeholder")) {
				newest = m;
			}
		}
		return new StandInServer.Top(new JsonObject(), newest);
	}

	private Object commentDetail(Req r) throws StandInServer.ApiError {
		r.user();
		String blogid = r.need("blogid");
		// type 2 asks for a reply of a group post (the message box's post comments), as "post" does
		boolean post = "post".equals(r.get("type")) || "2".equals(r.get("type"));
		JsonObject item = Community.item(post ? server.community.posts : server.community.articles, blogid);
		JsonObject c = Community.item(server.community.comments, r.need("comment_id"));
		if (!c.has("item_id") || !c.get("item_id").getAsString().equals(blogid)) {
			throw new StandInServer.ApiError("004", "评论不存在");
		}
		Accounts.User a = server.accounts.users.get(c.get("xk_id").getAsString());
		JsonObject main = "0".equals(c.get("fid").getAsString()) ? c : Community.item(server.community.comments, c.get("fid").getAsString());
		JsonArray subs = new JsonArray();
		for (JsonObject s : server.community.comments.values()) {
			if (s.has("fid") && s.get("fid").getAsString().equals(main.get("id").getAsString())) {
				subs.add(s);
			}
		}
		JsonObject comment = obj("avatar", a.avatar(), "nickname", a.nickname(), "manifesto", a.profile.get("manifesto"),
				"level", "", "fid", c.get("fid"), "sid", c.get("sid"), "id", c.get("id"), "content", c.get("content"),
				"receiver", c.get("receiver_name"), "time", c.get("time"), "sub_cmts", subs);
		JsonObject blog = obj("blogid", blogid, "cover", item.has("cover_pic") ? item.get("cover_pic") : new com.google.gson.JsonPrimitive("{}"),
				"title", item.get("title"), "view", item.get("views"));
		return obj("comment", comment, "blog", blog);
	}

	private Object serviceChat(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String content = r.need("content").trim();
		if (content.isEmpty()) {
			throw new StandInServer.ApiError("001", "内容不能为空");
		}
		JsonObject m = obj("xk_id", u.xkAccount, "content", content, "redirect", r.opt("redirect", ""), "time", StandInServer.now());
		chats.add(m);
		return m;
	}

	// ---- uploads ----

	/** An upload token in the cloud SDK's form (access key, signature, base64url policy with scope and deadline). */
	private Object picToken(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String policy = StandInServer.GSON.toJson(obj("scope", "standin:" + u.xkAccount, "deadline", StandInServer.now() + 3600));
		String encoded = java.util.Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		String token = "standin:" + Long.toHexString(server.nextId() * 0x9E3779B97F4A7C15L) + ":" + encoded;
		uploadTokens.add(token);
		return obj("token", token, "domain", r.host + "/files");
	}

	/** The cloud form upload (key, token, crc32, file): the token must be one it issued and not expired, the crc32 must match; HTTP 200 with {"key","hash"}, or {"error"}. */
	private Object cloudUpload(Req r) throws StandInServer.ApiError {
		String token = r.get("token");
		byte[] file = r.files.isEmpty() ? null : r.files.values().iterator().next();
		String error = null;
		if (token == null || !uploadTokens.contains(token)) {
			error = "bad token";
		} else if (deadline(token) < StandInServer.now()) {
			error = "expired token";
		} else if (file == null || file.length == 0) {
			error = "file is empty";
		} else if (r.get("crc32") != null) {
			java.util.zip.CRC32 crc = new java.util.zip.CRC32();
			crc.update(file);
			if (!r.get("crc32").equals(String.valueOf(crc.getValue()))) {
				error = "crc32 not match";
			}
		}
		JsonObject body;
		if (error != null) {
			body = obj("error", error);
		} else {
			String key = r.opt("key", "f" + server.nextId());
			server.files.put(key, file);
			body = obj("key", key, "hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
		}
		StandInServer.Raw raw = new StandInServer.Raw("application/json; charset=utf-8",
				StandInServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
		raw.headers.put("X-Reqid", Long.toHexString(server.nextId()));
		return raw;
	}

	private static long deadline(String token) {
		String[] t = token.split(":");
		String policy = new String(java.util.Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8);
		return com.google.gson.JsonParser.parseString(policy).getAsJsonObject().get("deadline").getAsLong();
	}

	/** The app's own image upload: keeps the file and sets it as the user's avatar or cover; data = its URL. */
	private Object upload(Req r, String field) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (r.files.isEmpty()) {
			throw new StandInServer.ApiError("001", "缺少图片");
		}
		String name = r.fileNames.values().iterator().next();
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg";
		String key = field + "_" + u.xkAccount + "_" + server.nextId() + ext;
		server.files.put(key, r.files.values().iterator().next());
		String url = r.host + "/files/" + key;
		if (field.equals("avatar")) {
			u.profile.addProperty("avatar", url);
			u.profile.getAsJsonObject("slim_bak1").addProperty("avatar_hd", url);
		} else {
			u.profile.getAsJsonObject("slim_bak1").addProperty("cover", url);
		}
		return url;
	}

	/** The help pages the web views open: the questions it holds with their answers. */
	private Object helpPage(Req r) {
		return new StandInServer.Raw("text/html; charset=utf-8", server.shop.questionPage());
	}

	/**
	 * A picture the stand-in holds for what has none of its own (a user's face, an ad, a group's icon): one solid
	 * square of the colour, kept under the name and served under /files/.
	 */
	String picture(String name, int rgb) {
		return picture(name, rgb, 8, 8);
	}

	/** The same, of a width and height (an ad is a wide banner). */
	String picture(String name, int rgb, int width, int height) {
		server.files.computeIfAbsent(name, k -> png(rgb, width, height));
		return server.baseUrl() + "/files/" + name;
	}

	/**
	 * A banner that reads as its word (an activity entry is a picture only): the word in white on a solid banner of
	 * the colour, in the CJK font the test class path holds (Robolectric's), else the colour alone.
	 */
	String banner(String name, int rgb, String word) {
		server.files.computeIfAbsent(name, k -> {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 80, java.awt.image.BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = img.createGraphics();
			g.setColor(new java.awt.Color(rgb));
			g.fillRect(0, 0, 240, 80);
			try (java.io.InputStream in = Site.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
				if (in != null) {
					g.setFont(java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in).deriveFont(28f));
					g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
					g.setColor(java.awt.Color.WHITE);
					java.awt.FontMetrics m = g.getFontMetrics();
					g.drawString(word, (240 - m.stringWidth(word)) / 2, (80 - m.getHeight()) / 2 + m.getAscent());
				}
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				javax.imageio.ImageIO.write(img, "png", out);
				return out.toByteArray();
			} catch (java.io.IOException | java.awt.FontFormatException e) {
				throw new IllegalStateException(e);
			}
		});
		return server.baseUrl() + "/files/" + name;
	}

	/** A PNG of one colour. */
	static byte[] png(int rgb, int width, int height) {
		try {
			java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
			for (int y = 0; y < height; y++) {
				raw.write(0);
				for (int x = 0; x < width; x++) {
					raw.write(rgb >> 16 & 0xff);
					raw.write(rgb >> 8 & 0xff);
					raw.write(rgb & 0xff);
				}
			}
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			chunk(out, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0)
					.put((byte) 0).put((byte) 0).array());
			java.io.ByteArrayOutputStream z = new java.io.ByteArrayOutputStream();
			try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
				d.write(raw.toByteArray());
			}
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** GET /files/NAME serves what was uploaded under that name; NAME-cover and NAME-9thumb (the picture store's thumbnails) serve NAME. */
	Object file(Req r) throws StandInServer.ApiError {
		String name = r.path.substring("/files/".length()).replaceFirst("-(cover|9thumb)$", "");
		byte[] b = name.matches("product-\\d+\\.html") ? server.shop.productPage(name.replaceAll("\\D", ""))
				: name.matches("pay-\\w+\\.html") ? server.shop.payPage(name.substring(4, name.length() - 5))
				: name.startsWith("course-") ? server.shop.coursePage(name.substring(7))
				: name.equals("question.html") ? server.shop.questionPage() : server.files.get(name);
		if (b == null) {
			throw new StandInServer.ApiError("004", "文件不存在");
		}
		String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".html") ? "text/html; charset=utf-8" : "image/jpeg";
		return new StandInServer.Raw(type, b);
	}

	// ---- evaluation ----

	private List<JsonObject> evaluationsOf(Accounts.User u) {
		return evaluations.computeIfAbsent(u.xkAccount, k -> new ArrayList<>());
	}

	private int countAll() {
		int n = 0;
		for (List<JsonObject> l : evaluations.values()) {
			n += l.size();
		}
		return n;
	}

	/** Evaluations paid for and not yet taken. */
	private int remaining(Accounts.User u) {
		return Math.max(0, server.shop.paidCount(u, "evaluate") - evaluationsOf(u).size());
	}

	/** Takes a paid evaluation: the report is worked out from the answers and the user's profile ({@link Evaluation}). */
	private Object submitEvaluate(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (remaining(u) == 0) {
			throw new StandInServer.ApiError("005", "请先购买评估");
		}
		com.google.gson.JsonElement answers = r.json("answers");
		long now = StandInServer.now();
		JsonObject rep = obj("id", String.valueOf(server.nextId()), "create_time", Accounts.dateTime(now), "time", now,
				"report", Evaluation.report(answers, u.profile).toString());
		evaluationsOf(u).add(rep);
		return rep;
	}

	/** Comments users left on their paid evaluations (before date; type is the app's direction, 1 refresh or 0 more, both before date), newest first; total counts every rated one. */
	private Object evaluateComments(Req r) throws StandInServer.ApiError {
		r.user();
		long before = r.optLong("date", Long.MAX_VALUE);
		JsonArray list = new JsonArray();
		int total = 0;
		List<JsonObject> orders = new ArrayList<>(server.shop.orders.values());
		java.util.Collections.reverse(orders);
		for (JsonObject o : orders) {
			if (o.get("score").getAsInt() == 0 || !o.get("kind").getAsString().equals("evaluate")) {
				continue;
			}
			total++;
			long t;
			try {
				t = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(o.get("time").getAsString()).getTime() / 1000;
			} catch (java.text.ParseException e) {
				continue;
			}
			if (t < before && list.size() < 20) {
				Accounts.User a = server.accounts.users.get(o.get("xk_id").getAsString());
				list.add(obj("id", o.get("id"), "time", o.get("time"), "score", o.get("score"), "content", o.get("content"), "name", a.nickname()));
			}
		}
		return obj("total", total, "list", list);
	}

	/** When the latest evaluation's seven-day report runs out (empty when there is none). */
	/** Whether the newest report is fresh enough for a dietitian: expire "0" within 7 days, "1" older, "2" none. */
	private Object sevenDay(Req r) throws StandInServer.ApiError {
		List<JsonObject> l = evaluationsOf(r.user());
		if (l.isEmpty()) {
			return obj("expire", "2");
		}
		long t = l.get(l.size() - 1).get("time").getAsLong() + 7 * 86400;
		return obj("expire", t < StandInServer.now() ? "1" : "0");
	}

	/** The newest report, or nothing when there is none or the app already holds it (its create_time as "latest"). */
	private Object latest(Accounts.User u, String held) throws StandInServer.ApiError {
		List<JsonObject> l = evaluationsOf(u);
		if (l.isEmpty() || l.get(l.size() - 1).get("create_time").getAsString().equals(held)) {
			return new JsonObject();
		}
		return l.get(l.size() - 1);
	}

	Object evaluateReport(Req r) throws StandInServer.ApiError {
		String id = r.need("id");
		String me = r.user().xkAccount;
		// the caller's own reports, and those of the users who bought the caller's service
		for (Map.Entry<String, List<JsonObject>> l : evaluations.entrySet()) {
			for (JsonObject e : l.getValue()) {
				if (e.get("id").getAsString().equals(id) && (l.getKey().equals(me) || server.shop.serves(me, l.getKey()))) {
					return e;
				}
			}
		}
		throw new StandInServer.ApiError("004", "报告不存在");
	}

	// ---- anything else ----

	/** Paths it doesn't serve: files, else an empty list (it holds nothing for them), logged so the gap shows. */
	Object unknown(Req r) throws StandInServer.ApiError {
		if (r.path.startsWith("/files/")) {
			return file(r);
		}
		System.err.println("[stand-in] not served: " + r.method + " " + r.path + " " + r.params.keySet());
		return new JsonArray();
	}
}
