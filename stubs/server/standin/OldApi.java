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
		server.route("/userapi/getSlimnum", r -> obj("slimnum", slimnum(r.user()), "uid", uid(r.user())));
		server.route("/userapi/signInUserDay", this::signIn);
		server.route("/weightapi/saveWeight", this::saveWeight);
		server.route("/weightapi/delWeight", this::delWeight);
		server.route("/weightapi/monthWeights", this::monthWeights);
		server.route("/foodsapi/getlistforkey", r -> foods(r, r.opt("key", "")));
		server.route("/otherapi/searchEnergy", r -> foods(r, r.opt("key", r.opt("keyword", ""))));
		server.route("/sportapi/postlistforkey", this::sports);
		server.route("/foodsapi/getfoodinfo", this::foodInfo);
		server.route("/sportapi/getSport", this::sportInfo);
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
		server.route("/userapi/bindData", r -> obj("did", r.need("did"), "uid", uid(r.user())));
		// the older records, forecasts, DIY recipes and alarms: kept as sent, listed since a time
		server.route("/recordapi/saveRecord", r -> keep(r, "oldrecord", r.jsonObject("data")));
		server.route("/recordapi/updataRecord", this::updateRecord);
		server.route("/recordapi/deleteRecord", r -> drop(r, "oldrecord", r.need("id")));
		server.route("/recordapi/insertRecord", r -> keepAll(r, "oldrecord", "data"));
		// RecordDownloadTask reads {record:[...]}
		server.route("/recordapi/queryRecord", r -> obj("record", since(r, "oldrecord", "update")));
		server.route("/recordapi/insertForecast", this::saveForecasts);
		// ForecastManager reads {forecast:[...], update}
		server.route("/recordapi/selectForecast", r -> obj("forecast", since(r, "forecast", "update"), "update", StandInServer.now()));
		server.route("/recordapi/saveScale", r -> keep(r, "scale", paramsOf(r)));
		server.route("/recordapi/queryScale", this::scale);
		// RecipeDiyManager reads {id}, DiyRecipeListActivity {scheme:[...], update}
		server.route("/schemeapi/diySaveScheme", r -> obj("id", keep(r, "diy", r.get("cookbooks") != null ? r.jsonObject("cookbooks") : r.jsonObject("data"))));
		server.route("/schemeapi/diyInsertScheme", r -> keepAll(r, "diy", "data"));
		server.route("/schemeapi/diyupdataScheme", r -> keep(r, "diy", r.jsonObject("data")));
		server.route("/schemeapi/diyQueryScheme", r -> obj("scheme", since(r, "diy", r.get("systime") != null ? "systime" : "update"), "update", StandInServer.now()));
		server.route("/schemeapi/diydeleteScheme", this::deleteDiy);
		server.route("/otherapi/saveAlert", r -> keep(r, "alert", paramsOf(r)));
		// DataSyncManager reads a string: the ids kept, joined by ','
		server.route("/otherapi/saveAlerts", r -> String.join(",", ((JsonArray) keepAll(r, "alert", "data")).asList().stream()
				.map(com.google.gson.JsonElement::getAsString).toList()));
		server.route("/otherapi/alerts", r -> since(r, "alert", "systime"));
		server.route("/userapi/saveWeights", this::saveWeights);
		server.route("/otherapi/weightCurve", r -> weightCurve(r.user()));
		// the older reading (operations), PK votes and stars, from the reading the new screens get too
		// OperManager reads the latest of each module (jfzs, lizhi, ydtj, mrss, pk) and the flexible ones (lhyy)
		server.route("/otherapi/yunying", r -> obj("jfzs", latest("jfzs"), "lizhi", latest("lizhi"), "ydtj", latest("ydtj"),
				"mrss", latest("mrss"), "pk", pk(r), "lhyy", operations("lhyy", 1, 20)));
		server.route("/otherapi/tips", r -> operations(r.opt("type", "jfzs"), 1, 10));
		// 更多's pages of 10 leave out the module's latest: yunying hands it as Home's real-time row, which the list never keeps
		server.route("/otherapi/yunyingMore", r -> {
			JsonArray a = operations(r.opt("cate", "jfzs"), 1, Integer.MAX_VALUE);
			a.remove(latest(r.opt("cate", "jfzs")));
			return StandInServer.page(a.asList(), r.optInt("p", 1), 10);
		});
		server.route("/otherapi/getYunying", this::operation);
		server.route("/otherapi/yunyingPage", this::operationPage);
		server.route("/otherapi/getPK", this::pk);
		server.route("/otherapi/pkvote", this::pkVote);
		server.route("/otherapi/saveStars", this::saveStar);
		server.route("/otherapi/selectStar", this::stars);
		server.route("/otherapi/setDxrs", r -> count(r, "dxrs:" + r.need("nid")));
		server.route("/otherapi/statistics", r -> count(r, "stat:" + r.need("nid") + ":" + r.opt("type", "")));
		server.route("/otherapi/increaseAppDowloadTimes2", r -> count(r, "app:" + r.need("appid")));
		server.route("/otherapi/sounds", r -> obj("sounds", "", "version", "0"));
		server.route("/otherapi/getIndexpic", r -> new JsonObject());
		server.route("/messageapi/getNewCooperation", r -> new JsonArray());
		// the older group searches and schemes, from the same data set
		server.route("/foodsapi/getlistforgroup", this::foodGroup);
		server.route("/sportapi/postlistforgroup", this::sportGroup);
		server.route("/schemeapi/getScheme", this::program);
		server.route("/schemeapi/get_rand_foodfangan", r -> server.catalog.foodSchemesFor(r.optInt("type_id", 0), 3, 60));
		server.route("/schemeapi/get_rand_sportfangan", r -> server.catalog.sportSchemeFor(60, true));
		// the older teams, day tasks and small lookups (the ServerUrl fields under /api/)
		server.route("/api/searchfriend", r -> obj("user", userBean(server.accounts.find(friend(r)), r.userOrNull())));
		server.route("/api/invitefriend", this::invite);
		server.route("/api/setteamleave", this::leave);
		server.route("/api/setteamslogan", this::slogan);
		server.route("/api/getgroupinfo", r -> obj("group", team(r.user())));
		server.route("/api/checkgroup", r -> obj("has", teamOf.containsKey(r.user().xkAccount) ? 1 : 0, "team_nu", teamSize(r.user())));
		server.route("/api/finddaytasks", r -> dayTasks(r.user()));
		server.route("/api/completetasks", this::completeTasks);
		server.route("/api/cleartasks", r -> {
			kind(r.user(), "task").clear();
			return 0;
		});
		server.route("/api/getteammembertask", this::teamTasks);
		server.route("/api/getfriendtask", r -> StandInServer.page(new ArrayList<com.google.gson.JsonElement>(
				kind(server.accounts.find(friend(r)), "task").values()), r.optInt("p", 1), 20));
		server.route("/api/getslimday", r -> slimDay(r.user()));
		server.route("/api/getstarnum", r -> server.community.stars.getOrDefault(r.user().xkAccount, new java.util.HashSet<>()).size());
		server.route("/api/getknowledge", r -> obj("knowledge", dayKnowledge(r.optInt("slimDay", 1))));
		server.route("/api/getlizhi", r -> obj("lizhi", dayLizhi(r.optInt("slimDay", 1))));
		server.route("/api/getnewbulletins", r -> new JsonArray());
		server.route("/api/adlist", r -> new JsonArray());
		server.route("/api/adclicknum", r -> count(r, "ad:" + r.opt("id", "")));
		server.route("/api/uploadphoto", r -> keep(r, "photo", obj("photo", r.need("photo"))));
		server.route("/api/getcyvofenaccount", r -> obj("xk_account", r.user().xkAccount, "xk_password", ""));
		server.route("/cookbookapi/fetch_new", r -> obj("cookbookNum", 0, "hasNewCookbook", 0, "cookbooks", new JsonArray(),
				"deletedCookbooksNum", 0, "deletedCookbookIdArr", ""));
	}

	final Map<String, Integer> counts = new java.util.LinkedHashMap<>();
	/** account -> team id; team id -> {id, slogan, leader, members}. */
	final Map<String, String> teamOf = new java.util.LinkedHashMap<>();
	final Map<String, JsonObject> teams = new java.util.LinkedHashMap<>();
	private static final int TEAM_MAX = 5;

	private String friend(Req r) throws StandInServer.ApiError {
		String n = r.need("slimnum").trim();
		Accounts.User u = n.matches("\\d{3,18}") ? server.accounts.find(Long.parseLong(n) / 100 + "_xk") : null;
		if (u == null || slimnum(u) != Long.parseLong(n)) {
			throw new StandInServer.ApiError("002", "用户不存在");
		}
		return u.xkAccount;
	}

	private int teamSize(Accounts.User u) {
		String t = teamOf.get(u.xkAccount);
		return t == null ? 0 : teams.get(t).getAsJsonArray("members").size();
	}

	private JsonObject userBean(Accounts.User u, Accounts.User me) {
		return obj("slimnum", String.valueOf(slimnum(u)), "status", teamOf.containsKey(u.xkAccount) ? "1" : "0",
				"self", u == me ? "1" : "0", "team_nu", String.valueOf(teamSize(u)), "avatar", u.avatar(), "nickname", u.nickname());
	}

	private JsonObject team(Accounts.User u) throws StandInServer.ApiError {
		String t = teamOf.get(u.xkAccount);
		if (t == null) {
			throw new StandInServer.ApiError("004", "还没有加入小组");
		}
		JsonObject team = teams.get(t).deepCopy();
		JsonArray members = new JsonArray();
		for (com.google.gson.JsonElement m : teams.get(t).getAsJsonArray("members")) {
			members.add(userBean(server.accounts.users.get(m.getAsString()), u));
		}
		team.add("members", members);
		return team;
	}

	private Object invite(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String f = friend(r);
		if (f.equals(u.xkAccount)) {
			throw new StandInServer.ApiError("003", "不能邀请自己");
		}
		if (teamOf.containsKey(f)) {
			throw new StandInServer.ApiError("007", "对方已经在小组中");
		}
		String t = teamOf.get(u.xkAccount);
		if (t == null) {
			t = String.valueOf(server.nextId());
			teams.put(t, obj("id", t, "slogan", "", "leader", u.xkAccount, "members", StandInServer.arr(List.of(new com.google.gson.JsonPrimitive(u.xkAccount)))));
			teamOf.put(u.xkAccount, t);
		}
		JsonArray members = teams.get(t).getAsJsonArray("members");
		if (members.size() >= TEAM_MAX) {
			throw new StandInServer.ApiError("005", "小组人数已满");
		}
		members.add(f);
		teamOf.put(f, t);
		return members.size();
	}

	private Object leave(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String t = teamOf.remove(u.xkAccount);
		if (t == null) {
			throw new StandInServer.ApiError("004", "还没有加入小组");
		}
		JsonArray members = teams.get(t).getAsJsonArray("members");
		members.remove(new com.google.gson.JsonPrimitive(u.xkAccount));
		if (members.size() <= 1) {
			for (com.google.gson.JsonElement m : members) {
				teamOf.remove(m.getAsString());
			}
			teams.remove(t);
		}
		return 0;
	}

	private Object slogan(Req r) throws StandInServer.ApiError {
		String t = teamOf.get(r.user().xkAccount);
		if (t == null) {
			throw new StandInServer.ApiError("004", "还没有加入小组");
		}
		String c = r.need("content").trim();
		if (c.length() > 30) {
			throw new StandInServer.ApiError("003", "口号过长");
		}
		teams.get(t).addProperty("slogan", c);
		return c;
	}

	/** The task types the user has done today, joined by ',' (TaskManager keeps them as the user's task_ids). */
	private String dayTasks(Accounts.User u) {
		String today = Accounts.today();
		java.util.Set<String> types = new java.util.LinkedHashSet<>();
		for (JsonObject d : kind(u, "task").values()) {
			if (d.has("type_id") && today.equals(d.get("day").getAsString())) {
				types.add(d.get("type_id").getAsString());
			}
		}
		return String.join(",", types);
	}

	/**
	 * params = the done task logs as TaskManager sends them, "taskId_typeId_stageId_dayId_seconds[_value]" joined by
	 * ';': kept as done today; answers the sync time and the user's stars (one a task done).
	 */
	private Object completeTasks(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		for (String log : r.need("params").split(";")) {
			String[] f = log.split("_");
			if (f.length < 5) {
				throw new StandInServer.ApiError("003", "参数格式错误");
			}
			keep(r, "task", obj("task_id", f[0], "type_id", f[1], "stage_id", f[2], "slimday", f[3], "time", f[4],
					"value", f.length > 5 ? f[5] : "", "day", Accounts.today()));
		}
		return obj("syntime", StandInServer.now(), "starNum", kind(u, "task").size());
	}

	private Object teamTasks(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		List<com.google.gson.JsonElement> out = new ArrayList<>();
		String t = teamOf.get(u.xkAccount);
		if (t != null) {
			for (com.google.gson.JsonElement m : teams.get(t).getAsJsonArray("members")) {
				for (JsonObject d : kind(server.accounts.users.get(m.getAsString()), "task").values()) {
					JsonObject c = d.deepCopy();
					c.addProperty("slimnum", String.valueOf(slimnum(server.accounts.users.get(m.getAsString()))));
					out.add(c);
				}
			}
		}
		return StandInServer.page(out, r.optInt("p", 1), 20);
	}

	private long slimDay(Accounts.User u) {
		String reset = u.profile.get("date_reset").getAsString().substring(0, 10);
		return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.parse(reset), java.time.LocalDate.now()) + 1;
	}

	private JsonObject dayReading(String type, int day) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : server.activities.reading) {
			if (o.get("type").getAsString().equals(type)) {
				list.add(o);
			}
		}
		return list.isEmpty() ? null : list.get(Math.floorMod(day - 1, list.size()));
	}

	/** The day knowledge tasks ask: title, text, question, the options joined by "&&" and the right option's index. */
	private static final String[][] KNOWLEDGE = {
			{"少吃多餐真的有效吗？", "把一天的食物分成几餐吃，每餐吃得少，饥饿感更轻，总热量更容易控制。", "少吃多餐的前提是什么？",
					"每餐吃得更多&&一天总热量不增加&&只吃水果", "1"},
			{"喝水与减肥", "每天喝足够的水有助于代谢，饭前喝一杯水还能减少进食量。", "成年人每天大约需要喝多少水？",
					"约1500到1700毫升&&约300毫升&&不渴就不用喝", "0"},
			{"早餐要不要吃？", "不吃早餐容易在午餐时吃得过多，一份含蛋白质和粗粮的早餐更利于控制体重。", "减肥期间早餐应该怎样吃？",
					"不吃&&只喝咖啡&&有蛋白质和粗粮", "2"}};
	/** A plain picture the day items show (a solid 4x4 PNG). */
	private static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAIAAAAmkwkpAAAAEElEQVR4nGPI2uADRwzEcQBH8hZhp1v1cAAAAABJRU5ErkJggg==");

	/** The picture of an item, served under /files/ (the knowledge and inspiration tasks show it). */
	private String picture(String name) {
		server.files.put(name, PICTURE);
		return "http://127.0.0.1:" + server.port() + "/files/" + name;
	}

	/** The knowledge of the slim day (KlgBean.Klg): the days go round the items held. */
	private JsonObject dayKnowledge(int day) {
		int i = Math.floorMod(day - 1, KNOWLEDGE.length);
		String[] k = KNOWLEDGE[i];
		return obj("id", String.valueOf(i + 1), "title", k[0], "img", picture("knowledge-" + (i + 1) + ".png"), "content", k[1],
				"question", k[2], "answers", k[3], "answerNum", k[4]);
	}

	/** The inspiration picture of the slim day (LizhiBean.Lizhi), from the inspiration reading held. */
	private JsonObject dayLizhi(int day) throws StandInServer.ApiError {
		JsonObject o = dayReading("lizhi", day);
		if (o == null) {
			throw new StandInServer.ApiError("004", "暂无励志内容");
		}
		return obj("id", o.get("nid").getAsString(), "img", picture("lizhi-" + o.get("nid").getAsString() + ".png"));
	}

	private Object count(Req r, String key) {
		return counts.merge(key, 1, Integer::sum);
	}

	private JsonObject operationOf(JsonObject o) {
		// an article without an address of its own is read on the page this server makes of it
		String url = o.get("url").getAsString().isEmpty()
				? "http://127.0.0.1:" + server.port() + "/otherapi/yunyingPage?nid=" + o.get("nid").getAsString() : o.get("url").getAsString();
		JsonObject p = obj("nid", o.get("nid"), "title", o.get("title"), "module_name", MODULES.getOrDefault(o.get("type").getAsString(),
				o.get("type").getAsString()), "content", o.get("title"), "contenturl", url, "count", o.get("pv"), "stars", o.get("star"),
				"dexingrenshu", "0");
		// the knowledge article's quiz (Operation.getKnowlegdeWithParser)
		for (String k : new String[] {"field_question_value", "field_answers_value", "field_zhengda_value"}) {
			if (o.has(k)) {
				p.add(k, o.get(k));
			}
		}
		return p;
	}

	/** The module names the older list shows (OperItem's title) by the reading's type. */
	private static final java.util.Map<String, String> MODULES = java.util.Map.of("jfzs", "减肥知识", "lizhi", "每日励志",
			"ydtj", "运动推荐", "mrss", "名人瘦瘦", "pk", "大家来PK");

	/** The first item held of a module, or null. */
	private JsonObject latest(String type) {
		JsonArray a = operations(type, 1, 1);
		return a.size() > 0 ? a.get(0).getAsJsonObject() : null;
	}

	/** The article's page (an older operation's contenturl). */
	private Object operationPage(Req r) throws StandInServer.ApiError {
		String title = readingItem(r.need("nid")).get("title").getAsString();
		return new StandInServer.Raw("text/html; charset=utf-8",
				("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>")
						.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	private JsonArray operations(String type, int page, int size) {
		JsonArray a = new JsonArray();
		for (JsonObject o : server.activities.reading) {
			if (o.get("type").getAsString().equals(type)) {
				a.add(operationOf(o));
			}
		}
		return StandInServer.page(new ArrayList<com.google.gson.JsonElement>(a.asList()), page, size);
	}

	private JsonObject readingItem(String nid) throws StandInServer.ApiError {
		for (JsonObject o : server.activities.reading) {
			if (o.get("nid").getAsString().equals(nid)) {
				return o;
			}
		}
		throw new StandInServer.ApiError("004", "文章不存在");
	}

	private Object operation(Req r) throws StandInServer.ApiError {
		JsonObject o = readingItem(r.need("id"));
		return "pk".equals(o.get("type").getAsString()) ? pkOf(o, r.userOrNull()) : operationOf(o);
	}

	private JsonObject pkOf(JsonObject o, Accounts.User u) {
		JsonObject p = operationOf(o);
		int[] v = server.community.votes.getOrDefault(o.get("nid").getAsString(), new int[2]);
		p.addProperty("voted", u != null && server.community.likes.contains("vote:" + o.get("nid").getAsString() + ":" + u.xkAccount) ? 1 : 0);
		p.addProperty("pic", "");
		for (String k : new String[] {"zfgd", "ffgd", "jzrq", "xbdh"}) {
			p.add(k, o.get(k));
		}
		p.addProperty("zfps", String.valueOf(v[0]));
		p.addProperty("ffps", String.valueOf(v[1]));
		p.addProperty("create_time", o.get("update_time").getAsString());
		p.addProperty("update_time", o.get("update_time").getAsString());
		return p;
	}

	private Object pk(Req r) {
		for (JsonObject o : server.activities.reading) {
			if (o.get("type").getAsString().equals("pk")) {
				return pkOf(o, r.userOrNull());
			}
		}
		return new JsonObject();
	}

	/** A PK vote (value 1 for, 0 against); flag 1 only asks the counts. */
	private Object pkVote(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String nid = r.need("pkid");
		readingItem(nid);
		int[] v = server.community.votes.computeIfAbsent(nid, k -> new int[2]);
		if (!"1".equals(r.get("flag"))) {
			if (!server.community.likes.add("vote:" + nid + ":" + u.xkAccount)) {
				throw new StandInServer.ApiError("007", "已经投过票了");
			}
			v["1".equals(r.get("value")) ? 0 : 1]++;
		}
		return obj("positive", String.valueOf(v[0]), "negative", String.valueOf(v[1]));
	}

	private Object saveStar(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String nid = r.need("nid");
		readingItem(nid);
		java.util.Set<String> st = server.community.stars.computeIfAbsent(u.xkAccount, k -> new java.util.LinkedHashSet<>());
		if (!st.add(nid)) {
			throw new StandInServer.ApiError("007", "已经收集过了");
		}
		return st.size();
	}

	private Object stars(Req r) throws StandInServer.ApiError {
		java.util.Set<String> st = server.community.stars.getOrDefault(r.user().xkAccount, new java.util.LinkedHashSet<>());
		return obj("nids", String.join(",", st), "stars", String.valueOf(st.size()));
	}

	/** Foods of a group: group_id is the category SearchCategryActivity lists (1-10 foods, 94- dishes), type_id the grade (0 all). */
	private Object foodGroup(Req r) {
		int grade = r.optInt("type_id", 0);
		List<com.google.gson.JsonElement> out = new ArrayList<>();
		for (JsonObject f : server.catalog.foodsOfGroup(r.optInt("group_id", 0))) {
			if (grade == 0 || f.get("grade").getAsInt() == grade) {
				out.add(obj("foodId", f.get("id"), "foodName", f.get("name"), "foodLogo", f.get("logo"), "foodEnergy", f.get("calorie"),
						"foodEnergyUnit", "大卡/100克"));
			}
		}
		// order 2 (SearchCategrySubActivity.HEAT) lists by energy, 1 as held
		if ("2".equals(r.get("order"))) {
			out.sort(java.util.Comparator.comparingInt(e -> e.getAsJsonObject().get("foodEnergy").getAsInt()));
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("pageSize", 20));
	}

	private Object sportGroup(Req r) {
		int type = r.optInt("type_id", r.optInt("group_id", 0));
		List<com.google.gson.JsonElement> out = new ArrayList<>();
		for (JsonObject s : server.catalog.sports.values()) {
			if (type == 0 || s.get("type_id").getAsInt() == type) {
				out.add(obj("id", s.get("id"), "name", s.get("name"), "mets", s.get("mets"), "unit", s.get("unit"),
						"need_time", s.get("need_time"), "type_name", s.get("type_name")));
			}
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("pageSize", 20));
	}

	/** The older day program: one diet per meal and the sport scheme, portions from the labor level. */
	private Object program(Req r) {
		int labor = Math.max(1, Math.min(3, r.optInt("labor_level", 1)));
		JsonObject out = new JsonObject();
		String[] meals = {"breakfast", "lunch", "supper", "extm"};
		for (int i = 0; i < meals.length; i++) {
			JsonObject scheme = server.catalog.foodSchemesFor(i + 1, 3, 50 + labor * 10).get(0).getAsJsonObject();
			JsonArray foods = new JsonArray();
			int total = Math.max(1, scheme.get("total_calory").getAsInt());
			for (com.google.gson.JsonElement e : scheme.getAsJsonArray("data")) {
				JsonObject f = e.getAsJsonObject();
				// unit: the food's share of the meal's calories (mScale, in percent) and its grams (mGram), as FoodUnit holds them
				foods.add(obj("id", f.get("id").getAsString(), "foodName", f.get("name"), "calorie", f.get("weight").getAsString(),
						"unit", obj("mScale", String.valueOf(f.get("weight").getAsInt() * 100 / total), "mGram", f.get("calory").getAsString()),
						"remark", ""));
			}
			out.add(meals[i], obj("id", scheme.get("id"), "title", scheme.get("cookbook_name"), "foods", foods, "picture", new JsonArray()));
		}
		out.add("sport", server.catalog.sportSchemeFor(50 + labor * 10, true));
		return out;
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
		JsonObject p = oldProfiles.computeIfAbsent(u.xkAccount, k -> obj("user", obj("account", u.phone.isEmpty() ? u.email : u.phone,
				"uid", uid(u), "slimnum", String.valueOf(slimnum(u)), "create_time", StandInServer.now()), "qa", "", "plan", null, "synTime", 0));
		// The public face follows the account's profile, which the newer screens may have changed.
		JsonObject user = p.getAsJsonObject("user");
		user.addProperty("nickname", u.nickname());
		user.addProperty("avatar", u.avatar());
		return p;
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
		JsonObject user = p.getAsJsonObject("user");
		for (String k : new String[] {"nickname", "avatar"}) {
			if (user.has(k) && user.get(k).isJsonPrimitive()) {
				u.profile.addProperty(k, user.get(k).getAsString());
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

	/**
	 * data = the forecasts of days as the older app sends them (ForecastFoodSportEnergyBase: foodEnergy, sportEnergy, day,
	 * beforehand, localid, serverid); one a day, a day sent again replaces its forecast. Answers "localid_serverid" a
	 * forecast, joined by ','.
	 */
	private Object saveForecasts(Req r) throws StandInServer.ApiError {
		com.google.gson.JsonElement e = r.json("data");
		if (!e.isJsonArray() || e.getAsJsonArray().isEmpty()) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		List<JsonObject> sent = new ArrayList<>();
		for (com.google.gson.JsonElement x : e.getAsJsonArray()) {
			JsonObject f = x.isJsonObject() ? x.getAsJsonObject() : new JsonObject();
			if (!f.has("foodEnergy") || !f.get("foodEnergy").isJsonObject() || !f.has("sportEnergy") || !f.get("sportEnergy").isJsonObject()
					|| !f.has("day") || !f.get("day").getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new StandInServer.ApiError("003", "参数格式错误");
			}
			sent.add(f);
		}
		List<String> pairs = new ArrayList<>();
		for (JsonObject f : sent) {
			for (JsonObject k : kind(r.user(), "forecast").values()) {
				if (k.get("day").getAsString().equals(f.get("day").getAsString())) {
					f.addProperty("id", k.get("id").getAsString());
				}
			}
			String id = (String) keep(r, "forecast", f);
			f.addProperty("serverid", Long.parseLong(id));
			pairs.add((f.has("localid") ? f.get("localid").getAsString() : "0") + "_" + id);
		}
		return String.join(",", pairs);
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

	/** The meal ratio the user saved last (QueryScaleTask reads one object of percentages); null before any. */
	private Object scale(Req r) throws StandInServer.ApiError {
		JsonObject last = null;
		for (JsonObject o : kind(r.user(), "scale").values()) {
			last = o;
		}
		if (last == null) {
			return null;
		}
		JsonObject out = new JsonObject();
		for (String k : new String[] {"breakfast", "lunch", "snack", "supper"}) {
			out.addProperty(k, last.has(k) ? last.get(k).getAsInt() : 0);
		}
		return out;
	}

	/** Several weights at once, as WeightManager encodes them: param = "value_seconds-value_seconds..."; answers the sync time. */
	private Object saveWeights(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		for (String w : r.need("param").split("-")) {
			String[] f = w.split("_");
			if (f.length != 2 || !f[1].matches("\\d+")) {
				throw new StandInServer.ApiError("003", "参数格式错误");
			}
			long t = dayStart(Accounts.dateTime(Long.parseLong(f[1])).substring(0, 10));
			Records.kind(u, "weight").put(t, obj("value", f[0], "create_time", t));
		}
		return StandInServer.now();
	}

	/** The weight curve's ends as WeightCurveParser reads them: the oldest, newest, lowest and highest weight; null before any. */
	private Object weightCurve(Accounts.User u) {
		java.util.TreeMap<Long, JsonObject> w = Records.kind(u, "weight");
		if (w.isEmpty()) {
			return null;
		}
		Map.Entry<Long, JsonObject> min = w.firstEntry();
		Map.Entry<Long, JsonObject> max = w.firstEntry();
		for (Map.Entry<Long, JsonObject> e : w.entrySet()) {
			double v = e.getValue().get("value").getAsDouble();
			if (v < min.getValue().get("value").getAsDouble()) {
				min = e;
			}
			if (v > max.getValue().get("value").getAsDouble()) {
				max = e;
			}
		}
		return obj("oldWeight", weightItem(w.firstEntry(), "date"), "youngWeight", weightItem(w.lastEntry(), "date"),
				"minWeight", weightItem(min, "date"), "maxWeight", weightItem(max, "date"));
	}

	/** A kept weight as the older beans read it: its value, its day as the int date (yyyyMMdd) and its time in seconds. */
	private static JsonObject weightItem(Map.Entry<Long, JsonObject> e, String dateKey) {
		return obj("value", e.getValue().get("value").getAsString(), dateKey, Accounts.dateTime(e.getKey()).substring(0, 10).replace("-", ""),
				"update_time", String.valueOf(e.getKey()));
	}

	/** The older user id: the account's number. */
	private static long uid(Accounts.User u) {
		return Long.parseLong(u.xkAccount.replace("_xk", ""));
	}

	/** The slim number the older app shows: the uid followed by two digits, which SlimUtils.getUidBySlimnum drops. */
	private static long slimnum(Accounts.User u) {
		return uid(u) * 100 + uid(u) % 100;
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
		return obj("token", token, "needBind", 0, "uid", uid(u), "slimnum", slimnum(u));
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
		// RegisterActivity reads data as the new account's token
		return server.accounts.issueToken(server.accounts.create(account, pwd), null);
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

	/** A day as WeightManager sends it, the int date (yyyyMMdd), as the seconds of its start. */
	private static long intDayStart(String day) throws StandInServer.ApiError {
		if (!day.matches("\\d{8}")) {
			throw new StandInServer.ApiError("003", "日期格式错误");
		}
		return dayStart(day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6));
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
		long t = intDayStart(day);
		Records.kind(u, "weight").put(t, obj("value", value, "create_time", t));
		return value;
	}

	/** day = one or more int dates joined by '_' (WeightManager.encodeDeletedLogsParams). */
	private Object delWeight(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		List<Long> days = new ArrayList<>();
		for (String d : r.need("day").split("_")) {
			long t = intDayStart(d);
			if (Records.kind(u, "weight").subMap(t, true, t + 86399, true).isEmpty()) {
				throw new StandInServer.ApiError("010", "记录不存在");
			}
			days.add(t);
		}
		for (long t : days) {
			Records.kind(u, "weight").subMap(t, true, t + 86399, true).clear();
		}
		return r.get("day");
	}

	private Object monthWeights(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long from;
		long to;
		if (r.get("month") != null) {
			// the calendar (DateGridView) sends yyyyMM, WeightManager's Calendar overload yyyy-MM
			String m = r.get("month");
			if (!m.matches("\\d{4}-?\\d{2}")) {
				throw new StandInServer.ApiError("003", "月份格式错误");
			}
			java.time.YearMonth ym = java.time.YearMonth.of(Integer.parseInt(m.substring(0, 4)), Integer.parseInt(m.substring(m.length() - 2)));
			from = dayStart(ym.atDay(1).toString());
			to = dayStart(ym.atEndOfMonth().toString()) + 86399;
		} else {
			// WeightManager.syncDateNetLogs sends the range as int dates (yyyyMMdd)
			from = intDayStart(r.need("start_date"));
			to = intDayStart(r.need("end_date")) + 86399;
		}
		JsonArray a = new JsonArray();
		for (Map.Entry<Long, JsonObject> e : Records.kind(u, "weight").subMap(from, true, to, true).entrySet()) {
			a.add(weightItem(e, "create_date"));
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

	/** The food's page as FoodInfoActivity reads it: a list holding the one food (FoodDownInfo). */
	private Object foodInfo(Req r) throws StandInServer.ApiError {
		JsonObject f = (JsonObject) detail(server.catalog.foods, r.optLong("foodId", -1), "食物不存在");
		JsonArray out = new JsonArray();
		out.add(obj("foodId", f.get("id"), "foodName", f.get("name"), "foodLogo", f.get("logo"), "foodNutri", f.get("nutri"),
				"foodEnergy", f.get("calorie").getAsString(), "foodEnergyUnit", "大卡/100克", "fitSlim", f.get("grade").getAsString(),
				"foodUnit", "100克"));
		return out;
	}

	/** A sport's page as SportInfoActivity reads it (SportInfoBean): timed sports need no time a count ("0"). */
	private Object sportInfo(Req r) throws StandInServer.ApiError {
		JsonObject s = (JsonObject) detail(server.catalog.sports, r.optLong("id", r.optLong("foodId", -1)), "运动不存在");
		return obj("id", s.get("id"), "type_id", s.get("type_id").getAsString(), "name", s.get("name"), "fengmian_pic", s.get("index_pic"),
				"mets", s.get("mets").getAsString(), "completed_need_time", "0", "qiangdu_desc", s.get("labor_desc"),
				"shipin", Catalog.sent(s, r.host).get("video"), "gongxiao", s.get("effect"), "zhuyi_title", s.get("notice_title"),
				"zhuyi_content", s.get("notice_desc"), "dongzuo_pic", s.get("act_pic"), "dongzuo_desc", s.get("act_desc"));
	}

	private Object detail(Map<Long, JsonObject> items, long id, String missing) throws StandInServer.ApiError {
		JsonObject o = items.get(id);
		if (o == null) {
			throw new StandInServer.ApiError("004", missing);
		}
		return o.deepCopy();
	}
}
