// Stands in for the app's own server, which can't be had: the older screens' literal paths (/userapi/login etc.), token as a form field, on the same accounts and records.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.obj;

/** The older generation's calls, answered from the same users, weights and data set as the new ones. */
class OldApi {
	private final StandInServer server;

	OldApi(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.route("/userapi/login", this::login);
		server.route("/userapi/regist", this::regist);
		server.route("/userapi/cyvofenChangePwd", this::changePassword);
		server.route("/userapi/getSlimnum", r -> slimnum(r.user()));
		server.route("/userapi/signInUserDay", this::signIn);
		server.route("/weightapi/saveWeight", this::saveWeight);
		server.route("/weightapi/delWeight", this::delWeight);
		server.route("/weightapi/monthWeights", this::monthWeights);
		server.route("/foodsapi/getlistforkey", r -> foods(r, r.opt("key", "")));
		server.route("/otherapi/searchEnergy", r -> foods(r, r.opt("key", r.opt("keyword", ""))));
		server.route("/sportapi/postlistforkey", this::sports);
		server.route("/foodsapi/getfoodinfo", r -> detail(server.catalog.foods, r.optLong("foodId", -1), "食物不存在"));
		server.route("/sportapi/getSport", r -> detail(server.catalog.sports, r.optLong("id", r.optLong("foodId", -1)), "运动不存在"));
		server.route("/api/xikanglogin", this::login);
		// the older profile: user, plan and questionnaire as the older screens send them
		server.route("/userapi/getUserinfoPlanQa", this::profile);
		server.route("/userapi/saveUserinfo", r -> save(r, "user", r.get("data") != null ? "data" : null));
		server.route("/api/uploaduserinfo", r -> save(r, "user", "data"));
		server.route("/userapi/saveUserPlan", r -> save(r, "plan", "data"));
		server.route("/userapi/updateUserPlan", r -> save(r, "plan", "data"));
		server.route("/api/uploadplan", r -> save(r, "plan", "data"));
		server.route("/userapi/saveUserQA", r -> save(r, "qa", "option"));
		server.route("/api/uploadreason", r -> save(r, "qa", "option"));
		server.route("/userapi/saveUserinfoPlanQa", this::saveAll);
		server.route("/api/uploaduserinfoplanqa", this::saveAll);
		server.route("/userapi/setAvatarNickname", this::avatarNickname);
		server.route("/api/uploadavatarnickname", this::avatarNickname);
		server.route("/otherapi/SaveUserManifesto", this::manifesto);
		server.route("/userapi/bindData", r -> obj("did", r.need("did"), "uid", slimnum(r.user())));
		// the older records, forecasts, DIY recipes and alarms: kept as sent, listed since a time
		server.route("/recordapi/saveRecord", r -> keep(r, "oldrecord", r.jsonObject("data")));
		server.route("/recordapi/updataRecord", this::updateRecord);
		server.route("/recordapi/deleteRecord", r -> drop(r, "oldrecord", r.need("id")));
		server.route("/recordapi/insertRecord", r -> keepAll(r, "oldrecord", "data"));
		server.route("/recordapi/queryRecord", r -> since(r, "oldrecord", "update"));
		server.route("/recordapi/insertForecast", r -> keep(r, "forecast", r.jsonObject("data")));
		server.route("/recordapi/selectForecast", r -> since(r, "forecast", "update"));
		server.route("/recordapi/saveScale", r -> keep(r, "scale", paramsOf(r)));
		server.route("/recordapi/queryScale", r -> since(r, "scale", "update"));
		server.route("/schemeapi/diySaveScheme", r -> keep(r, "diy", r.get("cookbooks") != null ? r.jsonObject("cookbooks") : r.jsonObject("data")));
		server.route("/schemeapi/diyInsertScheme", r -> keepAll(r, "diy", "data"));
		server.route("/schemeapi/diyupdataScheme", r -> keep(r, "diy", r.jsonObject("data")));
		server.route("/schemeapi/diyQueryScheme", r -> since(r, "diy", r.get("systime") != null ? "systime" : "update"));
		server.route("/schemeapi/diydeleteScheme", this::deleteDiy);
		server.route("/otherapi/saveAlert", r -> keep(r, "alert", paramsOf(r)));
		server.route("/otherapi/saveAlerts", r -> keepAll(r, "alert", "data"));
		server.route("/otherapi/alerts", r -> since(r, "alert", "systime"));
		server.route("/userapi/saveWeights", this::saveWeights);
		server.route("/otherapi/weightCurve", r -> monthWeightsAll(r.user()));
	}

	/** Per account and kind: id -> what was sent, with its id and update time. */
	final Map<String, Map<String, JsonObject>> kept = new java.util.LinkedHashMap<>();
	final Map<String, JsonObject> oldProfiles = new java.util.LinkedHashMap<>();

	private Map<String, JsonObject> kind(Accounts.User u, String kind) {
		return kept.computeIfAbsent(u.xkAccount + ":" + kind, k -> new java.util.LinkedHashMap<>());
	}

	private static JsonObject paramsOf(Req r) {
		JsonObject o = new JsonObject();
		r.params.forEach((k, v) -> {
			if (!k.equals("token")) {
				o.addProperty(k, v);
			}
		});
		return o;
	}

	private JsonObject oldProfile(Accounts.User u) {
		return oldProfiles.computeIfAbsent(u.xkAccount, k -> obj("user", obj("account", u.phone.isEmpty() ? u.email : u.phone,
				"name", u.nickname(), "slimnum", slimnum(u)), "qa", "", "plan", null, "synTime", 0));
	}

	private Object profile(Req r) throws StandInServer.ApiError {
		return oldProfile(r.user());
	}

	/** Saves one part of the older profile from a JSON parameter (the user part may also come as plain fields). */
	private Object save(Req r, String part, String param) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject p = oldProfile(u);
		if (part.equals("qa")) {
			p.addProperty("qa", r.need(param));
		} else if (param == null) {
			JsonObject user = p.getAsJsonObject("user");
			paramsOf(r).entrySet().forEach(e -> user.add(e.getKey(), e.getValue()));
		} else {
			JsonObject data = r.jsonObject(param);
			if (part.equals("user") && p.get("user").isJsonObject()) {
				data.entrySet().forEach(e -> p.getAsJsonObject("user").add(e.getKey(), e.getValue()));
			} else {
				p.add(part, data);
			}
		}
		p.addProperty("synTime", StandInServer.now());
		return p.get("synTime");
	}

	private Object saveAll(Req r) throws StandInServer.ApiError {
		JsonObject p = oldProfile(r.user());
		if (r.get("user") != null) {
			p.add("user", r.jsonObject("user"));
		}
		if (r.get("plan") != null) {
			p.add("plan", r.jsonObject("plan"));
		}
		if (r.get("qa") != null) {
			p.addProperty("qa", r.get("qa"));
		}
		p.addProperty("synTime", StandInServer.now());
		return p.get("synTime");
	}

	private Object avatarNickname(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String nickname = r.opt("nickname", u.nickname()).trim();
		for (Accounts.User x : server.accounts.users.values()) {
			if (x != u && x.nickname().equals(nickname)) {
				throw new StandInServer.ApiError("007", "昵称已被使用");
			}
		}
		u.profile.addProperty("nickname", nickname);
		u.profile.addProperty("avatar", r.opt("avatar", u.avatar()));
		return obj("nickname", nickname, "avatar", u.avatar());
	}

	private Object manifesto(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String m = r.need("manifesto");
		if (m.length() > 60) {
			throw new StandInServer.ApiError("003", "宣言过长");
		}
		u.profile.addProperty("manifesto", m);
		return m;
	}

	/** Keeps an item; an item that carries the id of a kept one replaces it. data = its id. */
	private Object keep(Req r, String kind, JsonObject item) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String id = item.has("id") && kind(u, kind).containsKey(item.get("id").getAsString()) ? item.get("id").getAsString()
				: String.valueOf(server.nextId());
		item.addProperty("id", id);
		item.addProperty("update_time", StandInServer.now());
		kind(u, kind).put(id, item);
		return id;
	}

	private Object keepAll(Req r, String kind, String param) throws StandInServer.ApiError {
		com.google.gson.JsonElement e = r.json(param);
		JsonArray ids = new JsonArray();
		if (e.isJsonArray()) {
			for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonObject()) {
					ids.add((String) keep(r, kind, x.getAsJsonObject()));
				}
			}
		} else if (e.isJsonObject()) {
			ids.add((String) keep(r, kind, e.getAsJsonObject()));
		} else {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		return ids;
	}

	private Object updateRecord(Req r) throws StandInServer.ApiError {
		JsonObject data = r.jsonObject("data");
		if (!data.has("id") || !kind(r.user(), "oldrecord").containsKey(data.get("id").getAsString())) {
			throw new StandInServer.ApiError("010", "记录不存在");
		}
		return keep(r, "oldrecord", data);
	}

	private Object drop(Req r, String kind, String id) throws StandInServer.ApiError {
		if (kind(r.user(), kind).remove(id) == null) {
			throw new StandInServer.ApiError("010", "记录不存在");
		}
		return id;
	}

	private Object deleteDiy(Req r) throws StandInServer.ApiError {
		String ids = r.get("cidList") != null ? r.get("cidList") : r.need("id");
		JsonArray done = new JsonArray();
		for (String id : ids.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
			if (!id.trim().isEmpty()) {
				done.add((String) drop(r, "diy", id.trim()));
			}
		}
		return done;
	}

	private Object since(Req r, String kind, String param) throws StandInServer.ApiError {
		long t = r.optLong(param, 0);
		JsonArray a = new JsonArray();
		for (JsonObject o : kind(r.user(), kind).values()) {
			if (o.get("update_time").getAsLong() > t) {
				a.add(o);
			}
		}
		return a;
	}

	/** Several weights at once: param = [{day, value}, ...]. */
	private Object saveWeights(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		com.google.gson.JsonElement e = r.json("param");
		if (!e.isJsonArray()) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		int n = 0;
		for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
			JsonObject w = x.getAsJsonObject();
			String day = w.has("day") ? w.get("day").getAsString() : w.get("create_date").getAsString();
			long t = dayStart(day);
			Records.kind(u, "weight").put(t, obj("value", w.get("value").getAsString(), "create_time", t));
			n++;
		}
		return n;
	}

	private Object monthWeightsAll(Accounts.User u) {
		JsonArray a = new JsonArray();
		for (Map.Entry<Long, JsonObject> e : Records.kind(u, "weight").entrySet()) {
			a.add(obj("value", e.getValue().get("value").getAsString(), "create_date", Accounts.dateTime(e.getKey()).substring(0, 10),
					"update_time", String.valueOf(e.getKey())));
		}
		return a;
	}

	private static long slimnum(Accounts.User u) {
		return Long.parseLong(u.xkAccount.replace("_xk", ""));
	}

	private Object login(Req r) throws StandInServer.ApiError {
		String account = r.need("account").trim();
		Accounts.User u = server.accounts.find(account);
		if (u == null) {
			throw new StandInServer.ApiError("002", "用户不存在");
		}
		if (!u.password.equals(r.need("password"))) {
			throw new StandInServer.ApiError("013", "账号或密码错误");
		}
		String token = server.accounts.issueToken(u, null);
		return obj("token", token, "needBind", 0, "uid", slimnum(u), "slimnum", slimnum(u));
	}

	private Object regist(Req r) throws StandInServer.ApiError {
		String account = r.need("account").trim();
		String pwd = r.need("pwd");
		if (!Accounts.isPhone(account) && !Accounts.isEmail(account)) {
			throw new StandInServer.ApiError("003", "请输入正确的手机号或邮箱");
		}
		if (pwd.length() < 6 || pwd.length() > 16) {
			throw new StandInServer.ApiError("003", "密码长度为6-16位");
		}
		if (server.accounts.find(account) != null) {
			throw new StandInServer.ApiError("012", "该账号已注册");
		}
		Accounts.User u = server.accounts.create(account, pwd);
		String token = server.accounts.issueToken(u, null);
		return obj("token", token, "needBind", 0, "uid", slimnum(u), "slimnum", slimnum(u));
	}

	private Object changePassword(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (!u.password.equals(r.need("oldPwd"))) {
			throw new StandInServer.ApiError("013", "原密码错误");
		}
		String neu = r.need("newPwd");
		if (neu.length() < 6 || neu.length() > 16) {
			throw new StandInServer.ApiError("003", "密码长度为6-16位");
		}
		u.password = neu;
		return "密码修改成功";
	}

	private Object signIn(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String date = r.opt("date", Accounts.today());
		if (!date.matches("\\d{4}-\\d{2}-\\d{2}")) {
			throw new StandInServer.ApiError("003", "日期格式错误");
		}
		u.insistDays.add(date);
		return u.insistDays.size();
	}

	/** A day (yyyy-MM-dd) as the seconds of its start, the key the new generation's weight records use too. */
	private static long dayStart(String day) throws StandInServer.ApiError {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day).getTime() / 1000;
		} catch (ParseException e) {
			throw new StandInServer.ApiError("003", "日期格式错误");
		}
	}

	private Object saveWeight(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String day = r.need("day");
		String value = r.need("value");
		try {
			double v = Double.parseDouble(value);
			if (v < 20 || v > 300) {
				throw new NumberFormatException();
			}
		} catch (NumberFormatException e) {
			throw new StandInServer.ApiError("003", "体重数值错误");
		}
		long t = dayStart(day);
		Records.kind(u, "weight").put(t, obj("value", value, "create_time", t));
		return value;
	}

	private Object delWeight(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long t = dayStart(r.need("day"));
		if (Records.kind(u, "weight").subMap(t, true, t + 86399, true).isEmpty()) {
			throw new StandInServer.ApiError("010", "记录不存在");
		}
		Records.kind(u, "weight").subMap(t, true, t + 86399, true).clear();
		return r.get("day");
	}

	private Object monthWeights(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long from;
		long to;
		if (r.get("month") != null) {
			String m = r.get("month");
			if (!m.matches("\\d{4}-\\d{2}")) {
				throw new StandInServer.ApiError("003", "月份格式错误");
			}
			from = dayStart(m + "-01");
			java.time.YearMonth ym = java.time.YearMonth.parse(m);
			to = dayStart(ym.atEndOfMonth().toString()) + 86399;
		} else {
			from = dayStart(r.need("start_date"));
			to = dayStart(r.need("end_date")) + 86399;
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<Long, JsonObject> e : Records.kind(u, "weight").subMap(from, true, to, true).entrySet()) {
			String d = Accounts.dateTime(e.getKey()).substring(0, 10);
			a.add(obj("value", e.getValue().get("value").getAsString(), "create_date", d, "update_time", String.valueOf(e.getKey())));
		}
		return a;
	}

	private Object foods(Req r, String key) {
		List<JsonObject> found = Catalog.match(server.catalog.foods, key.trim());
		List<com.google.gson.JsonElement> out = new ArrayList<>();
		for (JsonObject f : found) {
			out.add(obj("foodId", f.get("id"), "foodName", f.get("name"), "foodLogo", f.get("logo"), "foodEnergy", f.get("calorie"),
					"foodEnergyUnit", "大卡/100克"));
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("pageSize", 20));
	}

	private Object sports(Req r) {
		List<JsonObject> found = Catalog.match(server.catalog.sports, r.opt("key", "").trim());
		List<com.google.gson.JsonElement> out = new ArrayList<>();
		for (JsonObject s : found) {
			out.add(obj("id", s.get("id"), "name", s.get("name"), "mets", s.get("mets"), "unit", s.get("unit"),
					"need_time", s.get("need_time"), "type_name", s.get("type_name")));
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("pageSize", 20));
	}

	private Object detail(Map<Long, JsonObject> items, long id, String missing) throws StandInServer.ApiError {
		JsonObject o = items.get(id);
		if (o == null) {
			throw new StandInServer.ApiError("004", missing);
		}
		return o.deepCopy();
	}
}
