// Stands in for the app's own server, which can't be had: articles, group posts, moments, groups, topics, comments, likes, favorites and stars it stores and lists.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static standin.StandInServer.obj;

/** What users share: each kind kept by id, newest last; likes and members as sets. */
class Community {
	private final StandInServer server;
	final Map<String, JsonObject> articles = new LinkedHashMap<>();
	final Map<String, JsonObject> posts = new LinkedHashMap<>();
	final Map<String, JsonObject> moments = new LinkedHashMap<>();
	/** Comments of articles and posts (by id) and of moments (by com_key). */
	final Map<String, JsonObject> comments = new LinkedHashMap<>();
	final Map<String, JsonObject> groups = new LinkedHashMap<>();
	final Map<String, JsonObject> topics = new LinkedHashMap<>();
	/** Groups of the camps' posts (a camp's group id): no circle of the lists, but loaded and posted to as one. */
	final Map<String, JsonObject> campGroups = new LinkedHashMap<>();
	final Set<String> likes = new HashSet<>();
	/** gid -> member accounts. */
	final Map<String, Set<String>> members = new LinkedHashMap<>();
	final Map<String, JsonObject> winners = new LinkedHashMap<>();
	final List<JsonObject> reports = new ArrayList<>();
	final Map<String, TreeMap<Long, JsonObject>> favorites = new LinkedHashMap<>();
	final Map<String, Set<String>> stars = new LinkedHashMap<>();
	final Map<String, int[]> votes = new LinkedHashMap<>();

	Community(StandInServer server) {
		this.server = server;
		String[][] gs = {{"1", "减肥打卡", "每天打卡，互相监督"}, {"2", "健康饮食", "分享低卡食谱"}, {"3", "运动达人", "一起动起来"}};
		for (String[] g : gs) {
			groups.put(g[0], obj("id", g[0], "name", g[1], "description", g[2], "icon", "", "type", "normal", "rank", g[0],
					"ctime", StandInServer.now(), "pic_0", "", "pic_1", ""));
			members.put(g[0], new HashSet<>());
		}
		String[][] ts = {{"11", "我的瘦身故事"}, {"12", "晒晒减脂餐"}, {"13", "运动打卡"}, {"14", "低卡早餐"}, {"15", "平台期怎么过"},
				{"16", "我的运动装备"}};
		for (String[] t : ts) {
			topics.put(t[0], obj("id", t[0], "name", t[1], "icon", ""));
			members.put(t[0], new HashSet<>());
		}
		// the slim camp (its camp_id in the camp entry): the group its members post to
		campGroup("901", "瘦身营");
	}

	/** A camp's group, where its members post. */
	void campGroup(String gid, String name) {
		campGroups.put(gid, obj("id", gid, "name", name, "description", "", "icon", "", "type", "camp", "rank", gid,
				"ctime", StandInServer.now(), "pic_0", "", "pic_1", ""));
		members.put(gid, new HashSet<>());
	}

	void register() {
		// articles (shared contents)
		server.route("/api/upload_article", this::uploadArticle);
		server.route("/api/share_contents", r -> shareList(r, filterBy(articles, r.opt("nickname", r.user().nickname())), "ctime"));
		server.route("/api/recommend_share", r -> shareList(r, new ArrayList<>(articles.values()), "goods"));
		server.route("/api/recommend_content", r -> shareList(r, new ArrayList<>(articles.values()), "goods"));
		server.route("/api/topic_content", this::topicContent);
		server.route("/api/praise_list", this::praiseList);
		server.route("/api/been_praised_list", this::beenPraised);
		server.route("/api/article_detail", this::articleDetail);
		server.route("/api/report_read", r -> bump(item(articles, r.need("blogid")), "views"));
		server.route("/api/delete_article", r -> delete(r, articles, r.need("blogid")));
		server.route("/api/article_topics", r -> StandInServer.arr(topics.values()));
		server.route("/api/article_comments", this::articleComments);
		server.route("/api/add_comment", this::addComment);
		server.route("/api/delete_comment", this::deleteComment);
		server.route("/api/like", r -> like(r, true));
		server.route("/api/cancel_like", r -> like(r, false));
		server.route("/api/report", this::report);
		server.route("/api/report_types", r -> StandInServer.arr(reportTypes()).toString());
		server.route("/api/talent_show_rank", this::talentRank);
		server.route("/api/other_user_info", this::otherUserInfo);
		// groups and posts
		server.route("/api/group_normal_list", r -> groupList(r, groups.values()));
		server.route("/api/group_total_list", r -> groupList(r, groups.values()));
		server.route("/api/group_user_list", r -> groupList(r, userGroups(r.user())));
		server.route("/api/group_active_list", r -> obj("data", groupList(r, groups.values()), "server_time", StandInServer.now()));
		server.route("/api/group_detail", r -> groupOut(group(r.need("gid")), r.userOrNull()));
		server.route("/api/group_check", r -> obj("is_add", members.get(group(r.need("gid")).get("id").getAsString()).contains(r.user().xkAccount)));
		server.route("/api/group_add", r -> join(r, r.need("gid"), true));
		server.route("/api/group_quit", r -> join(r, r.need("gid"), false));
		server.route("/api/group_multi_add", this::multiAdd);
		server.route("/api/upload_post", this::uploadPost);
		server.route("/api/post_created", r -> item(posts, r.need("postid")).get("postid"));
		server.route("/api/group_posts", this::groupPosts);
		server.route("/api/post_detail", this::postDetail);
		server.route("/api/delete_post", r -> delete(r, posts, r.need("postid")));
		server.route("/api/user_post_list", r -> postList(r, filterBy(posts, r.opt("nickname", r.user().nickname()))));
		server.route("/api/post_comment_list", this::postCommentList);
		// topics
		server.route("/api/topic_list", r -> topicList(r));
		server.route("/api/discover_topic_list", r -> topicList(r));
		server.route("/api/topic_winner_status", r -> winnerStatus(r));
		server.route("/api/topic_winner_submit", this::winnerSubmit);
		// moments
		server.route("/api/moments_publish", this::publishMoment);
		server.route("/api/moments_all_list", r -> momentList(r, new ArrayList<>(moments.values())));
		server.route("/api/moments_my_list", r -> momentList(r, filterBy(moments, r.opt("nickname", r.user().nickname()))));
		server.route("/api/moments_detail", r -> momentOut(item(moments, r.need("key")), r.user()));
		server.route("/api/moments_like", r -> likeMoment(r, true));
		server.route("/api/moments_unlike", r -> likeMoment(r, false));
		server.route("/api/moments_delete", r -> delete(r, moments, r.need("key")));
		server.route("/api/moments_report", r -> addReport(r, "moments", item(moments, r.need("key")), r.need("reason")));
		server.route("/api/moments_comments", this::momentComments);
		server.route("/api/moments_comment_send", this::sendMomentComment);
		server.route("/api/moments_comment_delete", this::deleteMomentComment);
		server.route("/api/moments_comment_report", r -> addReport(r, "moments_comment", comment(r.need("com_key"), "moment"), r.need("reason")));
		server.route("/api/moments_other_pics", this::otherPics);
		// favorites, stars, votes
		server.route("/api/favorites_list", this::favoritesList);
		server.route("/api/favorites_edit", this::favoritesEdit);
		server.route("/api/save_star", this::saveStar);
		server.route("/api/stars", this::stars);
		server.route("/api/vote", this::vote);
	}

	// ---- shared helpers ----

	static JsonObject item(Map<String, JsonObject> kind, String id) throws StandInServer.ApiError {
		JsonObject o = kind.get(id);
		if (o == null || o.has("del_status") && o.get("del_status").getAsInt() == 1) {
			throw new StandInServer.ApiError("004", "内容不存在或已删除");
		}
		return o;
	}

	/** A comment of an article or post (has item_id), or of a moment (has moment). */
	private JsonObject comment(String id, String kindField) throws StandInServer.ApiError {
		JsonObject c = comments.get(id);
		if (c == null || !c.has(kindField)) {
			throw new StandInServer.ApiError("004", "评论不存在");
		}
		return c;
	}

	private static List<JsonObject> live(Iterable<JsonObject> items) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : items) {
			if (!o.has("del_status") || o.get("del_status").getAsInt() == 0) {
				out.add(o);
			}
		}
		return out;
	}

	private List<JsonObject> filterBy(Map<String, JsonObject> kind, String nickname) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : live(kind.values())) {
			if (nickname == null || nickname.isEmpty() || author(o).nickname().equals(nickname)) {
				out.add(o);
			}
		}
		return out;
	}

	private Accounts.User author(JsonObject o) {
		return server.accounts.users.get(o.get("xk_id").getAsString());
	}

	/** The author's public face, as the lists show it; role[0] is the author's honor level (from their points). */
	private void face(JsonObject into, Accounts.User u) {
		into.addProperty("avatar", u.avatar());
		into.addProperty("nickname", u.nickname());
		into.addProperty("manifesto", u.profile.get("manifesto").getAsString());
		into.addProperty("level", "");
		JsonArray role = new JsonArray();
		role.add(Activities.level(server.activities.earned(u)));
		into.add("role", role);
	}

	private Object bump(JsonObject o, String field) {
		o.addProperty(field, o.get(field).getAsLong() + 1);
		return o.get(field);
	}

	private Object delete(Req r, Map<String, JsonObject> kind, String id) throws StandInServer.ApiError {
		JsonObject o = item(kind, id);
		if (!o.get("xk_id").getAsString().equals(r.user().xkAccount)) {
			throw new StandInServer.ApiError("005", "没有权限");
		}
		o.addProperty("del_status", 1);
		return id;
	}

	private static String text(Req r, String name, int max) throws StandInServer.ApiError {
		String s = r.need(name).trim();
		if (s.isEmpty()) {
			throw new StandInServer.ApiError("001", "内容不能为空");
		}
		if (s.length() > max) {
			throw new StandInServer.ApiError("003", "内容过长");
		}
		return s;
	}

	private JsonObject newItem(Accounts.User u, String idField) {
		String id = String.valueOf(server.nextId());
		return obj(idField, id, "xk_id", u.xkAccount, "ctime", StandInServer.now(), "views", 0, "goods", 0,
				"comment_nums", 0, "status", 1, "del_status", 0, "good_time", 0);
	}

	private boolean liked(String kind, String id, Accounts.User u) {
		return u != null && likes.contains(kind + ":" + id + ":" + u.xkAccount);
	}

	// ---- articles ----

	private Object uploadArticle(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String title = text(r, "title", 60);
		String body = r.need("body");
		if (!server.json(body).isJsonArray()) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		JsonObject topic = topics.get(r.opt("topic", ""));
		JsonObject a = newItem(u, "blogid");
		a.addProperty("title", title);
		a.addProperty("body", body);
		a.addProperty("cover_pic", r.opt("cover_pic", "{}"));
		a.addProperty("topic_key", topic == null ? "" : topic.get("id").getAsString());
		a.addProperty("topic_name", topic == null ? "" : topic.get("name").getAsString());
		a.addProperty("prove", 0);
		articles.put(a.get("blogid").getAsString(), a);
		return obj("blogid", a.get("blogid"), "msg", "");
	}

	private JsonObject shareOut(JsonObject a, Accounts.User viewer) {
		JsonObject o = a.deepCopy();
		face(o, author(a));
		o.addProperty("is_good", liked("blog", a.get("blogid").getAsString(), viewer) ? 1 : 0);
		o.remove("body");
		return o;
	}

	private Object shareList(Req r, List<JsonObject> items, String order) {
		List<JsonObject> list = live(items);
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get(order).getAsLong()).reversed());
		Accounts.User viewer = r.userOrNull();
		List<JsonElement> out = new ArrayList<>();
		for (JsonObject a : list) {
			out.add(shareOut(a, viewer));
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("size", 20));
	}

	/** Items older than pagetime (seconds), newest first, at most size. */
	private JsonArray byTime(List<JsonObject> list, Req r, java.util.function.Function<JsonObject, JsonElement> out) {
		long before = r.optLong("pagetime", Long.MAX_VALUE);
		if (before <= 0) {
			before = Long.MAX_VALUE;
		}
		int size = r.optInt("size", 20);
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			if (o.get("ctime").getAsLong() < before && a.size() < size) {
				a.add(out.apply(o));
			}
		}
		return a;
	}

	private Object topicContent(Req r) throws StandInServer.ApiError {
		String topic = r.need("topic");
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : live(articles.values())) {
			if (a.get("topic_key").getAsString().equals(topic)) {
				list.add(a);
			}
		}
		Accounts.User viewer = r.userOrNull();
		return byTime(list, r, a -> shareOut(a, viewer));
	}

	/** What the user (or the named one) liked: articles, or group posts for type "post". */
	private Object praiseList(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.get("nickname") == null || r.get("nickname").isEmpty() ? r.user()
				: server.accounts.byNickname(r.get("nickname"));
		boolean post = !r.opt("type", "").isEmpty();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : live((post ? posts : articles).values())) {
			if (liked(post ? "post" : "blog", o.get(post ? "postid" : "blogid").getAsString(), u)) {
				list.add(o);
			}
		}
		Accounts.User viewer = r.userOrNull();
		return byTime(list, r, o -> post ? postOut(o, viewer) : shareOut(o, viewer));
	}

	/** The user's own articles that were liked, a row for each who liked, named with that one's face. */
	private Object beenPraised(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject a : filterBy(articles, u.nickname())) {
			String key = "blog:" + a.get("blogid").getAsString() + ":";
			for (String k : likes) {
				if (k.startsWith(key)) {
					JsonObject o = shareOut(a, u);
					face(o, server.accounts.users.get(k.substring(key.length())));
					list.add(o);
				}
			}
		}
		return byTime(list, r, o -> o);
	}

	private Object articleDetail(Req r) throws StandInServer.ApiError {
		JsonObject a = articles.get(r.need("blogid"));
		if (a == null) {
			throw new StandInServer.ApiError("004", "文章不存在");
		}
		if (a.get("del_status").getAsInt() == 1) {
			return obj("blogid", a.get("blogid"), "status", 3);
		}
		JsonObject o = shareOut(a, r.userOrNull());
		o.add("body", a.get("body"));
		o.addProperty("url", "");
		return o;
	}

	/** The comment calls name a group post's comments by type "2" (PostBiz), or "post". */
	private static boolean isPost(Req r) {
		return "2".equals(r.get("type")) || "post".equals(r.get("type"));
	}

	private Object articleComments(Req r) throws StandInServer.ApiError {
		String id = r.need("blogid");
		String kind = isPost(r) ? "post" : "blog";
		item(kind.equals("post") ? posts : articles, id);
		List<JsonElement> mains = new ArrayList<>();
		for (JsonObject c : comments.values()) {
			if (c.has("kind") && c.get("kind").getAsString().equals(kind) && c.get("item_id").getAsString().equals(id)
					&& "0".equals(c.get("fid").getAsString())) {
				mains.add(commentOut(c));
			}
		}
		// newest first, as the post detail numbers its floors down from the total
		java.util.Collections.reverse(mains);
		int index = r.optInt("index", 0);
		int rows = r.optInt("rows", 20);
		JsonArray page = new JsonArray();
		for (int i = index; i < mains.size() && i < index + rows; i++) {
			page.add(mains.get(i));
		}
		return obj("comment", page, "total", mains.size());
	}

	private JsonObject commentOut(JsonObject c) {
		JsonObject o = c.deepCopy();
		face(o, server.accounts.users.get(c.get("xk_id").getAsString()));
		o.addProperty("prove", 0);
		JsonArray subs = new JsonArray();
		for (JsonObject s : comments.values()) {
			if (s.has("fid") && s.get("fid").getAsString().equals(c.get("id").getAsString())) {
				subs.add(s);
			}
		}
		o.add("sub_cmts", subs);
		return o;
	}

	private Object addComment(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String kind = isPost(r) ? "post" : "blog";
		String id = r.need("blogid");
		JsonObject target = item(kind.equals("post") ? posts : articles, id);
		String msg = text(r, "msg", 500);
		String fid = r.opt("fid", "0");
		String sid = r.opt("sid", fid);
		String receiver = "";
		if (!"0".equals(fid)) {
			JsonObject to = comment(sid, "item_id");
			receiver = to.get("sender_name").getAsString();
			comment(fid, "item_id");
		}
		JsonObject c = obj("id", String.valueOf(server.nextId()), "kind", kind, "item_id", id, "fid", fid,
				"sid", "0".equals(fid) ? "0" : sid, "xk_id", u.xkAccount, "sender_name", u.nickname(),
				"receiver_name", receiver, "content", StandInServer.arr(List.of(obj("content", msg))).toString(),
				"time", StandInServer.now());
		comments.put(c.get("id").getAsString(), c);
		target.addProperty("comment_nums", target.get("comment_nums").getAsLong() + 1);
		target.addProperty("latest_comment_time", String.valueOf(StandInServer.now()));
		if (!target.get("xk_id").getAsString().equals(u.xkAccount)) {
			server.site.notify(target.get("xk_id").getAsString(), kind.equals("post") ? "7" : "2", id + "@" + c.get("id").getAsString(),
					msg, obj("blogid", id, "comment_id", c.get("id"), "type", kind), u);
		}
		JsonObject out = c.deepCopy();
		out.addProperty("msg", "");
		return out;
	}

	private Object deleteComment(Req r) throws StandInServer.ApiError {
		JsonObject c = comment(r.need("comment_id"), "item_id");
		if (!c.get("item_id").getAsString().equals(r.need("blogid"))) {
			throw new StandInServer.ApiError("004", "评论不存在");
		}
		if (!c.get("xk_id").getAsString().equals(r.user().xkAccount)) {
			throw new StandInServer.ApiError("005", "没有权限");
		}
		comments.remove(r.get("comment_id"));
		return r.get("comment_id");
	}

	/** Likes an article (blogid) or a group post (postid). */
	private Object like(Req r, boolean on) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		boolean post = r.get("postid") != null && !r.get("postid").isEmpty();
		String id = post ? r.get("postid") : r.need("blogid");
		JsonObject o = item(post ? posts : articles, id);
		String key = (post ? "post" : "blog") + ":" + id + ":" + u.xkAccount;
		if (on ? !likes.add(key) : !likes.remove(key)) {
			throw new StandInServer.ApiError("007", on ? "已经赞过了" : "还没有赞过");
		}
		o.addProperty("goods", o.get("goods").getAsLong() + (on ? 1 : -1));
		if (on) {
			o.addProperty("good_time", StandInServer.now());
			if (!o.get("xk_id").getAsString().equals(u.xkAccount)) {
				server.site.notify(o.get("xk_id").getAsString(), post ? "8" : "3", id + "@", post ? "赞了你的帖子" : "赞了你的文章",
						obj(post ? "postid" : "blogid", id), u);
			}
		}
		return o.get("goods");
	}

	private List<JsonObject> reportTypes() {
		List<JsonObject> out = new ArrayList<>();
		String[] names = {"广告", "色情低俗", "人身攻击", "内容抄袭", "其他"};
		for (int i = 0; i < names.length; i++) {
			out.add(obj("id", i + 1, "name", names[i]));
		}
		return out;
	}

	private Object addReport(Req r, String type, JsonObject target, String reason) throws StandInServer.ApiError {
		JsonObject rep = obj("type", type, "target", target, "reason", reason, "by", r.user().xkAccount, "time", StandInServer.now());
		reports.add(rep);
		return reports.size();
	}

	/** /api/report serves both content reports (item_id) and the evaluation report (id). */
	private Object report(Req r) throws StandInServer.ApiError {
		if (r.get("item_id") == null && r.get("id") != null) {
			return server.site.evaluateReport(r);
		}
		String type = r.need("type");
		String id = r.need("item_id");
		JsonObject target = "post".equals(type) ? posts.get(id) : "comment".equals(type) ? comments.get(id) : articles.get(id);
		if (target == null) {
			throw new StandInServer.ApiError("004", "内容不存在");
		}
		return addReport(r, type, target, r.need("reason"));
	}

	private Object talentRank(Req r) throws StandInServer.ApiError {
		Accounts.User me = r.user();
		Map<String, Long> score = new LinkedHashMap<>();
		long weekAgo = StandInServer.now() - 7 * 86400;
		for (JsonObject a : live(articles.values())) {
			if (a.get("ctime").getAsLong() >= weekAgo) {
				score.merge(a.get("xk_id").getAsString(), a.get("goods").getAsLong(), Long::sum);
			}
		}
		List<Map.Entry<String, Long>> list = new ArrayList<>(score.entrySet());
		list.sort(Map.Entry.<String, Long>comparingByValue().reversed());
		JsonArray ranks = new JsonArray();
		for (Map.Entry<String, Long> e : list) {
			JsonObject o = new JsonObject();
			face(o, server.accounts.users.get(e.getKey()));
			o.addProperty("rev_goods", String.valueOf(e.getValue()));
			ranks.add(o);
		}
		return obj("ranks", ranks, "week_start", Accounts.dateTime(weekAgo).substring(0, 10),
				"week_end", Accounts.today(), "my_score", score.getOrDefault(me.xkAccount, 0L));
	}

	private Object otherUserInfo(Req r) throws StandInServer.ApiError {
		Accounts.User u = server.accounts.byNickname(r.need("nickname"));
		JsonObject user = Accounts.profileOut(u);
		user.addProperty("phone", "");
		user.addProperty("email", "");
		int blogs = filterBy(articles, u.nickname()).size();
		int postsN = filterBy(posts, u.nickname()).size();
		long recv = 0;
		for (JsonObject a : filterBy(articles, u.nickname())) {
			recv += a.get("goods").getAsLong();
		}
		long postRecv = 0;
		for (JsonObject p : filterBy(posts, u.nickname())) {
			postRecv += p.get("goods").getAsLong();
		}
		int send = 0;
		int postSend = 0;
		for (String k : likes) {
			if (k.endsWith(":" + u.xkAccount)) {
				if (k.startsWith("post:")) {
					postSend++;
				} else if (k.startsWith("blog:")) {
					send++;
				}
			}
		}
		JsonObject today = new JsonObject();
		long dayStart = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
		for (String k : new String[] {"record", "scheme"}) {
			today.add(k, StandInServer.arr(Records.kind(u, k).tailMap(dayStart).values()));
		}
		Map.Entry<Long, JsonObject> w = Records.kind(u, "weight").lastEntry();
		if (w != null) {
			today.add("weight", w.getValue().get("value"));
		}
		return obj("user/get", user, "record/today", today, "star/get", stars.getOrDefault(u.xkAccount, new HashSet<>()).size(),
				"calendar/daily", u.insistDays.size(), "honor/num", obj("level", "", "blog_num", blogs, "post_num", postsN,
						"recv", recv, "post_recv", postRecv, "send", send, "post_send", postSend));
	}

	// ---- groups and posts ----

	private JsonObject group(String gid) throws StandInServer.ApiError {
		// a topic is the group of its posts: the app loads, joins and posts to it by the topic's id
		JsonObject g = groups.containsKey(gid) ? groups.get(gid) : topics.containsKey(gid) ? topics.get(gid) : campGroups.get(gid);
		if (g == null) {
			throw new StandInServer.ApiError("004", "圈子不存在");
		}
		return g;
	}

	private JsonObject groupOut(JsonObject g, Accounts.User viewer) {
		JsonObject o = g.deepCopy();
		String gid = g.get("id").getAsString();
		o.addProperty("icon", icon(g));
		if (g.has("pic_1") && g.get("pic_1").getAsString().isEmpty()) {
			o.addProperty("pic_0", icon(g));
			o.addProperty("pic_1", icon(g));
		}
		o.addProperty("member_nums", members.get(gid).size());
		int n = 0;
		int help = 0;
		for (JsonObject p : live(posts.values())) {
			if (p.get("groupid").getAsString().equals(gid)) {
				n++;
				help += p.get("is_help").getAsInt() == 1 ? 1 : 0;
			}
		}
		o.addProperty("post_nums", n);
		o.addProperty("help_nums", help);
		o.addProperty("is_add", viewer != null && members.get(gid).contains(viewer.xkAccount));
		return o;
	}

	/** A group's or topic's icon: the stand-in's plain picture for it. */
	private String icon(JsonObject g) {
		return g.get("icon").getAsString().isEmpty() ? server.site.picture("group-" + g.get("id").getAsString() + ".png", 0x4DB6AC)
				: g.get("icon").getAsString();
	}

	private JsonArray groupList(Req r, Iterable<JsonObject> list) {
		Accounts.User viewer = r.userOrNull();
		JsonArray a = new JsonArray();
		int size = r.optInt("size", 100);
		for (JsonObject g : list) {
			if (a.size() < size) {
				a.add(groupOut(g, viewer));
			}
		}
		return a;
	}

	private List<JsonObject> userGroups(Accounts.User u) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject g : groups.values()) {
			if (members.get(g.get("id").getAsString()).contains(u.xkAccount)) {
				out.add(g);
			}
		}
		return out;
	}

	private Object join(Req r, String gid, boolean on) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		group(gid);
		Set<String> m = members.get(gid);
		if (on ? !m.add(u.xkAccount) : !m.remove(u.xkAccount)) {
			throw new StandInServer.ApiError("007", on ? "已加入该圈子" : "未加入该圈子");
		}
		return m.size();
	}

	private Object multiAdd(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		int added = 0;
		// An empty list is the app's "chose none" and still marks the recommendation as done.
		for (String gid : r.opt("gids", "").split(",")) {
			if (!gid.trim().isEmpty()) {
				group(gid.trim());
				if (members.get(gid.trim()).add(u.xkAccount)) {
					added++;
				}
			}
		}
		u.profile.getAsJsonObject("slim_bak0").addProperty("add_group", true);
		return added;
	}

	private Object uploadPost(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String gid = r.need("groupid");
		group(gid);
		JsonObject p = newItem(u, "postid");
		p.addProperty("groupid", gid);
		p.addProperty("title", text(r, "title", 60));
		p.addProperty("content", text(r, "content", 5000));
		JsonElement pics = server.json(r.opt("pics", "[]"));
		// sent as [{url, flag}], read back as the list of picture urls
		JsonArray urls = new JsonArray();
		for (JsonElement e : pics.isJsonArray() ? pics.getAsJsonArray() : new JsonArray()) {
			urls.add(e.isJsonObject() ? e.getAsJsonObject().get("url") : e);
		}
		p.add("arr_pic", urls);
		p.addProperty("is_pic", p.getAsJsonArray("arr_pic").size() > 0 ? 1 : 0);
		p.addProperty("is_help", r.optInt("is_help", 0));
		p.addProperty("is_hot", false);
		p.addProperty("is_essence", 0);
		p.addProperty("is_top", 0);
		// a new post's latest activity is its publishing: the lists show and sort it by this time until a reply comes
		p.addProperty("latest_comment_time", p.get("ctime").getAsString());
		posts.put(p.get("postid").getAsString(), p);
		return obj("postid", p.get("postid"), "msg", "");
	}

	private JsonObject postOut(JsonObject p, Accounts.User viewer) {
		JsonObject o = p.deepCopy();
		face(o, author(p));
		o.addProperty("create_time", p.get("ctime").getAsString());
		o.addProperty("str_time", Accounts.dateTime(p.get("ctime").getAsLong()));
		o.addProperty("user_latest_cmt_time", p.get("latest_comment_time").getAsString());
		o.addProperty("good_time", p.get("good_time").getAsString());
		o.addProperty("is_good", liked("post", p.get("postid").getAsString(), viewer) ? 1 : 0);
		return o;
	}

	private JsonArray postList(Req r, List<JsonObject> list) {
		Accounts.User viewer = r.userOrNull();
		list.sort(Comparator.comparingLong((JsonObject o) -> o.get("ctime").getAsLong()).reversed());
		List<JsonElement> out = new ArrayList<>();
		for (JsonObject p : list) {
			out.add(postOut(p, viewer));
		}
		return StandInServer.page(out, r.optInt("page", 1), r.optInt("size", 20));
	}

	private Object groupPosts(Req r) throws StandInServer.ApiError {
		String gid = r.need("groupid");
		group(gid);
		String type = r.opt("type", "all");
		List<JsonObject> list = new ArrayList<>();
		List<JsonObject> tops = new ArrayList<>();
		for (JsonObject p : live(posts.values())) {
			if (!p.get("groupid").getAsString().equals(gid)) {
				continue;
			}
			if (p.get("is_top").getAsInt() == 1) {
				tops.add(p);
			} else if (type.equals("all") || type.equals("help") && p.get("is_help").getAsInt() == 1
					|| type.equals("essence") && p.get("is_essence").getAsInt() == 1 || !type.equals("help") && !type.equals("essence")) {
				list.add(p);
			}
		}
		int total = list.size();
		return obj("tops", postList(r, tops).toString(), "posts", postList(r, list), "post_nums", total);
	}

	private Object postDetail(Req r) throws StandInServer.ApiError {
		JsonObject p = posts.get(r.need("postid"));
		if (p == null) {
			throw new StandInServer.ApiError("004", "帖子不存在");
		}
		if (p.get("del_status").getAsInt() == 1) {
			return obj("postid", p.get("postid"), "status", 3);
		}
		bump(p, "views");
		Accounts.User viewer = r.userOrNull();
		JsonObject o = postOut(p, viewer);
		JsonObject g = group(p.get("groupid").getAsString());
		o.add("pics", p.get("arr_pic"));
		o.addProperty("group_name", g.get("name").getAsString());
		o.addProperty("group_icon", icon(g));
		o.addProperty("group_user_in", viewer != null && members.get(g.get("id").getAsString()).contains(viewer.xkAccount));
		o.addProperty("shareImage", p.getAsJsonArray("arr_pic").size() > 0 ? p.getAsJsonArray("arr_pic").get(0).getAsString() : "");
		o.addProperty("url", "");
		return o;
	}

	/** Posts the user commented on, whose newest comment is older than cmt_time. */
	private Object postCommentList(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		Set<String> ids = new HashSet<>();
		for (JsonObject c : comments.values()) {
			if (c.has("kind") && c.get("kind").getAsString().equals("post") && c.get("xk_id").getAsString().equals(u.xkAccount)) {
				ids.add(c.get("item_id").getAsString());
			}
		}
		List<JsonObject> list = new ArrayList<>();
		for (String id : ids) {
			JsonObject p = posts.get(id);
			if (p != null && p.get("del_status").getAsInt() == 0) {
				list.add(p);
			}
		}
		return postList(r, list);
	}

	// ---- topics ----

	private Object topicList(Req r) throws StandInServer.ApiError {
		JsonArray a = new JsonArray();
		int size = r.optInt("size", 100);
		for (JsonObject t : topics.values()) {
			if (a.size() >= size) {
				break;
			}
			JsonObject o = t.deepCopy();
			o.addProperty("icon", icon(t));
			// the topic's group members, as its detail counts them
			o.addProperty("member_nums", members.get(t.get("id").getAsString()).size());
			o.addProperty("win", winners.containsKey(t.get("id").getAsString()) ? 1 : 0);
			a.add(o);
		}
		return a;
	}

	private Object winnerStatus(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String gid = r.need("gid");
		// 1: the user is among the topic's winners (the topic then offers its prize form)
		return winners.containsKey(gid + ":" + u.xkAccount) ? 1 : 0;
	}

	private Object winnerSubmit(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String gid = r.need("gid");
		String phone = r.need("phone");
		if (!Accounts.isPhone(phone)) {
			throw new StandInServer.ApiError("003", "手机号格式不正确");
		}
		JsonObject w = obj("username", r.need("username"), "phone", phone, "address", r.need("address"));
		winners.put(gid + ":" + u.xkAccount, w);
		return w;
	}

	// ---- moments ----

	private Object publishMoment(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String content = r.opt("content", "").trim();
		JsonElement pics = server.json(r.opt("pics", "[]"));
		if (!pics.isJsonArray()) {
			pics = new JsonArray();
		}
		if (content.isEmpty() && pics.getAsJsonArray().size() == 0) {
			throw new StandInServer.ApiError("001", "内容不能为空");
		}
		JsonObject m = newItem(u, "key");
		m.addProperty("content", content);
		// sent as [{url, flag}], read back as the list of picture urls
		JsonArray urls = new JsonArray();
		for (JsonElement p : pics.getAsJsonArray()) {
			urls.add(p.isJsonObject() ? p.getAsJsonObject().get("url") : p);
		}
		m.add("pics", urls);
		moments.put(m.get("key").getAsString(), m);
		return momentOut(m, u);
	}

	private JsonObject momentOut(JsonObject m, Accounts.User viewer) {
		JsonObject o = m.deepCopy();
		face(o, author(m));
		String key = m.get("key").getAsString();
		int n = 0;
		for (JsonObject c : comments.values()) {
			if (c.has("moment") && c.get("moment").getAsString().equals(key)) {
				n++;
			}
		}
		o.addProperty("comments", String.valueOf(n));
		o.addProperty("goods", m.get("goods").getAsString());
		o.addProperty("do_good", liked("moment", key, viewer) ? 1 : 0);
		o.addProperty("if_author", viewer != null && viewer.xkAccount.equals(m.get("xk_id").getAsString()) ? 1 : 0);
		o.addProperty("str_time", Accounts.dateTime(m.get("ctime").getAsLong()));
		return o;
	}

	/** Moments older than the given key (a key is increasing), newest first. */
	private Object momentList(Req r, List<JsonObject> list) {
		Accounts.User viewer = r.userOrNull();
		long before = r.optLong("key", Long.MAX_VALUE);
		if (before <= 0) {
			before = Long.MAX_VALUE;
		}
		int size = r.optInt("size", 20);
		JsonArray a = new JsonArray();
		for (int i = list.size() - 1; i >= 0; i--) {
			JsonObject m = list.get(i);
			if (m.get("del_status").getAsInt() == 0 && Long.parseLong(m.get("key").getAsString()) < before && a.size() < size) {
				a.add(momentOut(m, viewer));
			}
		}
		return a;
	}

	private Object likeMoment(Req r, boolean on) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject m = item(moments, r.need("key"));
		String k = "moment:" + r.get("key") + ":" + u.xkAccount;
		if (on ? !likes.add(k) : !likes.remove(k)) {
			throw new StandInServer.ApiError("007", on ? "已经赞过了" : "还没有赞过");
		}
		m.addProperty("goods", m.get("goods").getAsLong() + (on ? 1 : -1));
		return m.get("goods");
	}

	private Object momentComments(Req r) throws StandInServer.ApiError {
		String key = r.need("key");
		item(moments, key);
		JsonArray a = new JsonArray();
		for (JsonObject c : comments.values()) {
			if (c.has("moment") && c.get("moment").getAsString().equals(key) && c.get("main_comment_key").getAsString().isEmpty()) {
				JsonObject o = c.deepCopy();
				JsonArray reply = new JsonArray();
				for (JsonObject s : comments.values()) {
					if (s.has("moment") && s.get("main_comment_key").getAsString().equals(c.get("com_key").getAsString())) {
						reply.add(s);
					}
				}
				o.add("reply", reply);
				a.add(o);
			}
		}
		return a;
	}

	private Object sendMomentComment(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String key = r.need("key");
		JsonObject m = item(moments, key);
		String text = text(r, "comment", 500);
		String main = r.opt("main_comment_key", "");
		String parent = r.opt("comment_key", main);
		Accounts.User re = author(m);
		if (!main.isEmpty()) {
			comment(main, "moment");
			re = server.accounts.users.get(comment(parent, "moment").get("xk_id").getAsString());
		}
		String ck = String.valueOf(server.nextId());
		long t = StandInServer.now();
		JsonObject c = obj("com_key", ck, "comment_key", ck, "moment", key, "main_comment_key", main, "comment", text,
				"xk_id", u.xkAccount, "nickname", u.nickname(), "avatar", u.avatar(), "re_xk_id", main.isEmpty() ? "" : re.xkAccount,
				"re_nickname", main.isEmpty() ? "" : re.nickname(), "role", StandInServer.arr(List.of(new com.google.gson.JsonPrimitive(
						Activities.level(server.activities.earned(u))))), "time", t, "str_time", Accounts.dateTime(t));
		comments.put(ck, c);
		if (re != u) {
			server.site.notify(re.xkAccount, "2", key + "@" + ck + "|" + main, u.nickname() + "评论了你：" + text, obj("key", key, "com_key", ck), u);
		}
		return c;
	}

	private Object deleteMomentComment(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject c = comment(r.need("com_key"), "moment");
		JsonObject m = moments.get(c.get("moment").getAsString());
		if (!c.get("xk_id").getAsString().equals(u.xkAccount) && !m.get("xk_id").getAsString().equals(u.xkAccount)) {
			throw new StandInServer.ApiError("005", "没有权限");
		}
		comments.remove(r.get("com_key"));
		return r.get("com_key");
	}

	private Object otherPics(Req r) throws StandInServer.ApiError {
		Accounts.User u = server.accounts.byNickname(r.need("nickname"));
		JsonArray pics = new JsonArray();
		for (JsonObject m : filterBy(moments, u.nickname())) {
			pics.addAll(m.getAsJsonArray("pics"));
		}
		return obj("m_flag", pics.size() > 0 ? "1" : "0", "pics", pics);
	}

	// ---- favorites, stars, votes ----

	private TreeMap<Long, JsonObject> favs(Accounts.User u, String type) {
		return favorites.computeIfAbsent(u.xkAccount + ":" + type, k -> new TreeMap<>());
	}

	private Object favoritesList(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject out = new JsonObject();
		for (String t : new String[] {"article", "food", "sport"}) {
			out.add(t, StandInServer.arr(favs(u, t).values()));
		}
		return out;
	}

	private Object favoritesEdit(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String type = r.need("type");
		if (!type.equals("article") && !type.equals("food") && !type.equals("sport")) {
			throw new StandInServer.ApiError("003", "收藏类型错误");
		}
		if (r.get("del") != null) {
			if (favs(u, type).remove(r.optLong("del", -1)) == null) {
				throw new StandInServer.ApiError("010", "收藏不存在");
			}
			return r.get("del");
		}
		JsonObject data = r.jsonObject("data");
		if (!data.has("create_time") || !data.has("nid")) {
			throw new StandInServer.ApiError("001", "缺少参数");
		}
		for (JsonObject f : favs(u, type).values()) {
			if (f.get("nid").getAsString().equals(data.get("nid").getAsString())) {
				throw new StandInServer.ApiError("007", "已经收藏过了");
			}
		}
		favs(u, type).put(data.get("create_time").getAsLong(), data);
		return data.get("create_time");
	}

	private Object saveStar(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject data = r.jsonObject("data");
		if (!data.has("nid")) {
			throw new StandInServer.ApiError("001", "缺少参数nid");
		}
		Set<String> s = stars.computeIfAbsent(u.xkAccount, k -> new java.util.LinkedHashSet<>());
		if (!s.add(data.get("nid").getAsString())) {
			throw new StandInServer.ApiError("007", "已经收集过了");
		}
		return s.size();
	}

	private Object stars(Req r) throws StandInServer.ApiError {
		Set<String> s = stars.getOrDefault(r.user().xkAccount, new HashSet<>());
		return obj("stars", s.size(), "nids", String.join(",", s));
	}

	private Object vote(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String nid = r.need("nid");
		String val = r.opt("val", "");
		int[] v = votes.computeIfAbsent(nid, k -> new int[2]);
		if (!val.isEmpty()) {
			if (!likes.add("vote:" + nid + ":" + u.xkAccount)) {
				throw new StandInServer.ApiError("007", "已经投过票了");
			}
			v["1".equals(val) ? 0 : 1]++;
		}
		return obj("zfps", v[0], "ffps", v[1]);
	}
}
