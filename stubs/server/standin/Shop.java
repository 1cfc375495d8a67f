// Stands in for the app's own server, which can't be had: services, products, dietitians and orders, which stay unpaid unless a test marks them paid.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

/** Products and services it holds; orders made from them stay unpaid: only {@link #markPaid} (a test's own call) pays one. */
class Shop {
	/** In list order: the app picks a product by its pay type as the index (0 evaluation, 2 camp deposit, 3 camp re-sign, 4/6 dietitian, 8 hospital). */
	private static final Object[][] PRODUCTS = {
			{5, "iSlim瘦身评估", "一次全面的瘦身评估与报告", "29.00", "evaluate"},
			{3, "在线减脂课程", "十节视频课，随时学习", "49.00", "course"},
			{6, "监督营押金", "坚持打卡，结营退还押金", "100.00", "stake"},
			{2, "监督营补签", "补签漏掉的一天", "5.00", "resign"},
			{10001, "营养师一对一服务", "专业营养师在线指导一个月饮食", "99.00", "dietitian"},
			{8, "运动教练一对一指导", "专业教练制定运动计划", "99.00", "coach"},
			{10006, "运动指导一对一服务", "运动顾问制定一个月运动计划", "99.00", "coach"},
			{9, "营养师服务升级", "升级为全程营养师服务", "199.00", "dietitian"},
			{4, "医院减重门诊服务", "医生制定减重方案并随访", "599.00", "hospital"},
	};

	/** The shop page's goods: title, description, price. */
	private static final String[][] GOODS = {{"营养代餐", "一周份", "59.00"}, {"代餐奶昔", "十袋装", "39.00"}, {"计数跳绳", "一条", "29.00"}};

	private final StandInServer server;
	final Map<Long, JsonObject> products = new LinkedHashMap<>();
	final Map<String, JsonObject> orders = new LinkedHashMap<>();
	final Map<String, JsonObject> dietitians = new LinkedHashMap<>();
	final List<JsonObject> feedback = new ArrayList<>();
	/** Hospital patient records by kind ("weight", "feedback"), each a list of objects with an id. */
	final Map<String, Map<String, JsonObject>> patient = new LinkedHashMap<>();

	Shop(StandInServer server) {
		this.server = server;
		for (Object[] p : PRODUCTS) {
			long pid = ((Integer) p[0]).longValue();
			products.put(pid, obj("pid", pid, "title", p[1], "description", p[2], "price", p[3], "kind", p[4]));
		}
		// province and city: ids of the app's area table (1 北京市 / 104 海淀区, 2 上海市 / 107 徐汇区)
		String[][] ds = {{"501", "李营养师", "国家二级营养师", "1", "104", "瘦身营养中心"}, {"502", "王营养师", "注册营养师", "2", "107", "健康管理公司"}};
		for (String[] d : ds) {
			dietitians.put(d[0], obj("id", d[0], "name", d[1], "nickname", d[1], "position", d[2], "province", Integer.parseInt(d[3]),
					"city", Integer.parseInt(d[4]), "company", d[5], "avatar", "", "manifesto", "科学饮食，健康瘦身", "role", 2));
		}
	}

	void register() {
		server.route("/api/product_list", r -> StandInServer.arr(productsOut()));
		server.route("/api/service_explain", r -> product(r.optLong("pid", -1)).get("description"));
		server.route("/api/service_list", r -> serviceList(r.host));
		server.route("/files/shop.html", r -> new StandInServer.Raw("text/html; charset=utf-8", shopPage()));
		server.route("/api/pay_order", this::payOrder);
		server.route("/api/shopping_order", this::shoppingOrder);
		server.route("/api/orders_by_type", this::ordersByType);
		server.route("/api/comment_orders", this::commentOrders);
		server.route("/api/submit_comment", this::submitComment);
		server.route("/api/feedback", this::feedback);
		server.route("/api/dietitian_list", this::dietitianList);
		server.route("/api/dietitian_order", this::dietitianOrder);
		server.route("/api/user_service_list", this::userServices);
		server.route("/api/online_course", this::onlineCourse);
		server.route("/api/hospital_entry", this::hospitalEntry);
		server.route("/api/hospital_order_create", this::hospitalOrder);
		server.route("/api/hospital_order_create_direct", this::hospitalOrder);
		server.route("/api/hospital_order_get", r -> {
			JsonObject o = paidOf(r.user(), "hospital");
			return obj("id", o == null ? "" : o.get("id").getAsString());
		});
		server.route("/api/hospital_buy_history", this::buyHistory);
		server.route("/api/hospital_refund", this::refund);
		server.route("/api/hospital_weight_insert", r -> patientAdd(r, "weight", "weight"));
		server.route("/api/hospital_weight_update", r -> patientUpdate(r, "weight", "id"));
		server.route("/api/hospital_weight_list", r -> patientList(r, "weight"));
		server.route("/api/hospital_feedback_add", r -> patientAdd(r, "feedback", "summary"));
		server.route("/api/hospital_feedback_update", r -> patientUpdate(r, "feedback", "r_id"));
		server.route("/api/hospital_feedback_list", r -> patientList(r, "feedback"));
		server.route("/api/hospital_feedback_detail", r -> dated(paidOf(r.user(), "hospital"), (JsonObject) patientItem(r, "feedback", r.need("r_id"))));
		server.route("/api/hospital_start_time", this::startTime);
		server.route("/api/hospital_doctor_info", r -> obj("name", "张医生", "company", "减重门诊", "professional", "主任医师",
				"speciality", "肥胖症与代谢疾病", "introduction", "从事减重门诊十余年。", "icon", ""));
		server.route("/api/hospital_report_upload", r -> patientAdd(r, "report", "pic_1"));
		server.route("/api/hospital_report_list", r -> patientList(r, "report"));
		server.route("/api/hospital_table_post", r -> patientAdd(r, "table", "order_id"));
		server.route("/api/hospital_cardiogram_post", r -> patientAdd(r, "cardiogram", "order_id"));
		server.route("/api/hospital_prescription_list", r -> patientList(r, "prescription"));
		server.route("/api/hospital_prescription_detail", r -> patientItem(r, "prescription", r.need("m_id")));
		server.route("/api/hospital_blood_list", r -> bloodOf(r, r.need("idcard")));
		server.route("/api/hospital_blood_detail", r -> patientItem(r, "blood", r.need("b_id")));
		server.route("/api/hospital_blood_notify", r -> flagOf(r, "notify:" + r.need("p_id") + ":" + r.need("identity")));
		server.route("/api/hospital_blood_notify_submit", r -> setFlag(r, "notify:" + r.need("p_id") + ":" + r.need("identity")));
		server.route("/api/hospital_guide", r -> flagOf(r, "guide:" + r.need("idcard")));
		server.route("/api/hospital_guide_submit", r -> setFlag(r, "guide:" + r.need("idcard")));
		server.route("/api/hospital_question_list", this::questions);
		server.route("/api/hospital_question_detail", r -> question(r.need("id")));
		server.route("/api/device_buy", this::deviceBuy);
	}

	private static final String[][] QUESTIONS = {{"1", "减重门诊需要空腹吗？", "首次就诊需要空腹抽血，请携带身份证。"},
			{"2", "多久复诊一次？", "一般每两周复诊一次，医生会根据体重变化调整方案。"},
			{"3", "可以退款吗？", "服务开始前可以申请退款。"}};
	final java.util.Set<String> flags = new java.util.LinkedHashSet<>();
	/** Hospital orders (by id) whose patient the hospital has reviewed and taken on. */
	final java.util.Set<String> approved = new java.util.LinkedHashSet<>();

	/** The hospital's review: a paid hospital order whose test form and ECG were sent is approved; false otherwise. */
	boolean approve(String orderId) {
		for (JsonObject o : orders.values()) {
			if (o.get("id").getAsString().equals(orderId) || o.get("out_trade_no").getAsString().equals(orderId)) {
				Accounts.User u = server.accounts.users.get(o.get("xk_id").getAsString());
				if (u == null || !o.get("kind").getAsString().equals("hospital") || o.get("status").getAsInt() != 1
						|| !posted(u, "table", o) || !posted(u, "cardiogram", o)) {
					return false;
				}
				approved.add(o.get("id").getAsString());
				return true;
			}
		}
		return false;
	}

	private Object questions(Req r) {
		List<com.google.gson.JsonElement> list = new ArrayList<>();
		for (String[] q : QUESTIONS) {
			list.add(obj("id", q[0], "title", q[1]));
		}
		return StandInServer.page(list, r.optInt("page", 1), r.optInt("size", 20));
	}

	private Object question(String id) throws StandInServer.ApiError {
		for (String[] q : QUESTIONS) {
			if (q[0].equals(id)) {
				return obj("title", q[1], "content", q[2]);
			}
		}
		throw new StandInServer.ApiError("004", "问题不存在");
	}

	private Object flagOf(Req r, String key) throws StandInServer.ApiError {
		return flags.contains(r.user().xkAccount + ":" + key) ? 1 : 0;
	}

	private Object setFlag(Req r, String key) throws StandInServer.ApiError {
		if (paidOf(r.user(), "hospital") == null) {
			throw new StandInServer.ApiError("005", "请先开通医院服务");
		}
		flags.add(r.user().xkAccount + ":" + key);
		return 1;
	}

	/** Blood tests are entered by the hospital; it holds them per patient id card. */
	private Object bloodOf(Req r, String idcard) throws StandInServer.ApiError {
		JsonArray a = new JsonArray();
		for (JsonObject b : patient(r.user(), "blood").values()) {
			if (idcard.equals(b.get("idcard").getAsString())) {
				a.add(obj("id", b.get("id"), "report_time", b.get("report_time")));
			}
		}
		return a;
	}

	private Object startTime(Req r) throws StandInServer.ApiError {
		JsonObject o = paidOf(r.user(), "hospital");
		if (o == null) {
			throw new StandInServer.ApiError("005", "请先开通医院服务");
		}
		return obj("start_time", o.get("paid_at"), "order_id", o.get("id"));
	}

	/** A body-scale purchase: an unpaid order and the page that pays it. */
	private Object deviceBuy(Req r) throws StandInServer.ApiError {
		// The app sends this one without a token: the order is the user's when a token comes, else a guest's.
		Accounts.User u = r.userOrNull();
		String id = r.need("id");
		JsonObject o = newOrder(u, null, "体脂秤", "智能体脂秤 " + id, "199.00");
		o.addProperty("kind", "device");
		return new StandInServer.Top(obj("status", "1"), obj("url", r.host + "/files/pay-" + o.get("out_trade_no").getAsString() + ".html"));
	}

	private static final String[][] CATEGORIES = {{"1", "营养咨询", "dietitian"}, {"2", "瘦身营", "stake"}, {"3", "课程", "course"}, {"4", "医院服务", "hospital"}};

	/** The shop catalogue at the host root (route=api/product/category or api/product), for a user's third_token. */
	Object commodities(Req r) throws StandInServer.ApiError {
		server.accounts.userFor(r.get("third_token"));
		String route = r.get("route");
		JsonArray a = new JsonArray();
		if ("api/product/category".equals(route)) {
			for (String[] c : CATEGORIES) {
				a.add(obj("category_id", c[0], "name", c[1]));
			}
			return a;
		}
		if (!"api/product".equals(route)) {
			throw new StandInServer.ApiError("004", "接口不存在");
		}
		String cat = r.opt("category_id", "");
		List<com.google.gson.JsonElement> list = new ArrayList<>();
		for (JsonObject p : products.values()) {
			String kind = p.get("kind").getAsString();
			boolean in = cat.isEmpty();
			for (String[] c : CATEGORIES) {
				in |= c[0].equals(cat) && c[2].equals(kind);
			}
			if (in) {
				String price = p.get("price").getAsString();
				list.add(obj("name", p.get("title"), "thumb", "", "filters", kind, "price", price,
						"price_original", String.format(java.util.Locale.US, "%.2f", Double.parseDouble(price) * 1.25)));
			}
		}
		return StandInServer.page(list, r.optInt("page", 1), r.optInt("limit", 20));
	}

	boolean markPaid(String orderId) {
		JsonObject o = orders.get(orderId);
		for (JsonObject x : orders.values()) {
			if (o == null && x.get("id").getAsString().equals(orderId)) {
				o = x;
			}
		}
		if (o == null) {
			return false;
		}
		o.addProperty("status", 1);
		o.addProperty("pay_time", Accounts.dateTime(StandInServer.now()));
		o.addProperty("paid_at", StandInServer.now());
		Accounts.User u = server.accounts.users.get(o.get("xk_id").getAsString());
		if (u != null && o.get("kind").getAsString().equals("stake")) {
			server.activities.enlist(u);
		} else if (u != null && o.get("kind").getAsString().equals("resign")) {
			server.activities.reSigned(u);
		}
		return true;
	}

	private List<JsonObject> productsOut() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : products.values()) {
			JsonObject o = p.deepCopy();
			o.remove("kind");
			out.add(o);
		}
		return out;
	}

	private JsonObject product(long pid) throws StandInServer.ApiError {
		JsonObject p = products.get(pid);
		if (p == null) {
			throw new StandInServer.ApiError("004", "服务不存在");
		}
		return p;
	}

	/**
	 * The service tab's entries, on show from today for a year: the products (type url, commerce_type focus, a page
	 * made from the product) and the reading it holds (its own type, commerce_type notice).
	 */
	JsonArray serviceList(String host) {
		JsonArray a = new JsonArray();
		String today = Accounts.today();
		String yearOn = (Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4);
		// the first entry is the shop (the service tab's shop entry opens it)
		a.add(obj("id", "shop", "type", "url", "commerce_type", "focus", "day_on", today, "day_off", yearOn, "name", "瘦身商城",
				"detail1", "代餐、奶昔和运动小物", "detail2", GOODS.length + "件商品", "image", server.site.picture("shop.png", 0x81C784, 16, 5),
				"addr", host + "/files/shop.html", "nid", "shop"));
		for (JsonObject p : products.values()) {
			a.add(obj("id", p.get("pid").getAsString(), "type", "url", "commerce_type", "focus", "day_on", today, "day_off", yearOn,
					"name", p.get("title"), "detail1", p.get("description"), "detail2", p.get("price").getAsString() + "元",
					"image", server.site.picture("product-" + p.get("pid").getAsString() + ".png", 0xFFB74D, 16, 5), "addr", host + "/files/product-" + p.get("pid").getAsString() + ".html", "nid", p.get("pid").getAsString()));
		}
		for (JsonObject o : server.activities.reading) {
			String type = o.get("type").getAsString().equals("pk") ? "pkinfo" : o.get("type").getAsString();
			if (java.util.Arrays.asList("pkinfo", "jfzs", "ydtj", "lizhi").contains(type)) {
				a.add(obj("id", o.get("nid"), "type", type, "commerce_type", "notice", "day_on", today, "day_off", yearOn,
						"name", o.get("title"), "detail1", o.get("title"), "detail2", o.get("date"), "image", "", "addr", "", "nid", o.get("nid")));
			}
		}
		return a;
	}

	/** An order's pay page: what it is and whether it is paid (no payment service exists here, so it stays unpaid). */
	byte[] payPage(String no) {
		JsonObject o = orders.get(no);
		if (o == null) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>订单支付</title></head><body><h3>" + o.get("title").getAsString()
				+ "</h3><p>" + o.get("price").getAsString() + "元</p><p>" + (o.get("status").getAsInt() == 1 ? "已支付" : "未支付")
				+ "</p></body></html>";
		return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The course page of a paid course order (null, i.e. not found, while unpaid). */
	byte[] coursePage(String no) {
		JsonObject o = orders.get(no);
		if (o == null || o.get("status").getAsInt() != 1 || !o.get("kind").getAsString().equals("course")) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString() + "</title></head><body><h3>"
				+ o.get("title").getAsString() + "</h3><p>" + o.get("description").getAsString() + "</p></body></html>";
		return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The help page: the questions it holds with their answers. */
	byte[] questionPage() {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>");
		for (String[] q : QUESTIONS) {
			sb.append("<h4>").append(q[1]).append("</h4><p>").append(q[2]).append("</p>");
		}
		return sb.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** The shop page: each of its goods with the pay:// link that opens the app's pay page (an order number made for this page). */
	byte[] shopPage() {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>瘦身商城</title></head><body>");
		for (String[] g : GOODS) {
			String pay = obj("title", g[0], "description", g[1], "price", g[2], "out_trade_no", "W" + server.nextId()).toString();
			sb.append("<h4>").append(g[0]).append("</h4><p>").append(g[1]).append(" ").append(g[2]).append("元</p><a href=\"pay://")
					.append(java.net.URLEncoder.encode(pay, java.nio.charset.StandardCharsets.UTF_8)).append("\">购买</a>");
		}
		return sb.append("</body></html>").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/** A product's page, made from the product. */
	byte[] productPage(String pid) {
		JsonObject p = products.get(Long.parseLong(pid));
		if (p == null) {
			return null;
		}
		String html = "<html><head><meta charset=\"utf-8\"><title>" + p.get("title").getAsString() + "</title></head><body><h3>"
				+ p.get("title").getAsString() + "</h3><p>" + p.get("description").getAsString() + "</p><p>" + p.get("price").getAsString()
				+ "元</p></body></html>";
		return html.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private JsonObject newOrder(Accounts.User u, JsonObject product, String title, String description, String price) {
		String no = "SC" + System.currentTimeMillis() + server.nextId();
		JsonObject o = obj("id", String.valueOf(server.nextId()), "out_trade_no", no, "xk_id", u == null ? "" : u.xkAccount,
				"pid", product == null ? "" : product.get("pid").getAsString(), "product", title, "title", title,
				"description", description, "total_fee", String.valueOf(Math.round(Double.parseDouble(price) * 100)), "price", price, "quantity", 1, "status", 0, "score", 0,
				"content", "", "expert", "", "date_add", Accounts.dateTime(StandInServer.now()), "time", "",
				"kind", product == null ? "shop" : product.get("kind").getAsString());
		orders.put(no, o);
		return o;
	}

	/** What the pay SDK gets: the order fields, signed with a digest of them (no real payment service exists here). */
	private JsonObject payInfo(JsonObject o, String type) {
		JsonObject out = obj("title", o.get("title"), "description", o.get("description"), "price", o.get("price"),
				"out_trade_no", o.get("out_trade_no"));
		String order = "out_trade_no=" + o.get("out_trade_no").getAsString() + "&subject=" + o.get("title").getAsString()
				+ "&total_fee=" + o.get("price").getAsString();
		// The sign here is only the hex hashCode of the order string, made with no key. The Alipay
		// and WeChat Pay services check a signature made with the merchant's key, so they would
		// refuse these fields; nothing in this stub can complete a payment.
		String sign = Integer.toHexString(order.hashCode());
		if ("wx".equals(type)) {
			out.addProperty("appid", "standin");
			out.addProperty("noncestr", Long.toHexString(server.nextId()));
			out.addProperty("package", "Sign=WXPay");
			out.addProperty("prepayid", "prepay_" + o.get("out_trade_no").getAsString());
			out.addProperty("timestamp", StandInServer.now());
			out.addProperty("sign", sign);
		} else {
			out.addProperty("notify_url", "");
			out.addProperty("order", order + "&sign=" + sign);
		}
		return out;
	}

	private static String payType(Req r) throws StandInServer.ApiError {
		String type = r.need("type");
		if (!type.equals("ali") && !type.equals("wx")) {
			throw new StandInServer.ApiError("003", "支付方式错误");
		}
		return type;
	}

	private Object payOrder(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String type = payType(r);
		JsonObject p = product(r.optLong("pid", -1));
		String existing = r.get("order");
		JsonObject o = existing == null ? null : orders.get(existing);
		if (existing != null && !existing.isEmpty()) {
			if (o == null || !o.get("xk_id").getAsString().equals(u.xkAccount)) {
				throw new StandInServer.ApiError("004", "订单不存在");
			}
			if (o.get("status").getAsInt() == 1) {
				throw new StandInServer.ApiError("007", "订单已支付");
			}
		} else {
			o = newOrder(u, p, p.get("title").getAsString(), p.get("description").getAsString(), p.get("price").getAsString());
		}
		return payInfo(o, type);
	}

	private Object shoppingOrder(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String type = payType(r);
		String price = r.need("price");
		try {
			if (Double.parseDouble(price) <= 0) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new StandInServer.ApiError("003", "价格错误");
		}
		JsonObject o = newOrder(u, null, r.need("title"), r.opt("description", ""), price);
		return payInfo(o, type);
	}

	private List<JsonObject> ordersOf(Accounts.User u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : orders.values()) {
			if (o.get("xk_id").getAsString().equals(u.xkAccount)) {
				out.add(o);
			}
		}
		return out;
	}

	private JsonObject pageOf(Req r, List<JsonObject> list) {
		int size = r.optInt("size", 20);
		int page = r.optInt("page", 0) + 1;
		List<com.google.gson.JsonElement> els = new ArrayList<>(list);
		return obj("list", StandInServer.page(els, page, size), "total", list.size());
	}

	/** Paid orders of the type: "1" waiting for a comment, "2" commented, anything else all paid ones. */
	private Object ordersByType(Req r) throws StandInServer.ApiError {
		String type = r.opt("type", "0");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : ordersOf(r.user())) {
			if (o.get("status").getAsInt() != 1) {
				continue;
			}
			// the service records' tabs: 1 the iSlim evaluations, 2 the dietitian and coach services
			String kind = o.get("kind").getAsString();
			if (type.equals("1") && kind.equals("evaluate") || type.equals("2") && (kind.equals("dietitian") || kind.equals("coach"))
					|| !type.equals("1") && !type.equals("2")) {
				// the rows show the expert by name: a dietitian's order holds the dietitian's id
				JsonObject d = dietitians.get(o.get("expert").getAsString());
				JsonObject c = o.deepCopy();
				c.add("expert", d == null ? o.get("expert") : d.get("name"));
				list.add(c);
			}
		}
		return pageOf(r, list);
	}

	private Object commentOrders(Req r) throws StandInServer.ApiError {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : ordersOf(r.user())) {
			if (o.get("score").getAsInt() > 0) {
				list.add(o);
			}
		}
		return pageOf(r, list);
	}

	private JsonObject ownOrder(Req r, String no) throws StandInServer.ApiError {
		JsonObject o = orders.get(no);
		if (o == null) {
			for (JsonObject x : orders.values()) {
				if (x.get("id").getAsString().equals(no)) {
					o = x;
				}
			}
		}
		if (o == null || !o.get("xk_id").getAsString().equals(r.user().xkAccount)) {
			throw new StandInServer.ApiError("004", "订单不存在");
		}
		return o;
	}

	private Object submitComment(Req r) throws StandInServer.ApiError {
		JsonObject o = ownOrder(r, r.need("trade_id"));
		if (o.get("status").getAsInt() != 1) {
			throw new StandInServer.ApiError("005", "订单未支付，不能评价");
		}
		if (o.get("score").getAsInt() > 0) {
			throw new StandInServer.ApiError("007", "已经评价过了");
		}
		int score = r.optInt("score", 0);
		if (score < 1 || score > 5) {
			throw new StandInServer.ApiError("003", "评分错误");
		}
		o.addProperty("score", score);
		o.addProperty("content", r.opt("comment", ""));
		o.addProperty("time", Accounts.dateTime(StandInServer.now()));
		return o.get("out_trade_no");
	}

	private Object feedback(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String phone = r.need("phone");
		if (!Accounts.isPhone(phone)) {
			throw new StandInServer.ApiError("003", "手机号格式不正确");
		}
		String trade = r.opt("trade_id", "");
		if (!trade.isEmpty()) {
			ownOrder(r, trade);
		}
		feedback.add(obj("xk_id", u.xkAccount, "phone", phone, "trade_id", trade, "content", r.need("content"), "time", StandInServer.now()));
		return feedback.size();
	}

	private Object dietitianList(Req r) {
		List<com.google.gson.JsonElement> list = new ArrayList<>(dietitians.values());
		return StandInServer.page(list, r.optInt("page", 1), r.optInt("size", 20));
	}

	/** Books a dietitian: the phone must carry the SMS code last sent to it; the order stays unpaid. */
	private Object dietitianOrder(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject d = dietitians.get(r.need("expert"));
		if (d == null) {
			throw new StandInServer.ApiError("004", "营养师不存在");
		}
		String phone = r.need("phone");
		if (!r.need("code").equals(server.accounts.smsCodes.get(phone))) {
			throw new StandInServer.ApiError("011", "验证码错误");
		}
		server.accounts.smsCodes.remove(phone);
		JsonObject p = products.get(10001L);
		JsonObject o = newOrder(u, p, p.get("title").getAsString(), p.get("description").getAsString(), p.get("price").getAsString());
		o.addProperty("expert", d.get("id").getAsString());
		for (String k : new String[] {"name", "sex", "age", "height", "weight"}) {
			o.addProperty(k, r.need(k));
		}
		o.addProperty("phone", phone);
		return o.get("out_trade_no");
	}

	/** The site's review of a dietitian application: the applicant's auth becomes 2 and they are listed among the dietitians. */
	boolean approveDietitian(String account) {
		Accounts.User u = server.accounts.find(account);
		if (u == null || u.auth == null) {
			return false;
		}
		JsonObject a = u.auth;
		a.addProperty("status", 2);
		dietitians.put(u.xkAccount, obj("id", u.xkAccount, "name", a.get("name"), "nickname", u.nickname(), "position", a.get("position"),
				"province", Integer.parseInt(a.get("province").getAsString()), "city", Integer.parseInt(a.get("city").getAsString()),
				"company", a.get("company"), "avatar", u.avatar(), "manifesto", "科学饮食，健康瘦身", "role", 2));
		return true;
	}

	/** A dietitian's users: the paid orders that name the requester as their expert. */
	private Object userServices(Req r) throws StandInServer.ApiError {
		List<com.google.gson.JsonElement> list = new ArrayList<>();
		String me = r.user().xkAccount;
		for (JsonObject o : orders.values()) {
			if (me.equals(o.get("expert").getAsString()) && o.get("status").getAsInt() == 1) {
				JsonObject c = o.deepCopy();
				c.add("time", o.get("date_add"));
				// the report the dietitian opens: the buyer's latest evaluation
				List<JsonObject> reports = server.site.evaluations.getOrDefault(o.get("xk_id").getAsString(), new ArrayList<>());
				c.addProperty("id", reports.isEmpty() ? "" : reports.get(reports.size() - 1).get("id").getAsString());
				list.add(c);
			}
		}
		return StandInServer.page(list, r.optInt("page", 1), r.optInt("size", 20));
	}

	/** Whether the buyer paid for a service of the expert's. */
	boolean serves(String expert, String buyer) {
		for (JsonObject o : orders.values()) {
			if (o.get("xk_id").getAsString().equals(buyer) && expert.equals(o.get("expert").getAsString()) && o.get("status").getAsInt() == 1) {
				return true;
			}
		}
		return false;
	}

	/** How many of the user's orders of this kind are paid. */
	int paidCount(Accounts.User u, String kind) {
		int n = 0;
		for (JsonObject o : ordersOf(u)) {
			if (o.get("kind").getAsString().equals(kind) && o.get("status").getAsInt() == 1) {
				n++;
			}
		}
		return n;
	}

	private JsonObject paidOf(Accounts.User u, String kind) {
		for (JsonObject o : ordersOf(u)) {
			if (o.get("kind").getAsString().equals(kind) && o.get("status").getAsInt() == 1) {
				return o;
			}
		}
		return null;
	}

	private Object onlineCourse(Req r) throws StandInServer.ApiError {
		JsonObject o = paidOf(r.user(), "course");
		return obj("status", o == null ? 0 : 1, "url", o == null ? "" : r.host + "/files/course-" + o.get("out_trade_no").getAsString());
	}

	private Object hospitalEntry(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject p = products.get(4L);
		JsonObject paid = paidOf(u, "hospital");
		JsonObject any = null;
		for (JsonObject o : ordersOf(u)) {
			if (o.get("kind").getAsString().equals("hospital")) {
				any = o;
			}
		}
		JsonObject o = paid != null ? paid : any;
		// 99 not bought; once paid: 0 the test form to fill, 5 the ECG to upload, 1 both sent, waiting for the hospital's review, 3 approved
		String status = "99";
		if (paid != null) {
			status = approved.contains(paid.get("id").getAsString()) ? "3"
					: !posted(u, "table", paid) ? "0" : !posted(u, "cardiogram", paid) ? "5" : "1";
		}
		return obj("status", status, "price", p.get("price"), "p_id", o == null ? "" : o.get("id"),
				"trade_no", o == null ? "" : o.get("out_trade_no"), "name", o != null && o.has("name") ? o.get("name") : u.nickname(),
				"identity", o != null && o.has("idcard") ? o.get("idcard") : "", "repeat", any != null && paid == null ? 1 : 0,
				"msg", paid != null ? "已开通" : "未开通");
	}

	/** Whether the patient sent this kind of record (test form, ECG) for the order. */
	private boolean posted(Accounts.User u, String kind, JsonObject order) {
		for (JsonObject x : patient(u, kind).values()) {
			if (x.has("order_id") && x.get("order_id").getAsString().equals(order.get("id").getAsString())) {
				return true;
			}
		}
		return false;
	}

	private Object hospitalOrder(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		// The direct order carries the patient's id card; the other form may leave it to the hospital.
		String idcard = r.path.endsWith("_direct") ? r.need("idcard") : r.opt("idcard", "");
		if (!idcard.isEmpty() && !idcard.matches("\\d{17}[\\dXx]")) {
			throw new StandInServer.ApiError("003", "身份证号格式不正确");
		}
		JsonObject p = products.get(4L);
		JsonObject o = newOrder(u, p, p.get("title").getAsString(), p.get("description").getAsString(), p.get("price").getAsString());
		o.addProperty("idcard", idcard);
		o.addProperty("name", r.opt("name", u.nickname()));
		o.addProperty("phone", r.opt("phone", u.phone));
		JsonObject charge = payInfo(o, r.opt("channel", "ali").equals("wx") ? "wx" : "ali");
		return obj("charge", charge.toString(), "data", o.get("out_trade_no"));
	}

	private Object buyHistory(Req r) throws StandInServer.ApiError {
		JsonArray a = new JsonArray();
		for (JsonObject o : ordersOf(r.user())) {
			int paid = o.get("status").getAsInt();
			if (o.get("kind").getAsString().equals("hospital") && paid != 0) {
				// the service state the records read: 1 not begun, 2 under way once the hospital approved it, 5 refunded
				String state = paid == 2 ? "5" : approved.contains(o.get("id").getAsString()) ? "2" : "1";
				a.add(obj("id", o.get("id"), "create_time", o.get("date_add"), "discription", o.get("description"),
						"idcard", o.get("idcard"), "status", state, "total_fee", o.get("price")));
			}
		}
		return a;
	}

	private Object refund(Req r) throws StandInServer.ApiError {
		JsonObject o = ownOrder(r, r.need("p_id"));
		if (o.get("status").getAsInt() != 1) {
			throw new StandInServer.ApiError("005", "订单未支付，无法退款");
		}
		o.addProperty("status", 2);
		return o.get("out_trade_no");
	}

	private Map<String, JsonObject> patient(Accounts.User u, String kind) {
		return patient.computeIfAbsent(u.xkAccount + ":" + kind, k -> new LinkedHashMap<>());
	}

	private Object patientAdd(Req r, String kind, String required) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (paidOf(u, "hospital") == null) {
			throw new StandInServer.ApiError("005", "请先开通医院服务");
		}
		r.need(required);
		JsonObject o = new JsonObject();
		r.params.forEach((k, v) -> {
			if (!k.equals("token") && !k.equals("os") && !k.equals("ver")) {
				o.addProperty(k, v);
			}
		});
		String id = String.valueOf(server.nextId());
		o.addProperty("id", id);
		if (kind.equals("weight")) {
			// fat and muscle not sent answer 0
			for (String k : new String[] {"fat", "muscle"}) {
				if (!o.has(k)) {
					o.addProperty(k, "0");
				}
			}
		}
		o.addProperty("create_time", asDate(r.opt("create_time", Accounts.dateTime(StandInServer.now()))));
		patient(u, kind).put(id, o);
		return id;
	}

	/** The feedback screens send their date in seconds; the server answers dates as text, as every screen reads them. */
	private static String asDate(String time) {
		return time.matches("\\d{10}") ? Accounts.dateTime(Long.parseLong(time)) : time;
	}

	private Object patientUpdate(Req r, String kind, String idParam) throws StandInServer.ApiError {
		JsonObject o = (JsonObject) patientItem(r, kind, r.need(idParam));
		r.params.forEach((k, v) -> {
			if (!k.equals("token") && !k.equals("os") && !k.equals("ver") && !k.equals(idParam)) {
				o.addProperty(k, k.equals("create_time") ? asDate(v) : v);
			}
		});
		return o.get("id");
	}

	private Object patientItem(Req r, String kind, String id) throws StandInServer.ApiError {
		JsonObject o = patient(r.user(), kind).get(id);
		if (o == null) {
			throw new StandInServer.ApiError("004", "记录不存在");
		}
		return o;
	}

	/** The patient's entries, each with its week and day of the service (counted from payment). */
	private Object patientList(Req r, String kind) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject paid = paidOf(u, "hospital");
		JsonArray a = new JsonArray();
		for (JsonObject o : patient(u, kind).values()) {
			a.add(dated(paid, o));
		}
		return a;
	}

	/** A copy of the entry with its week and day of the service (counted from payment). */
	private static JsonObject dated(JsonObject paid, JsonObject o) {
		JsonObject c = o.deepCopy();
		if (paid != null) {
			try {
				java.time.LocalDate start = java.time.LocalDate.parse(paid.get("pay_time").getAsString().substring(0, 10));
				java.time.LocalDate at = java.time.LocalDate.parse(c.get("create_time").getAsString().substring(0, 10));
				long day = java.time.temporal.ChronoUnit.DAYS.between(start, at) + 1;
				c.addProperty("day", String.valueOf(day));
				c.addProperty("week", String.valueOf((day - 1) / 7 + 1));
			} catch (RuntimeException e) {
				// a create_time the app sent in another form keeps no week/day
			}
		}
		return c;
	}
}
