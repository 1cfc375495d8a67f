// Stands in for the app's own server, which can't be had: accounts, SMS codes, tokens, profile and plan.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import static standin.StandInServer.obj;

/** Accounts with the SMS-code step, log-in tokens it issues and checks, and each user's profile and plan. */
class Accounts {

	/** One account and everything the server holds for it. */
	static class User {
		String xkAccount;
		String phone = "";
		String email = "";
		String password;
		JsonObject profile = new JsonObject();
		boolean imported;
		/** Records by kind (record, weight, circumference, habit, fat, scheme), keyed by create_time. */
		final Map<String, TreeMap<Long, JsonObject>> records = new LinkedHashMap<>();
		final TreeSet<String> insistDays = new TreeSet<>();
		final Map<String, JsonObject> alarms = new LinkedHashMap<>();
		JsonObject auth;
		String invitedBy;
		String defaultAvatar;

		String nickname() {
			return profile.get("nickname").getAsString();
		}

		/** The picture of the user's face: the uploaded one, else the stand-in's plain default. */
		String avatar() {
			String a = profile.get("avatar").getAsString();
			return a.isEmpty() && defaultAvatar != null ? defaultAvatar : a;
		}
	}

	private final StandInServer server;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, User> tokens = new LinkedHashMap<>();
	/** Tokens replaced by a log-in on another device: these get "015". */
	final Map<String, String> replaced = new LinkedHashMap<>();
	final Map<String, String> smsCodes = new LinkedHashMap<>();
	/** When each token was issued (seconds); a token lives TOKEN_DAYS days. */
	final Map<String, Long> issued = new LinkedHashMap<>();
	static final int TOKEN_DAYS = 30;
	private final Map<User, String> deviceOf = new LinkedHashMap<>();
	private final Random random = new Random();
	private int seq = 10000;

	Accounts(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.route("/api/sms_send", this::sendSms);
		server.route("/api/register", this::registerAccount);
		server.route("/api/login", this::login);
		server.route("/api/third_party_login", this::thirdPartyLogin);
		server.route("/api/user_info", r -> profileOut(r.user()));
		server.route("/api/modify_user_info", this::modifyUserInfo);
		server.route("/api/modify_password", this::modifyPassword);
		server.route("/api/reset", this::reset);
		server.route("/api/import_scheme", r -> obj("import_scheme", r.user().imported));
		server.route("/api/member_info", r -> obj("xk_account", r.user().xkAccount, "nickname", r.user().nickname()));
		server.route("/api/auth_status", r -> authOf(r.user()));
		server.route("/api/other_auth_status", r -> authOf(byNickname(r.need("nickname"))));
		server.route("/api/auth_add", this::authAdd);
		server.route("/api/invite_get", r -> obj("code", inviteCode(r.user()), "status", r.user().invitedBy == null ? 1 : 0));
		server.route("/api/invite_receive", this::inviteReceive);
	}

	/** The profile with what is computed from the user's records: daily = insisted days. */
	static JsonObject profileOut(User u) {
		JsonObject p = u.profile.deepCopy();
		p.addProperty("daily", u.insistDays.size());
		return p;
	}

	// ---- tokens ----

	User userFor(String token) throws StandInServer.ApiError {
		if (token != null) {
			User u = tokens.get(token);
			if (u != null && issued.get(token) + TOKEN_DAYS * 86400L >= StandInServer.now()) {
				return u;
			}
			if (replaced.containsKey(token)) {
				throw new StandInServer.ApiError("015", "账号已在其他设备登录");
			}
		}
		throw new StandInServer.ApiError("019", "登录已过期，请重新登录");
	}

	/** Issues a new token; the user's older tokens stop working ("015" if the new one is for another device). */
	String issueToken(User u, String device) {
		String old = deviceOf.get(u);
		for (Map.Entry<String, User> e : new ArrayList<>(tokens.entrySet())) {
			if (e.getValue() == u) {
				tokens.remove(e.getKey());
				if (old != null && device != null && !old.equals(device)) {
					replaced.put(e.getKey(), u.xkAccount);
				}
			}
		}
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u);
		issued.put(t, StandInServer.now());
		if (device != null) {
			deviceOf.put(u, device);
		}
		return t;
	}

	// ---- lookups ----

	User find(String account) {
		if (account == null) {
			return null;
		}
		for (User u : users.values()) {
			if (account.equals(u.xkAccount) || account.equals(u.phone) || account.equalsIgnoreCase(u.email)) {
				return u;
			}
		}
		return null;
	}

	User byNickname(String nickname) throws StandInServer.ApiError {
		for (User u : users.values()) {
			if (u.nickname().equals(nickname)) {
				return u;
			}
		}
		throw new StandInServer.ApiError("002", "用户不存在");
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static boolean isEmail(String s) {
		return s != null && s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	static String dateTime(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	private static void checkPassword(String password) throws StandInServer.ApiError {
		if (password.length() < 6 || password.length() > 16) {
			throw new StandInServer.ApiError("003", "密码长度为6-16位");
		}
	}

	User create(String account, String password) {
		User u = new User();
		u.defaultAvatar = server.site.picture("avatar-default.png", 0x90A4AE);
		seq++;
		u.xkAccount = seq + "_xk";
		if (isPhone(account)) {
			u.phone = account;
		} else if (isEmail(account)) {
			u.email = account;
		}
		u.password = password;
		String now = dateTime(StandInServer.now());
		JsonObject p = u.profile;
		p.addProperty("xk_account", u.xkAccount);
		p.addProperty("nickname", "瘦友" + seq);
		p.addProperty("avatar", "");
		p.addProperty("manifesto", "");
		p.addProperty("email", u.email);
		p.addProperty("phone", u.phone);
		p.addProperty("gender", 0);
		p.addProperty("age", 0);
		p.addProperty("birthday", "");
		p.addProperty("height", 0);
		p.addProperty("weight", "");
		p.addProperty("slim_qa", "");
		p.add("slim_bak1", obj("cover", "", "avatar_hd", "", "plan_time", 0));
		p.add("slim_bak0", obj("add_group", false));
		p.addProperty("address", "");
		p.addProperty("labor_level", 0);
		p.addProperty("disease_type", "");
		p.addProperty("crowd_type", 0);
		p.addProperty("date_add", now);
		p.addProperty("date_upd", now);
		p.addProperty("date_reset", now);
		p.addProperty("daily", 0);
		p.addProperty("nickname_enabled", true);
		users.put(u.xkAccount, u);
		return u;
	}

	// ---- routes ----

	private Object sendSms(Req r) throws StandInServer.ApiError {
		String phone = r.need("phone");
		if (!isPhone(phone)) {
			throw new StandInServer.ApiError("003", "手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.err.println("[stand-in] SMS code for " + phone + ": " + code);
		return obj("phone", phone);
	}

	private Object registerAccount(Req r) throws StandInServer.ApiError {
		String account = r.need("account").trim();
		String password = r.need("password");
		String code = r.need("code");
		if (!isPhone(account) && !isEmail(account)) {
			throw new StandInServer.ApiError("003", "请输入正确的手机号或邮箱");
		}
		checkPassword(password);
		if (find(account) != null) {
			throw new StandInServer.ApiError("012", "该账号已注册");
		}
		if (isPhone(account) && !code.equals(smsCodes.get(account))) {
			throw new StandInServer.ApiError("011", "验证码错误");
		}
		smsCodes.remove(account);
		User u = create(account, password);
		return issueToken(u, r.get("device"));
	}

	private Object login(Req r) throws StandInServer.ApiError {
		String account = r.need("account").trim();
		String password = r.need("password");
		User u = find(account);
		if (u == null) {
			throw new StandInServer.ApiError("002", "用户不存在");
		}
		if (!u.password.equals(password)) {
			throw new StandInServer.ApiError("013", "账号或密码错误");
		}
		return issueToken(u, r.get("device"));
	}

	private Object thirdPartyLogin(Req r) throws StandInServer.ApiError {
		String type = r.need("login_type");
		String openid = r.need("openid");
		r.need("access_token");
		String key = type + ":" + openid;
		User u = null;
		for (User x : users.values()) {
			if (key.equals(x.password) && x.phone.isEmpty() && x.email.isEmpty()) {
				u = x;
			}
		}
		if (u == null) {
			u = create(key, key);
		}
		return issueToken(u, r.get("device"));
	}

	private Object modifyUserInfo(Req r) throws StandInServer.ApiError {
		User u = r.user();
		String account = r.get("xk_account");
		if (account != null && !account.isEmpty() && !account.equals(u.xkAccount)) {
			throw new StandInServer.ApiError("005", "没有权限");
		}
		JsonObject data = r.jsonObject("data");
		if (data.has("slim_plan") && data.get("slim_plan").isJsonObject()) {
			JsonObject plan = u.profile.has("slim_plan") && u.profile.get("slim_plan").isJsonObject()
					? u.profile.getAsJsonObject("slim_plan") : new JsonObject();
			merge(plan, data.getAsJsonObject("slim_plan"));
			u.profile.add("slim_plan", plan);
			data.remove("slim_plan");
			u.profile.getAsJsonObject("slim_bak1").addProperty("plan_time", StandInServer.now());
		}
		merge(u.profile, data);
		u.profile.addProperty("age", ageOf(u.profile.get("birthday").getAsString()));
		String upd = dateTime(StandInServer.now());
		u.profile.addProperty("date_upd", upd);
		return upd;
	}

	private static void merge(JsonObject into, JsonObject from) {
		for (Map.Entry<String, JsonElement> e : from.entrySet()) {
			if (e.getKey().equals("xk_account")) {
				continue;
			}
			if (e.getValue().isJsonObject() && into.has(e.getKey()) && into.get(e.getKey()).isJsonObject()) {
				merge(into.getAsJsonObject(e.getKey()), e.getValue().getAsJsonObject());
			} else {
				into.add(e.getKey(), e.getValue());
			}
		}
	}

	static int ageOf(String birthday) {
		if (birthday == null || !birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return 0;
		}
		String t = today();
		int age = Integer.parseInt(t.substring(0, 4)) - Integer.parseInt(birthday.substring(0, 4));
		if (t.substring(5, 10).compareTo(birthday.substring(5, 10)) < 0) {
			age--;
		}
		return Math.max(age, 0);
	}

	private Object modifyPassword(Req r) throws StandInServer.ApiError {
		User u = r.user();
		String old = r.need("old");
		String neu = r.need("new");
		if (!u.password.equals(old)) {
			throw new StandInServer.ApiError("013", "原密码错误");
		}
		checkPassword(neu);
		u.password = neu;
		return "密码修改成功";
	}

	private Object reset(Req r) throws StandInServer.ApiError {
		User u = r.user();
		u.profile.remove("slim_plan");
		u.profile.addProperty("weight", "");
		u.profile.getAsJsonObject("slim_bak1").addProperty("plan_time", 0);
		u.profile.addProperty("date_reset", dateTime(StandInServer.now()));
		TreeMap<Long, JsonObject> scheme = u.records.get("scheme");
		if (scheme != null) {
			scheme.clear();
		}
		return u.profile.get("date_reset").getAsString();
	}

	private JsonObject authOf(User u) {
		if (u.auth != null) {
			return u.auth;
		}
		// 0: not applied (the screens open the application form), province and city as numbers the bean reads
		return obj("status", 0, "role", new com.google.gson.JsonArray(), "city", 0, "province", 0, "company", "", "position", "", "extra", "");
	}

	private Object authAdd(Req r) throws StandInServer.ApiError {
		User u = r.user();
		JsonObject a = new JsonObject();
		for (String k : new String[] {"name", "phone", "card", "province", "city", "company", "position", "id_pic", "job_pic"}) {
			a.addProperty(k, r.need(k));
		}
		// 1: under review (the result screen's "waiting"); the answer is the submit's data, "0" only when not taken
		a.addProperty("status", 1);
		a.add("role", new com.google.gson.JsonArray());
		a.addProperty("extra", "");
		u.auth = a;
		return "1";
	}

	/** At least five characters (36^4 and up): the invite page refuses shorter codes. */
	private String inviteCode(User u) {
		return Integer.toString(Integer.parseInt(u.xkAccount.replace("_xk", "")) * 7 + 13 + 1679616, 36).toUpperCase();
	}

	private Object inviteReceive(Req r) throws StandInServer.ApiError {
		User u = r.user();
		String code = r.need("code").trim().toUpperCase();
		if (u.invitedBy != null) {
			throw new StandInServer.ApiError("007", "您已领取过邀请奖励");
		}
		if (inviteCode(u).equals(code)) {
			return obj("code", code, "status", 2);
		}
		for (User x : users.values()) {
			if (x != u && inviteCode(x).equals(code)) {
				u.invitedBy = x.xkAccount;
				return obj("code", code, "status", 1);
			}
		}
		return obj("code", code, "status", 0);
	}
}
