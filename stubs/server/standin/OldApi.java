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
