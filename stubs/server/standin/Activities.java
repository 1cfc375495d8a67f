// Stands in for the app's own server, which can't be had: rank lists, points and their exchange, welfare, honors, slim camps, enterprise camps, stakeholder terms, and the reading it holds (operations, columns, videos).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import static standin.StandInServer.obj;

/**
 * Activities run by periods that start on this week's Monday. A user's points (exp) are computed from what
 * the server holds for them: 10 a insisted day, 2 a record, 5 a shared article, post or moment, 200 for signing up
 * to the rank challenge; exchanges spend them.
 */
class Activities {
	private static final String TERM = "1";
	private static final int CAMP_DAYS = 21;
	private static final int REMARKS = 3;

	private final StandInServer server;
	final Set<String> rankSignups = new LinkedHashSet<>();
	final Map<String, Integer> spent = new LinkedHashMap<>();
	final Map<String, JsonObject> prizes = new LinkedHashMap<>();
	/** Exchange items: id -> {id,title,price,num,pic,jump}. */
	final Map<String, JsonObject> items = new LinkedHashMap<>();
	final Map<String, JsonObject> welfare = new LinkedHashMap<>();
	final Set<String> received = new LinkedHashSet<>();
	final Map<String, String> cdKeys = new LinkedHashMap<>();
	/** Camp marks: "camp:account" -> marked day numbers (1-based). */
	final Map<String, TreeSet<Integer>> marks = new LinkedHashMap<>();
	final Map<String, Integer> remarksUsed = new LinkedHashMap<>();
	final Map<String, Long> campJoined = new LinkedHashMap<>();
	final Map<String, JsonObject> enterpriseCamps = new LinkedHashMap<>();
	final Set<String> enlisted = new LinkedHashSet<>();
	/** Stakeholder sign-ins: account -> signed day indexes of the term (0 its first day). */
	final Map<String, TreeSet<Integer>> termSigns = new LinkedHashMap<>();
	/** Re-signs: account -> the day waiting for its paid order; used ones count in reSignsUsed. */
	final Map<String, Integer> reSign = new LinkedHashMap<>();
	final Map<String, Integer> reSignsUsed = new LinkedHashMap<>();
	final List<JsonObject> reading = new ArrayList<>();

	Activities(StandInServer server) {
		this.server = server;
		Object[][] goods = {{"601", "运动水杯", 200, 20}, {"602", "体脂秤", 2000, 3}, {"603", "瘦身食谱电子书", 50, 100}};
		for (Object[] g : goods) {
			items.put((String) g[0], obj("id", g[0], "title", g[1], "price", g[2], "num", g[3], "pic", "", "jump", ""));
		}
		// type "2" is a partner's gift pack: the list opens its page with the pack's code (key)
		Object[][] wf = {{"701", "新人礼包", "注册即可领取", "coupon", "", "新用户专享福利"}, {"702", "坚持七天奖励", "坚持打卡7天可领取", "insist7", "", "坚持打卡的奖励"},
				{"703", "合作伙伴礼包", "复制兑换码领取", "2", "GIFT703", "合作伙伴提供的兑换码"}};
		for (Object[] w : wf) {
			welfare.put((String) w[0], obj("id", w[0], "title", w[1], "content", w[5], "explain", w[2], "type", w[3],
					"key", w[4], "url", "", "jump", ""));
		}
		cdKeys.put("SLIM2026", "100");
		enterpriseCamps.put("801", obj("group_id", "801", "title", "企业减重挑战赛", "spic", "", "bpic", "",
				"phone_prefix", "138"));
		server.community.campGroup("801", "企业减重挑战赛");
		// a camp of its own first day (next week's Monday); the one above starts on the day a user joins
		enterpriseCamps.put("802", obj("group_id", "802", "title", "企业健康训练营", "spic", "", "bpic", "", "phone_prefix", "139",
				"start", termStart().plusDays(7).toString()));
		server.community.campGroup("802", "企业健康训练营");
		String[][] rd = {{"jfzs", "减肥知识：少吃多餐真的有效吗？"}, {"ydtj", "运动推荐：每天快走30分钟"}, {"lizhi", "励志：坚持就是胜利"},
				{"pk", "PK：早餐吃不吃？"}, {"lzns", "轻松瘦身小妙招"}, {"column", "营养师专栏：控糖饮食"}, {"video", "十分钟燃脂操"}};
		for (String[] x : rd) {
			long id = server.nextId();
			reading.add(obj("nid", String.valueOf(id), "type", x[0], "title", x[1], "date", Accounts.today(),
					"update_time", StandInServer.now(), "pv", 0, "star", 2, "url", "", "pic", ""));
		}
		// the knowledge article's quiz: its options joined by "&&", the right one counted from 1
		JsonObject quiz = reading.get(0);
		quiz.addProperty("field_question_value", "少吃多餐的关键是什么？");
		quiz.addProperty("field_answers_value", "每餐吃饱&&总热量不超标&&只吃水果");
		quiz.addProperty("field_zhengda_value", 2);
		// the PK's two sides, its deadline a week on and its summary
		JsonObject pk = reading.get(3);
		pk.addProperty("zfgd", "吃");
		pk.addProperty("ffgd", "不吃");
		pk.addProperty("jzrq", Accounts.dateTime(StandInServer.now() + 7 * 86400).substring(0, 10));
		pk.addProperty("xbdh", "不吃早餐，午饭容易吃得更多：早餐要吃，选低脂高蛋白的。");
	}

	void register() {
		// ranks and points
		server.route("/api/rank_list_info", r -> rankInfo(r.user()));
		server.route("/api/home_rank_list_info", r -> rankInfo(r.user()));
		server.route("/api/ranklist_signup", this::rankSignup);
		server.route("/api/exp_list", this::expList);
		server.route("/api/top_picture", r -> obj("if_noticy", 0, "member_rank_list", ranking(3)));
		server.route("/api/reward", this::reward);
		server.route("/api/if_new", r -> obj("if_new", rankSignups.contains(r.user().xkAccount) ? 0 : 1));
		server.route("/api/honor_info", r -> honorInfo(r.user()));
		server.route("/api/honor_good", r -> honorGood(r.user()));
		server.route("/api/honor_levels", r -> levels());
		// exchange and welfare
		server.route("/api/exchange_status", r -> exchangeStatus(r.user()));
		server.route("/api/exchange_list", r -> obj("list", StandInServer.page(new ArrayList<JsonElement>(items.values()),
				r.optInt("p", 1), r.optInt("size", 20)), "total", items.size()));
		server.route("/api/exchange_result", this::exchange);
		server.route("/api/exchange_day", r -> daysLeft());
		// the free exchange's explanation as the list of {title, msg} the app reads
		server.route("/api/exchange_introduction", r -> StandInServer.arr(List.of(
				obj("title", "积分兑换说明", "msg", "坚持记录可获得积分：每坚持一天10分，每条记录2分，每次分享5分。"),
				obj("title", "兑换码", "msg", "输入兑换码可获得积分，每个账号限兑换一次。"))));
		server.route("/api/achieve_exchange", r -> achieved(r.user()));
		server.route("/api/cd_key_status", r -> obj("status", received.contains("cd:" + r.user().xkAccount) ? 1 : 0));
		server.route("/api/cd_key_exchange", this::cdKey);
		server.route("/api/welfare_list", r -> welfareList(r.user(), r.host));
		server.route("/api/welfare_receive", this::receiveWelfare);
		for (JsonObject w : welfare.values()) {
			server.route("/welfare/" + w.get("id").getAsString() + ".html", r -> welfarePage(w));
		}
		// slim camp
		server.route("/api/slim_camp_entry", r -> campEntry(r.user()));
		server.route("/api/slim_camp_join", this::campJoin);
		server.route("/api/slim_camp_mark", r -> mark(r.user(), "camp", campStart(r.user())));
		server.route("/api/slim_camp_mark_detail", r -> markDetail(r.user(), "camp", campStart(r.user())));
		server.route("/api/slim_camp_mark_live", r -> markLive("camp"));
		server.route("/api/slim_camp_remark", r -> remark(r, "camp", campStart(r.user())));
		server.route("/api/slim_camp_winner", r -> winner(r, "camp", campStart(r.user())));
		// enterprise camp
		server.route("/api/enterprise_camp_check", this::enterpriseCheck);
		server.route("/api/enterprise_camp_prove", this::enterpriseProve);
		server.route("/api/enterprise_camp_mark", r -> mark(r.user(), "ent" + r.need("group_id"), enterpriseStart(r)));
		server.route("/api/enterprise_camp_mark_detail", r -> markDetail(r.user(), "ent" + r.need("group_id"), enterpriseStart(r)));
		server.route("/api/enterprise_camp_mark_live", r -> markLive("ent" + r.need("group_id")));
		server.route("/api/enterprise_camp_remark", r -> remark(r, "ent" + r.need("group_id"), enterpriseStart(r)));
		// stakeholder terms
		server.route("/api/stakeholder_latest", r -> term(r.user()));
		server.route("/api/my_stakeholder", r -> enlisted.contains(r.user().xkAccount) ? StandInServer.arr(List.of(term(r.user()))) : new JsonArray());
		server.route("/api/sign_up_status", this::signUp);
		server.route("/api/sign_status", this::signStatus);
		server.route("/api/set_re_sign_flag", this::reSignFlag);
		server.route("/api/stakeholder_live", this::stakeholderLive);
		server.route("/api/person_progress", this::progress);
		// reading it holds
		server.route("/api/operation_info", r -> operationInfo());
		server.route("/api/more_articles", r -> readingOf(r.opt("type", "jfzs"), r.optInt("page", 1), r.optInt("pagesize", 20)));
		server.route("/api/article", this::article);
		server.route("/api/lzns_list", r -> lzns(r));
		server.route("/api/special_column_list", r -> obj("data", columns(r)));
		server.route("/api/fit_video_list", r -> videos(r));
		server.route("/api/home_activity_entry", r -> homeEntries());
		// the apps it recommends (one; the browser downloads it from the address given)
		server.route("/api/recommend_apps", r -> {
			JsonArray apps = new JsonArray();
			apps.add(obj("id", "901", "download_url", r.host + "/files/app-901.apk", "img_path", "", "name", "轻食菜谱",
					"update_time", "2026-12-01", "description", "低卡食谱每日推荐"));
			return apps;
		});
		server.route("/files/app-901.apk", r -> new StandInServer.Raw("application/vnd.android.package-archive", appPackage("轻食菜谱")));
	}

	/** A package file for a recommended app: a zip holding its name, as an app's package is a zip. */
	private static byte[] appPackage(String name) {
		java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
		try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
			z.putNextEntry(new java.util.zip.ZipEntry("assets/name.txt"));
			z.write(name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
			z.closeEntry();
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		return b.toByteArray();
	}

	// ---- points and ranks ----

	private static long dayStart(LocalDate d) {
		return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
	}

	private static LocalDate termStart() {
		return LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
	}

	/** The rank challenge's first day: next week's Monday, signed up for in the week before it, until a test starts it ({@link StandInServer#startRank}). */
	LocalDate rankBegin = termStart().plusDays(7);

	private int daysLeft() {
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), rankBegin.plusDays(28));
	}

	/** 1 signing up (before the first day), 2 running, 3 over. */
	private int rankStatus() {
		return LocalDate.now().isBefore(rankBegin) ? 1 : daysLeft() > 0 ? 2 : 3;
	}

	int earned(Accounts.User u) {
		int n = u.insistDays.size() * 10 + (rankSignups.contains(u.xkAccount) ? 200 : 0);
		for (Map<Long, JsonObject> k : u.records.values()) {
			n += k.size() * 2;
		}
		for (Map<String, JsonObject> kind : List.of(server.community.articles, server.community.posts, server.community.moments)) {
			for (JsonObject o : kind.values()) {
				if (o.get("xk_id").getAsString().equals(u.xkAccount)) {
					n += 5;
				}
			}
		}
		return n;
	}

	int points(Accounts.User u) {
		return earned(u) - spent.getOrDefault(u.xkAccount, 0);
	}

	private List<Accounts.User> ranked() {
		List<Accounts.User> list = new ArrayList<>();
		for (String a : rankSignups) {
			list.add(server.accounts.users.get(a));
		}
		list.sort((a, b) -> earned(b) - earned(a));
		return list;
	}

	private JsonObject member(Accounts.User u) {
		return obj("nickname", u.nickname(), "avatar", u.avatar(), "level", String.valueOf(level(earned(u))), "emp", String.valueOf(earned(u)));
	}

	private JsonArray ranking(int size) {
		JsonArray a = new JsonArray();
		for (Accounts.User u : ranked()) {
			if (a.size() < size) {
				a.add(member(u));
			}
		}
		return a;
	}

	private JsonObject rankInfo(Accounts.User u) {
		List<Accounts.User> list = ranked();
		int rank = list.indexOf(u) + 1;
		int distance = rank > 1 ? earned(list.get(rank - 2)) - earned(u) : 0;
		// the first three win once the challenge is over
		boolean won = rankStatus() == 3 && rank > 0 && rank <= 3;
		return obj("start_time", dayStart(rankBegin), "end_time", dayStart(rankBegin.plusDays(28)), "online_time", dayStart(rankBegin.minusDays(7)),
				"act_status", rankStatus(), "total_num", list.size(), "title", "第" + TERM + "期瘦身排行榜", "has_act", 1, "if_click", rank > 0 ? 1 : 0,
				"new_title", "坚持记录，赢取奖品", "ifjoin", rank > 0 ? 1 : 0, "sub_title", "前三名有奖", "distance", distance,
				"bingo", won ? 1 : 0, "emp", earned(u), "term", TERM, "rank", rank, "prize", won ? "体脂秤" : "",
				"if_noticy", 0, "member_rank_list", ranking(10));
	}

	private Object rankSignup(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (!rankSignups.add(u.xkAccount)) {
			throw new StandInServer.ApiError("007", "已经报名了");
		}
		return rankSignups.size();
	}

	private Object expList(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		List<JsonElement> all = new ArrayList<>();
		for (Accounts.User x : ranked()) {
			all.add(member(x));
		}
		JsonObject me = member(u);
		me.addProperty("cur_rank", String.valueOf(ranked().indexOf(u) + 1));
		return obj("act_data", obj("term", TERM, "start_time", rankBegin.toString(), "end_time", rankBegin.plusDays(28).toString()),
				"cur_user_info", me, "member_rank_list", StandInServer.page(all, r.optInt("page", 0) + 1, r.optInt("pageSize", 20)),
				"if_noticy", 0);
	}

	private Object reward(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		int rank = ranked().indexOf(u) + 1;
		if (rank < 1 || rank > 3 || rankStatus() != 3) {
			throw new StandInServer.ApiError("005", "未获奖，不能领取奖品");
		}
		String phone = r.need("phone");
		if (!Accounts.isPhone(phone)) {
			throw new StandInServer.ApiError("003", "手机号格式不正确");
		}
		JsonObject p = obj("username", r.need("username"), "phone", phone, "address", r.need("address"), "rank", rank);
		prizes.put("rank:" + u.xkAccount, p);
		return p;
	}

	private static final int[] LEVELS = {0, 50, 150, 400, 1000, 3000};
	private static final String[] LEVEL_NAMES = {"瘦身新手", "瘦身学徒", "瘦身达人", "瘦身高手", "瘦身大师", "瘦身传奇"};

	static int level(int score) {
		int l = 0;
		for (int i = 0; i < LEVELS.length; i++) {
			if (score >= LEVELS[i]) {
				l = i;
			}
		}
		return l;
	}

	private JsonObject honorInfo(Accounts.User u) {
		int s = earned(u);
		int l = level(s);
		boolean max = l == LEVELS.length - 1;
		return obj("rank", String.valueOf(l + 1), "up", max ? 0 : LEVELS[l + 1] - s, "score", s, "now", LEVEL_NAMES[l],
				"next", max ? "" : LEVEL_NAMES[l + 1], "is_max", max ? 1 : 0);
	}

	private JsonObject honorGood(Accounts.User u) {
		long recv = 0;
		long postRecv = 0;
		for (JsonObject a : server.community.articles.values()) {
			if (a.get("xk_id").getAsString().equals(u.xkAccount)) {
				recv += a.get("goods").getAsLong();
			}
		}
		for (JsonObject p : server.community.posts.values()) {
			if (p.get("xk_id").getAsString().equals(u.xkAccount)) {
				postRecv += p.get("goods").getAsLong();
			}
		}
		int send = 0;
		int postSend = 0;
		for (String k : server.community.likes) {
			if (k.endsWith(":" + u.xkAccount)) {
				send += k.startsWith("blog:") ? 1 : 0;
				postSend += k.startsWith("post:") ? 1 : 0;
			}
		}
		return obj("recv", recv, "post_recv", postRecv, "send", send, "post_send", postSend);
	}

	private JsonArray levels() {
		JsonArray a = new JsonArray();
		for (int i = 0; i < LEVELS.length; i++) {
			a.add(obj("name", LEVEL_NAMES[i], "down", String.valueOf(LEVELS[i]), "up", i + 1 < LEVELS.length ? String.valueOf(LEVELS[i + 1] - 1) : "",
					"url", ""));
		}
		return a;
	}

	// ---- exchange and welfare ----

	private JsonObject exchangeStatus(Accounts.User u) {
		int left = daysLeft();
		return obj("status", left > 0 ? 2 : 1, "day", left, "num", points(u), "total", items.size(), "list", new JsonArray());
	}

	/** status 100: exchanged (num = points left); 1: sold out; 2: not enough points. */
	private Object exchange(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject it = items.get(r.need("id"));
		if (it == null) {
			throw new StandInServer.ApiError("004", "兑换物品不存在");
		}
		int status;
		if (it.get("num").getAsInt() <= 0) {
			status = 1;
		} else if (points(u) < it.get("price").getAsInt()) {
			status = 2;
		} else {
			it.addProperty("num", it.get("num").getAsInt() - 1);
			spent.merge(u.xkAccount, it.get("price").getAsInt(), Integer::sum);
			received.add("item:" + it.get("id").getAsString() + ":" + u.xkAccount + ":" + server.nextId());
			status = 100;
		}
		return obj("status", status, "num", points(u), "total", items.size(), "list", new JsonArray());
	}

	private JsonArray achieved(Accounts.User u) {
		JsonArray a = new JsonArray();
		for (String k : received) {
			String[] p = k.split(":");
			if (p[0].equals("item") && p[2].equals(u.xkAccount)) {
				a.add(items.get(p[1]));
			}
		}
		return a;
	}

	private Object cdKey(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String key = r.need("cdkey").trim().toUpperCase();
		String value = cdKeys.get(key);
		if (value == null) {
			return obj("flag", 0, "msg", "兑换码无效", "total", points(u));
		}
		if (!received.add("cd:" + u.xkAccount)) {
			return obj("flag", 2, "msg", "已经兑换过了", "total", points(u));
		}
		spent.merge(u.xkAccount, -Integer.parseInt(value), Integer::sum);
		return obj("flag", 1, "msg", "兑换成功，获得" + value + "积分", "total", points(u));
	}

	private boolean welfareReady(Accounts.User u, JsonObject w) {
		return !"insist7".equals(w.get("type").getAsString()) || u.insistDays.size() >= 7;
	}

	private JsonObject welfareList(Accounts.User u, String host) {
		JsonArray a = new JsonArray();
		for (JsonObject w : welfare.values()) {
			JsonObject o = w.deepCopy();
			o.addProperty("jump", host + "/welfare/" + w.get("id").getAsString() + ".html");
			// a gift pack's link (GiftPacksActivity opens it) leads to its page
			o.addProperty("url", w.get("key").getAsString().isEmpty() ? "" : o.get("jump").getAsString());
			// as the welfare list reads it: 1 can be received, 2 received, 0 not yet earned
			o.addProperty("use", received.contains("welfare:" + w.get("id").getAsString() + ":" + u.xkAccount) ? 2
					: welfareReady(u, w) ? 1 : 0);
			a.add(o);
		}
		return obj("list", a);
	}

	/** The page a welfare item opens: its title and how it is earned. */
	private Object welfarePage(JsonObject w) {
		String title = w.get("title").getAsString();
		return new StandInServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3><p>" + w.get("explain").getAsString() + "</p></body></html>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** status 1: received now; 2: received before; 0: not yet earned. */
	private Object receiveWelfare(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject w = welfare.get(r.need("id"));
		if (w == null) {
			throw new StandInServer.ApiError("004", "福利不存在");
		}
		if (!welfareReady(u, w)) {
			return obj("status", 0);
		}
		return obj("status", received.add("welfare:" + w.get("id").getAsString() + ":" + u.xkAccount) ? 1 : 2);
	}

	// ---- camps ----

	private LocalDate campStart(Accounts.User u) throws StandInServer.ApiError {
		Long t = campJoined.get("camp:" + u.xkAccount);
		if (t == null) {
			throw new StandInServer.ApiError("005", "还没有加入瘦身营");
		}
		return java.time.Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** The camp's state for the user: 1 signing up (not joined), 2 running, 3 its last day, 4 over (it runs CAMP_DAYS days from the join). */
	private int campStatus(Accounts.User u) throws StandInServer.ApiError {
		if (!campJoined.containsKey("camp:" + u.xkAccount)) {
			return 1;
		}
		int day = dayOf(campStart(u));
		return day < CAMP_DAYS ? 2 : day == CAMP_DAYS ? 3 : 4;
	}

	private JsonObject campEntry(Accounts.User u) throws StandInServer.ApiError {
		int joined = 0;
		for (String k : campJoined.keySet()) {
			joined += k.startsWith("camp:") ? 1 : 0;
		}
		return obj("camp_id", "901", "title", CAMP_DAYS + "天瘦身营", "gotitle", "立即加入", "gosubtitle", "每天打卡，" + CAMP_DAYS + "天养成好习惯",
				"camp_prize1", marksOf(u, "camp").size() >= CAMP_DAYS ? 1 : 0, "camp_prize2", marksOf(u, "camp").size() >= 14 ? 1 : 0, "camp_s", String.valueOf(campStatus(u)),
				"if_join", campJoined.containsKey("camp:" + u.xkAccount) ? "1" : "0", "join_mems", String.valueOf(joined),
				"spic", "", "bpic", "", "start", (campJoined.containsKey("camp:" + u.xkAccount) ? campStart(u) : LocalDate.now()) + " 00:00:00");
	}

	private Object campJoin(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (campJoined.putIfAbsent("camp:" + u.xkAccount, StandInServer.now()) != null) {
			throw new StandInServer.ApiError("007", "已经加入瘦身营");
		}
		server.community.members.get("901").add(u.xkAccount);
		return Accounts.today();
	}

	private TreeSet<Integer> marksOf(Accounts.User u, String camp) {
		return marks.computeIfAbsent(camp + ":" + u.xkAccount, k -> new TreeSet<>());
	}

	private static int dayOf(LocalDate start) {
		return (int) ChronoUnit.DAYS.between(start, LocalDate.now()) + 1;
	}

	private Object mark(Accounts.User u, String camp, LocalDate start) throws StandInServer.ApiError {
		int day = dayOf(start);
		if (day < 1) {
			throw new StandInServer.ApiError("005", "训练营还没有开始");
		}
		if (day > CAMP_DAYS) {
			throw new StandInServer.ApiError("005", "瘦身营已结束");
		}
		if (!marksOf(u, camp).add(day)) {
			throw new StandInServer.ApiError("007", "今天已经打过卡了");
		}
		return day;
	}

	/** The day's numbers at the top, as the app reads them; data holds the signed days only (a day present counts as signed). */
	private Object markDetail(Accounts.User u, String camp, LocalDate start) {
		int day = Math.min(dayOf(start), CAMP_DAYS);
		JsonObject days = new JsonObject();
		for (int d : marksOf(u, camp)) {
			days.addProperty(String.valueOf(d), "1");
		}
		int used = remarksUsed.getOrDefault(camp + ":" + u.xkAccount, 0);
		return new StandInServer.Top(obj("cur_day", day, "total_day", CAMP_DAYS, "remark_all_times", REMARKS,
				"remark_left_times", REMARKS - used), days);
	}

	/** Who marked today (data, nicknames), shown between sentence1 and sentence2. */
	private Object markLive(String camp) {
		JsonArray names = new JsonArray();
		for (Map.Entry<String, TreeSet<Integer>> e : marks.entrySet()) {
			if (e.getKey().startsWith(camp + ":")) {
				Long t = campJoined.get(e.getKey());
				if (t != null && e.getValue().contains(dayOf(startOf(camp, t)))) {
					names.add(server.accounts.users.get(e.getKey().substring(camp.length() + 1)).nickname());
				}
			}
		}
		return new StandInServer.Top(obj("sentence1", "", "sentence2", "完成了今天的打卡"), names);
	}

	private Object remark(Req r, String camp, LocalDate start) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		int day = r.optInt("day_flag", 0);
		if (day < 1 || day >= dayOf(start)) {
			throw new StandInServer.ApiError("003", "只能补打之前的卡");
		}
		String k = camp + ":" + u.xkAccount;
		if (remarksUsed.getOrDefault(k, 0) >= REMARKS) {
			throw new StandInServer.ApiError("005", "补卡次数已用完");
		}
		if (!marksOf(u, camp).add(day)) {
			throw new StandInServer.ApiError("007", "这天已经打过卡了");
		}
		remarksUsed.merge(k, 1, Integer::sum);
		return REMARKS - remarksUsed.get(k);
	}

	private Object winner(Req r, String camp, LocalDate start) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (marksOf(u, camp).size() < CAMP_DAYS) {
			throw new StandInServer.ApiError("005", "未完成全部打卡，不能领取奖品");
		}
		String phone = r.need("phone");
		if (!Accounts.isPhone(phone)) {
			throw new StandInServer.ApiError("003", "手机号格式不正确");
		}
		JsonObject p = obj("username", r.need("username"), "phone", phone, "address", r.need("address"));
		prizes.put(camp + ":" + u.xkAccount, p);
		return p;
	}

	private JsonObject campOut(JsonObject c, Accounts.User u) {
		Long t = campJoined.get("ent" + c.get("group_id").getAsString() + ":" + u.xkAccount);
		LocalDate start = c.has("start") ? LocalDate.parse(c.get("start").getAsString())
				: t == null ? LocalDate.now() : java.time.Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
		// 1 under way (the detail opens), else the sign-up page with the start
		return obj("camp_id", c.get("group_id"), "group_id", c.get("group_id"), "title", c.get("title"), "gotitle", "进入打卡",
				"gosubtitle", c.get("title"), "spic", "", "bpic", server.site.picture("camp-" + c.get("group_id").getAsString() + ".png", 0x4DB6AC, 9, 16),
				"status", t == null || start.isAfter(LocalDate.now()) ? 0 : 1, "start_time", start + " 00:00:00",
				"end_time", start.plusDays(CAMP_DAYS - 1) + " 23:59:59");
	}

	private Object enterpriseCheck(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonArray joined = new JsonArray();
		for (JsonObject c : enterpriseCamps.values()) {
			if (campJoined.containsKey("ent" + c.get("group_id").getAsString() + ":" + u.xkAccount)) {
				joined.add(campOut(c, u));
			}
		}
		return new StandInServer.Top(obj("if_camp_exist", enterpriseCamps.isEmpty() ? 0 : 1, "joined_camp", joined), null);
	}

	/** Proves the user works for a camp's enterprise: the phone's SMS code must match; flag 1 joined, 2 proved before, 0 no camp for the number. */
	private Object enterpriseProve(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String phone = r.need("phone_num");
		if (!r.need("code").equals(server.accounts.smsCodes.get(phone))) {
			throw new StandInServer.ApiError("011", "验证码错误");
		}
		server.accounts.smsCodes.remove(phone);
		JsonArray out = new JsonArray();
		boolean before = false;
		for (JsonObject c : enterpriseCamps.values()) {
			if (phone.startsWith(c.get("phone_prefix").getAsString())) {
				before |= campJoined.putIfAbsent("ent" + c.get("group_id").getAsString() + ":" + u.xkAccount, StandInServer.now()) != null;
				out.add(campOut(c, u));
			}
		}
		return new StandInServer.Top(obj("flag", out.size() == 0 ? 0 : before ? 2 : 1), out);
	}

	private LocalDate enterpriseStart(Req r) throws StandInServer.ApiError {
		Long t = campJoined.get("ent" + r.need("group_id") + ":" + r.user().xkAccount);
		if (t == null) {
			throw new StandInServer.ApiError("005", "还没有加入该企业营");
		}
		return startOf("ent" + r.need("group_id"), t);
	}

	/** A camp's first day for a user who joined at t: an enterprise camp's own start where it has one, else the join day. */
	private LocalDate startOf(String camp, long t) {
		JsonObject c = camp.startsWith("ent") ? enterpriseCamps.get(camp.substring(3)) : null;
		return c != null && c.has("start") ? LocalDate.parse(c.get("start").getAsString())
				: java.time.Instant.ofEpochSecond(t).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	// ---- stakeholder term: recruiting until its first day, then CAMP_DAYS days of sign-ins; who signs every day shares the deposits ----

	/** The term's first day: next week's Monday, until a test starts the term ({@link StandInServer#startStakeholderTerm}). */
	LocalDate termBegin = termStart().plusDays(7);

	/** Today's day index of the term: below 0 before it, CAMP_DAYS or more after it. */
	private long termDay() {
		return ChronoUnit.DAYS.between(termBegin, LocalDate.now());
	}

	private double deposit() {
		return Double.parseDouble(server.shop.products.get(6L).get("price").getAsString());
	}

	private int reached() {
		int reach = 0;
		for (String a : enlisted) {
			reach += signedDays(a) >= Math.min(termDay() + 1, CAMP_DAYS) && termDay() >= 0 ? 1 : 0;
		}
		return reach;
	}

	private JsonObject term(Accounts.User u) {
		long day = termDay();
		boolean in = enlisted.contains(u.xkAccount);
		int reach = reached();
		double pool = enlisted.size() * deposit();
		String userStatus = day < 0 ? (in ? "已报名" : "招募中") : day < CAMP_DAYS ? (in ? "参与中" : "进行中") : "已结束";
		// day_diff as the bean reads it: the days to the term's first day, or those left of it while it runs
		return obj("term_num", TERM, "status", day < 0 ? 0 : day < CAMP_DAYS ? 1 : 2, "user_status", userStatus,
				"day_diff", day < 0 ? -day : Math.max(CAMP_DAYS - day, 0), "enlist_limit", 100, "enlist_num", enlisted.size(),
				"sign_status", signedToday(u.xkAccount) ? 1 : 0, "final_reach_num", reach, "if_enlist", in ? 1 : 0,
				"total_fee", pool, "every_fee", reach == 0 ? 0.0 : pool / reach, "start_time", termBegin.toString());
	}

	private TreeSet<Integer> signsOf(String account) {
		return termSigns.computeIfAbsent(account, k -> new TreeSet<>());
	}

	private int signedDays(String account) {
		return signsOf(account).size();
	}

	private boolean signedToday(String account) {
		return signsOf(account).contains((int) termDay());
	}

	private void checkTerm(Req r) throws StandInServer.ApiError {
		if (!TERM.equals(r.need("term_num"))) {
			throw new StandInServer.ApiError("004", "活动期数不存在");
		}
	}

	/** Paid deposit (a stake order marked paid): the user is enlisted. */
	void enlist(Accounts.User u) {
		enlisted.add(u.xkAccount);
	}

	/** Paid re-sign order: the day waiting for it is signed. */
	void reSigned(Accounts.User u) {
		Integer d = reSign.remove(u.xkAccount);
		if (d != null) {
			signsOf(u.xkAccount).add(d);
			reSignsUsed.merge(u.xkAccount, 1, Integer::sum);
		}
	}

	/** Whether the user may pay the deposit: 1 yes, 3 the term is full; an enlisted user or a begun term is refused. */
	private Object signUp(Req r) throws StandInServer.ApiError {
		checkTerm(r);
		if (enlisted.contains(r.user().xkAccount)) {
			throw new StandInServer.ApiError("007", "已经报名了");
		}
		if (termDay() >= 0) {
			throw new StandInServer.ApiError("005", "本期已经开始，不能报名");
		}
		return obj("enlist_status", enlisted.size() >= 100 ? 3 : 1);
	}

	/** Today's sign-in of an enlisted user while the term runs; answers whether today is signed. */
	private Object signStatus(Req r) throws StandInServer.ApiError {
		checkTerm(r);
		Accounts.User u = r.user();
		if (!enlisted.contains(u.xkAccount)) {
			throw new StandInServer.ApiError("005", "还没有报名本期");
		}
		long day = termDay();
		if (day < 0 || day >= CAMP_DAYS) {
			throw new StandInServer.ApiError("005", day < 0 ? "本期还没有开始" : "本期已经结束");
		}
		signsOf(u.xkAccount).add((int) day);
		return obj("status", 1);
	}

	/** A re-sign of a missed past day (re_sign_recode, its index): it waits for a paid re-sign order. */
	private Object reSignFlag(Req r) throws StandInServer.ApiError {
		checkTerm(r);
		Accounts.User u = r.user();
		int d = r.optInt("re_sign_recode", -1);
		if (!enlisted.contains(u.xkAccount) || d < 0 || d >= Math.min(termDay(), CAMP_DAYS) || signsOf(u.xkAccount).contains(d)) {
			throw new StandInServer.ApiError("003", "这一天不能补签");
		}
		if (reSignsUsed.getOrDefault(u.xkAccount, 0) >= 1) {
			throw new StandInServer.ApiError("005", "补签次数已用完");
		}
		reSign.put(u.xkAccount, d);
		return obj("status", 1);
	}

	private Object stakeholderLive(Req r) throws StandInServer.ApiError {
		checkTerm(r);
		Accounts.User me = r.user();
		JsonArray users = new JsonArray();
		// num: the sign_id of the last participant the app holds ("0" none), 30 a page
		String after = r.opt("num", "0");
		boolean past = "0".equals(after);
		for (String a : enlisted) {
			Accounts.User u = server.accounts.users.get(a);
			if (past && users.size() < 30) {
				users.add(obj("sign_id", u.xkAccount, "nickname", u.nickname(), "avatar", u.avatar(),
						"reach_or_not", termDay() >= 0 && signedDays(a) >= Math.min(termDay() + 1, CAMP_DAYS) ? 1 : 0,
						"sign_or_not", signedToday(a) ? 1 : 0));
			}
			past |= a.equals(after);
		}
		JsonObject t = term(me);
		t.add("user_list", users);
		return t;
	}

	/** The user's term: status 1 before it, 2 while it runs, 3 after; sign_info one entry a day up to today. */
	private Object progress(Req r) throws StandInServer.ApiError {
		checkTerm(r);
		Accounts.User u = r.user();
		if (!enlisted.contains(u.xkAccount)) {
			throw new StandInServer.ApiError("005", "还没有报名本期");
		}
		long day = termDay();
		JsonArray info = new JsonArray();
		for (int d = 0; d <= Math.min(day, CAMP_DAYS - 1); d++) {
			info.add(signsOf(u.xkAccount).contains(d) ? 1 : 0);
		}
		JsonObject t = term(u);
		return obj("term_num", TERM, "status", day < 0 ? "1" : day < CAMP_DAYS ? "2" : "3", "start_time", termBegin.toString(),
				"every_fee", t.get("every_fee"), "re_sign_limit", 1, "reset_sign_limit", 1 - reSignsUsed.getOrDefault(u.xkAccount, 0),
				"sign_info", info);
	}

	// ---- reading ----

	private JsonArray readingOf(String type, int page, int size) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject o : reading) {
			if (o.get("type").getAsString().equals(type)) {
				JsonObject c = o.deepCopy();
				c.addProperty("module_name", type);
				list.add(c);
			}
		}
		return StandInServer.page(list, page, size);
	}

	private JsonObject operationInfo() {
		JsonObject out = new JsonObject();
		for (String t : new String[] {"jfzs", "ydtj", "lizhi", "pk"}) {
			JsonArray a = readingOf(t, 1, 1);
			if (a.size() > 0) {
				out.add(t, a.get(0));
			}
		}
		return out;
	}

	private Object article(Req r) throws StandInServer.ApiError {
		String id = r.need("id");
		for (JsonObject o : reading) {
			if (o.get("nid").getAsString().equals(id)) {
				o.addProperty("pv", o.get("pv").getAsInt() + 1);
				JsonObject c = o.deepCopy();
				c.addProperty("module_name", o.get("type").getAsString());
				return c;
			}
		}
		throw new StandInServer.ApiError("004", "文章不存在");
	}

	private JsonArray lzns(Req r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : readingOf("lzns", r.optInt("page", 1), r.optInt("offset", 20))) {
			JsonObject o = e.getAsJsonObject();
			a.add(obj("title", o.get("title"), "link", o.get("url"), "pic_1", "", "pic_2", "", "describe", o.get("title")));
		}
		return a;
	}

	private JsonArray columns(Req r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : readingOf("column", r.optInt("page", 1), r.optInt("size", 20))) {
			JsonObject o = e.getAsJsonObject();
			a.add(obj("tag", "营养", "title", o.get("title"), "type", r.opt("type", "1"), "author", "营养师", "avatar", "",
					"content", o.get("title"), "post_date", o.get("date"), "img", "", "sticky", "0", "url", o.get("url")));
		}
		return a;
	}

	private JsonArray videos(Req r) {
		JsonArray a = new JsonArray();
		for (JsonElement e : readingOf("video", r.optInt("page", 1), r.optInt("offset", 20))) {
			JsonObject o = e.getAsJsonObject();
			a.add(obj("title", o.get("title"), "describe", o.get("title"), "content", o.get("title"), "pic_1", "", "pic_2", "",
					"url", o.get("url"), "duration", "10:00"));
		}
		return a;
	}

	/** The activities the home screen links to (the app asks without a token): the slim camp (act_type 4) and the rank list (2), 1 while running. */
	private JsonArray homeEntries() {
		JsonArray a = new JsonArray();
		a.add(obj("act_status", 1, "act_type", "4", "act_pic", server.site.banner("entry-camp.png", 0x43A047, "瘦身营"), "act_extra", "901"));
		a.add(obj("act_status", daysLeft() > 0 ? 1 : 0, "act_type", "2", "act_pic", server.site.banner("entry-rank.png", 0x3949AB, "瘦身排行榜"),
				"act_extra", TERM));
		return a;
	}
}
