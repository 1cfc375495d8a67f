// Stands in for the app's own server, which can't be had: a small Chinese food and sport data set, its searches and the day's food and sport schemes built from it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.obj;

/** Foods and sports the server holds, searched by name and looked up by id. */
class Catalog {
	/** id, name, kcal per 100 g, protein, fat, carbohydrate (g per 100 g), grade (1 good - 3 sparingly), meal (1 breakfast 2 lunch 3 supper 4 snack), unit, unit grams,
	 * group (the older category search's ids: 1-10 as food_categorys lists them, 94- as dishes_categorys). */
	private static final Object[][] FOODS = {
			{101, "米饭", 116, 2.6, 0.3, 25.9, 2, 2, "碗", 150, 1},
			{102, "馒头", 223, 7.0, 1.1, 47.0, 2, 1, "个", 100, 1},
			{103, "全麦面包", 246, 8.5, 3.4, 46.1, 1, 1, "片", 40, 1},
			{104, "燕麦片", 367, 15.0, 6.7, 61.6, 1, 1, "碗", 50, 1},
			{105, "鸡蛋", 144, 13.3, 8.8, 2.8, 1, 1, "个", 50, 5},
			{106, "牛奶", 54, 3.0, 3.2, 3.4, 1, 1, "杯", 250, 7},
			{107, "豆浆", 16, 1.8, 0.7, 1.1, 1, 1, "杯", 250, 8},
			{108, "鸡胸肉", 133, 19.4, 5.0, 2.5, 1, 2, "份", 100, 4},
			{109, "清蒸鱼", 104, 17.6, 3.6, 0.0, 1, 2, "份", 150, 6},
			{110, "西兰花", 36, 4.1, 0.6, 4.3, 1, 2, "份", 150, 2},
			{111, "番茄炒蛋", 86, 5.2, 5.9, 3.5, 2, 3, "份", 200, 94},
			{112, "清炒菠菜", 46, 2.6, 3.0, 2.8, 1, 3, "份", 150, 102},
			{113, "红烧肉", 471, 9.5, 46.6, 3.3, 3, 2, "份", 100, 94},
			{114, "牛肉面", 132, 6.9, 2.9, 19.8, 2, 2, "碗", 400, 101},
			{115, "小米粥", 46, 1.4, 0.7, 8.4, 1, 3, "碗", 250, 100},
			{116, "豆腐", 82, 8.1, 3.7, 4.2, 1, 3, "份", 150, 8},
			{117, "苹果", 54, 0.2, 0.2, 13.5, 1, 4, "个", 200, 3},
			{118, "香蕉", 93, 1.4, 0.2, 22.0, 1, 4, "根", 120, 3},
			{119, "酸奶", 72, 2.5, 2.7, 9.3, 1, 4, "杯", 150, 7},
			{120, "油条", 388, 6.9, 17.6, 51.0, 3, 1, "根", 80, 99},
			{121, "炸鸡", 279, 20.3, 17.3, 10.5, 3, 2, "份", 150, 99},
			{122, "黄瓜", 16, 0.8, 0.2, 2.9, 1, 3, "根", 200, 2},
			{123, "辣子鸡", 270, 20.0, 18.5, 6.0, 3, 2, "份", 150, 96},
	};
	/** id, type id, type name, name, METs, labor description, effect. */
	private static final Object[][] SPORTS = {
			{201, 1, "有氧运动", "快走", 4.3, "低强度", "提高心肺功能，燃烧脂肪"},
			{202, 1, "有氧运动", "慢跑", 7.0, "中强度", "燃烧脂肪，增强耐力"},
			{203, 1, "有氧运动", "游泳", 8.0, "高强度", "全身运动，保护关节"},
			{204, 1, "有氧运动", "骑自行车", 6.8, "中强度", "锻炼下肢，燃烧脂肪"},
			{205, 1, "有氧运动", "跳绳", 10.0, "高强度", "快速燃脂"},
			{206, 2, "力量训练", "仰卧起坐", 3.8, "低强度", "锻炼腹部"},
			{207, 2, "力量训练", "俯卧撑", 3.8, "低强度", "锻炼胸部和手臂"},
			{208, 2, "力量训练", "深蹲", 5.0, "中强度", "锻炼臀腿"},
			{209, 3, "柔韧运动", "瑜伽", 2.5, "低强度", "拉伸塑形，放松身心"},
			{210, 3, "柔韧运动", "太极拳", 3.0, "低强度", "调节呼吸，舒展筋骨"},
			{211, 1, "有氧运动", "爬楼梯", 8.8, "高强度", "锻炼下肢，燃烧脂肪"},
			{212, 4, "球类运动", "羽毛球", 5.5, "中强度", "提高反应和协调"},
			{213, 4, "球类运动", "乒乓球", 4.0, "低强度", "提高反应和协调"},
			{214, 4, "球类运动", "篮球", 6.5, "中强度", "锻炼弹跳和耐力"},
			{215, 4, "球类运动", "足球", 7.0, "中强度", "锻炼下肢和耐力"},
	};
	private static final String[] MEALS = {"", "早餐", "午餐", "晚餐", "加餐"};
	/** A sport's two ways to its video: a page its cover opens, a page its details show in place. */
	private static final String[] VIDEO_KEYS = {"video", "shipin_iframe"};

	private final StandInServer server;
	final Map<Long, JsonObject> foods = new LinkedHashMap<>();
	final Map<Long, JsonObject> sports = new LinkedHashMap<>();
	private final Map<Long, Integer> mealOf = new LinkedHashMap<>();
	private final Map<Long, Integer> groupOf = new LinkedHashMap<>();
	private final Map<Long, Integer> gramsOf = new LinkedHashMap<>();

	Catalog(StandInServer server) {
		this.server = server;
		for (Object[] f : FOODS) {
			long id = ((Integer) f[0]).longValue();
			JsonArray nutri = new JsonArray();
			nutri.add(obj("nutr", "热量(大卡)", "quantity", String.valueOf(f[2])));
			nutri.add(obj("nutr", "蛋白质(克)", "quantity", String.valueOf(f[3])));
			nutri.add(obj("nutr", "脂肪(克)", "quantity", String.valueOf(f[4])));
			nutri.add(obj("nutr", "碳水化合物(克)", "quantity", String.valueOf(f[5])));
			JsonObject unit = obj(f[8], f[9] + "克", "100克", "100克");
			foods.put(id, obj("id", id, "name", f[1], "logo", "", "grade", f[6], "calorie", f[2], "nutri", nutri,
					"image", new JsonArray(), "unit_weight", unit.toString()));
			mealOf.put(id, (Integer) f[7]);
			groupOf.put(id, (Integer) f[10]);
			gramsOf.put(id, (Integer) f[9]);
		}
		for (Object[] s : SPORTS) {
			long id = ((Integer) s[0]).longValue();
			sports.put(id, obj("type_id", s[1], "type_name", s[2], "id", id, "name", s[3], "labor_desc", s[5],
					"mets", s[4], "unit", 1, "need_time", "30", "index_pic", "", "video", "", "shipin_iframe", "",
					"effect", s[6], "act_pic", "", "act_desc", s[3] + "：保持匀速，注意呼吸节奏。", "notice_title", "注意事项",
					"notice_desc", "运动前热身，运动后拉伸。"));
		}
		// held as paths on this server; sent with the address the app asked before them
		sports.get(201L).addProperty("video", "/files/sport-video-201.html");
		sports.get(202L).addProperty("shipin_iframe", "/files/sport-video-202.html");
	}

	void register() {
		server.route("/api/search", this::search);
		server.route("/api/search_detail", this::detail);
		server.route("/api/search_by_ids", this::byIds);
		server.route("/api/food_scheme", this::foodSchemes);
		server.route("/api/sport_scheme", this::sportScheme);
		for (JsonObject s : sports.values()) {
			for (String k : VIDEO_KEYS) {
				if (!s.get(k).getAsString().isEmpty()) {
					server.route(s.get(k).getAsString(), r -> videoPage(s));
				}
			}
		}
	}

	/** A sport's video page: the stand-in holds no footage, so the page names the sport and tells how it is done. */
	private static StandInServer.Raw videoPage(JsonObject s) {
		String name = s.get("name").getAsString();
		return new StandInServer.Raw("text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
				+ "视频</title></head><body><h3>" + name + "</h3><p>" + s.get("act_desc").getAsString() + "</p></body></html>")
				.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** A sport as sent: its video pages at the address the app asked. */
	static JsonObject sent(JsonObject sport, String host) {
		for (String k : VIDEO_KEYS) {
			if (sport.get(k).getAsString().startsWith("/")) {
				sport.addProperty(k, host + sport.get(k).getAsString());
			}
		}
		return sport;
	}

	private static List<JsonObject> sent(List<JsonObject> sports, String host) {
		sports.forEach(s -> sent(s, host));
		return sports;
	}

	/** Items whose name contains the key (all items for an empty key). */
	static List<JsonObject> match(Map<Long, JsonObject> items, String key) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : items.values()) {
			if (key == null || key.isEmpty() || o.get("name").getAsString().toLowerCase().contains(key.toLowerCase())) {
				out.add(o.deepCopy());
			}
		}
		return out;
	}

	private static boolean isSport(String type) throws StandInServer.ApiError {
		if ("sport".equals(type)) {
			return true;
		}
		if ("food".equals(type)) {
			return false;
		}
		throw new StandInServer.ApiError("003", "类型错误");
	}

	private Object search(Req r) throws StandInServer.ApiError {
		String type = r.opt("type", "all");
		String key = r.opt("key", "").trim();
		int page = r.optInt("page", 1);
		int size = r.optInt("size", 20);
		if (!type.equals("all")) {
			isSport(type);
		}
		JsonObject out = new JsonObject();
		out.add("food", type.equals("sport") ? new JsonArray() : StandInServer.page(match(foods, key), page, size));
		out.add("sport", type.equals("food") ? new JsonArray() : StandInServer.page(sent(match(sports, key), r.host), page, size));
		return out;
	}

	private Object detail(Req r) throws StandInServer.ApiError {
		boolean sport = isSport(r.need("type"));
		JsonObject o = (sport ? sports : foods).get(r.optLong("id", -1));
		if (o == null) {
			throw new StandInServer.ApiError("004", sport ? "运动不存在" : "食物不存在");
		}
		return sport ? sent(o.deepCopy(), r.host) : o.deepCopy();
	}

	private Object byIds(Req r) throws StandInServer.ApiError {
		boolean sport = isSport(r.need("type"));
		JsonArray out = new JsonArray();
		for (String id : r.need("ids").split(",")) {
			try {
				JsonObject o = (sport ? sports : foods).get(Long.parseLong(id.trim()));
				if (o != null) {
					out.add(sport ? sent(o.deepCopy(), r.host) : o.deepCopy());
				}
			} catch (NumberFormatException e) {
				throw new StandInServer.ApiError("003", "参数格式错误");
			}
		}
		return out;
	}

	/** The user's body weight (kg): the latest weight record, else the profile's, else 60 ("drop" is no weight: the app sends 1 or a scheme id). */
	private static double bodyWeight(Req r) {
		Accounts.User u = r.userOrNull();
		Map.Entry<Long, JsonObject> w = u == null ? null : Records.kind(u, "weight").lastEntry();
		try {
			return Double.parseDouble(w != null ? w.getValue().get("value").getAsString() : u.profile.get("weight").getAsString());
		} catch (RuntimeException e) {
			return 60;
		}
	}

	private Object foodSchemes(Req r) throws StandInServer.ApiError {
		int only = r.optInt("type", 0);
		if (only < 0 || only > 4) {
			throw new StandInServer.ApiError("003", "餐次类型错误");
		}
		return foodSchemesFor(only, r.optInt("size", 3), bodyWeight(r));
	}

	List<JsonObject> foodsOfGroup(int group) {
		List<JsonObject> out = new ArrayList<>();
		for (Map.Entry<Long, JsonObject> e : foods.entrySet()) {
			if (group == 0 || groupOf.get(e.getKey()) == group) {
				out.add(e.getValue());
			}
		}
		return out;
	}

	/** One scheme per meal (or only the asked meal), made of the set's foods for that meal graded 1-2, portions scaled to the body weight. */
	JsonArray foodSchemesFor(int only, int size, double weight) {
		double scale = weight / 60.0;
		JsonArray out = new JsonArray();
		for (int meal = 1; meal <= 4; meal++) {
			if (only != 0 && meal != only) {
				continue;
			}
			JsonArray items = new JsonArray();
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			int total = 0;
			for (Map.Entry<Long, JsonObject> e : foods.entrySet()) {
				JsonObject f = e.getValue();
				if (mealOf.get(e.getKey()) != meal || f.get("grade").getAsInt() > 2 || items.size() >= size) {
					continue;
				}
				int grams = (int) Math.round(gramsOf.get(e.getKey()) * scale);
				int kcal = f.get("calorie").getAsInt() * grams / 100;
				total += kcal;
				ids.append(ids.length() == 0 ? "" : ",").append(e.getKey());
				names.append(names.length() == 0 ? "" : "、").append(f.get("name").getAsString());
				// The app reads "calory" as the weight and "weight" as the calories.
				items.add(obj("id", e.getKey(), "name", f.get("name"), "calory", grams, "weight", kcal,
						"description", MEALS[meal], "ban_foods_str", "", "ban_foods", "", "food_pic", new JsonArray()));
			}
			out.add(obj("id", 300 + meal, "cookbook_name", MEALS[meal] + "推荐", "description", names.toString(),
					"total_calory", total, "meals_tag", meal, "meals_type", meal, "foods", ids.toString(), "data", items));
		}
		return out;
	}

	private Object sportScheme(Req r) {
		return sportSchemeFor(bodyWeight(r), "1".equals(r.get("is_m")) || "true".equals(r.get("is_m")));
	}

	/** Today's sport scheme: aerobic sports for a heavier body, strength and stretching otherwise; minutes by the sport's METs. */
	JsonObject sportSchemeFor(double weight, boolean male) {
		JsonArray params = new JsonArray();
		StringBuilder ids = new StringBuilder();
		for (JsonObject s : sports.values()) {
			int typeId = s.get("type_id").getAsInt();
			boolean pick = weight >= 70 ? typeId == 1 : typeId == 2 || typeId == 3;
			if (!pick || params.size() >= 4) {
				continue;
			}
			double mets = s.get("mets").getAsDouble();
			int minutes = mets >= 8 ? 15 : male ? 30 : 25;
			ids.append(ids.length() == 0 ? "" : ",").append(s.get("id").getAsLong());
			// "anshijiantuijian" is the time asked: the app shows it as minutes
			params.add(obj("sport_id", s.get("id"), "sport_name", s.get("name"), "sport_mets", String.valueOf(mets),
					"anbilituijian", minutes, "anshijiantuijian", minutes, "dongzuo_pic", "", "shipin", "", "shipin_iframe", ""));
		}
		return obj("id", weight >= 70 ? 401 : 402, "name", weight >= 70 ? "有氧燃脂" : "塑形训练",
				"description", weight >= 70 ? "以有氧运动为主，循序渐进" : "力量与柔韧结合", "sport_ids", ids.toString(), "params", params);
	}

	JsonObject food(long id) {
		return foods.get(id);
	}

	JsonObject sport(long id) {
		return sports.get(id);
	}
}
