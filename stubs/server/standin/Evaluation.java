// Stands in for the app's own server, which can't be had: the iSlim evaluation report, worked out from the user's answers and profile.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.obj;

/**
 * The report in the shape the app reads: body, dietary, sport, custom (habits) and comprehensive, each with a status
 * (name, word, desc, flag, score of 20) and its items, and the steps of the plan. Flags as the app colours them:
 * -2 too low, -1 good, 0 mind it, 1 too high, 2 much too high.
 * Answers by question (ISlimQAActivity's pages): 0 the basics (gender 1 woman, birthday year, stature, weight, waist,
 * hipline, bodyFatPercentage), else letters (A the first option; "A,C" for several, one a part for pages 3, 24, 25).
 */
final class Evaluation {
	private final JsonArray answers;
	private final int sex;
	private final int age;
	private final double height;
	private final double weight;
	private final double waist;
	private final double hip;
	private final double bmi;
	private final double bestWeight;
	private final int bmr;
	private final int lowest;
	private final double fat;
	private final boolean fatGiven;
	private int bmiFlag;
	private int fatFlag;
	private int calories;
	private int caloriesFlag;
	private boolean highFat;
	private boolean highSugar;

	private Evaluation(JsonElement given, JsonObject profile) {
		answers = given != null && given.isJsonArray() ? given.getAsJsonArray() : new JsonArray();
		JsonObject basics = new JsonObject();
		if (answers.size() > 0 && answers.get(0).isJsonObject()) {
			basics = answers.get(0).getAsJsonObject();
		} else if (answers.size() > 0 && answers.get(0).isJsonPrimitive()) {
			try {
				basics = JsonParser.parseString(answers.get(0).getAsString()).getAsJsonObject();
			} catch (RuntimeException e) {
				// no basics given: the profile's
			}
		}
		sex = (int) number(basics, "gender", number(profile, "gender", 0));
		String born = profile.has("birthday") ? profile.get("birthday").getAsString() : "";
		int year = (int) number(basics, "birthday", born.length() >= 4 ? Double.parseDouble(born.substring(0, 4)) : 0);
		age = year > 0 ? LocalDate.now().getYear() - year : 30;
		height = number(basics, "stature", number(profile, "height", 160));
		weight = number(basics, "weight", number(profile, "weight", 60));
		waist = number(basics, "waist", 0);
		hip = number(basics, "hipline", 0);
		double m = height / 100;
		bmi = round1(weight / (m * m));
		bestWeight = round1(21 * m * m);
		bmr = (int) Math.round(10 * weight + 6.25 * height - 5 * age + (sex == 1 ? -161 : 5));
		lowest = Math.max(sex == 1 ? 1200 : 1500, bmr);
		String given0 = basics.has("bodyFatPercentage") ? basics.get("bodyFatPercentage").getAsString() : "";
		fatGiven = given0.matches("\\d+(\\.\\d+)?%");
		// Deurenberg's estimate from BMI, age and sex when the user doesn't know it
		fat = fatGiven ? Double.parseDouble(given0.substring(0, given0.length() - 1))
				: round1(1.2 * bmi + 0.23 * age - 10.8 * (sex == 1 ? 0 : 1) - 5.4);
	}

	/** The report for these answers (null or no array: from the profile alone). */
	static JsonObject report(JsonElement answers, JsonObject profile) {
		Evaluation e = new Evaluation(answers, profile);
		JsonObject body = e.body();
		JsonObject dietary = e.dietary();
		return obj("body", body, "dietary", dietary, "sport", e.sport(), "custom", e.custom(), "comprehensive", e.comprehensive(),
				"steps", e.steps());
	}

	// ---- answers ----

	private static double number(JsonObject o, String key, double otherwise) {
		try {
			return o.has(key) && !o.get(key).isJsonNull() && !o.get(key).getAsString().isEmpty() ? o.get(key).getAsDouble() : otherwise;
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static String fmt(String format, Object... args) {
		return String.format(java.util.Locale.ROOT, format, args);
	}

	private static double round1(double v) {
		return Math.round(v * 10) / 10.0;
	}

	private String answer(int i) {
		return i < answers.size() && answers.get(i).isJsonPrimitive() ? answers.get(i).getAsString().trim() : "";
	}

	/** The letters of answer i as option indexes (A 0), in their order. */
	private List<Integer> letters(int i) {
		List<Integer> out = new ArrayList<>();
		for (String s : answer(i).split(",")) {
			s = s.trim();
			out.add(s.length() == 1 && Character.isLetter(s.charAt(0)) ? Character.toUpperCase(s.charAt(0)) - 'A' : -1);
		}
		return out;
	}

	/** The option chosen on a one-choice page (-1 none). */
	private int choice(int i) {
		return letters(i).get(0);
	}

	/** Part p of a page with parts (-1 unanswered). */
	private int part(int i, int p) {
		List<Integer> l = letters(i);
		return p < l.size() ? l.get(p) : -1;
	}

	private boolean yes(int i, int p) {
		String[] parts = answer(i).split(",");
		return p < parts.length && "1".equals(parts[p].trim());
	}

	private boolean chose(int i, int option) {
		return letters(i).contains(option);
	}

	private static JsonObject result(String result, int flag, String advise) {
		return obj("result", result, "flag", flag, "advise", advise);
	}

	private static int penalty(int flag) {
		return flag == -2 ? 3 : flag == -1 ? 0 : flag == 0 ? 1 : flag == 1 ? 4 : 6;
	}

	/** The part's status from its items' flags: score of 20, and the worst item named. */
	private static JsonObject status(List<JsonObject> items, String goodName, String goodWord) {
		int score = 20;
		JsonObject worst = null;
		StringBuilder desc = new StringBuilder();
		for (JsonObject i : items) {
			int f = i.get("flag").getAsInt();
			score -= penalty(f);
			if (f != -1) {
				desc.append(desc.length() > 0 ? "、" : "").append(i.get("result").getAsString());
				if (worst == null || penalty(f) > penalty(worst.get("flag").getAsInt())) {
					worst = i;
				}
			}
		}
		score = Math.max(score, 4);
		int flag = score >= 16 ? -1 : score >= 11 ? 0 : score >= 7 ? 1 : 2;
		String name = score >= 16 ? "良好" : score >= 11 ? "一般" : "较差";
		return obj("name", name, "word", worst == null ? goodWord : worst.get("result").getAsString(),
				"desc", desc.length() == 0 ? goodName : "需要改善：" + desc, "flag", flag, "score", score);
	}

	// ---- body ----

	private JsonObject body() {
		String bmiStatus;
		String bmiText;
		double m = height / 100;
		if (bmi < 18.5) {
			bmiStatus = "偏瘦";
			bmiFlag = -2;
			bmiText = "体重偏轻，不宜再减重，注意营养均衡";
		} else if (bmi < 24) {
			bmiStatus = "正常";
			bmiFlag = -1;
			bmiText = "体重在健康范围内";
		} else {
			bmiStatus = bmi < 28 ? "超重" : "肥胖";
			bmiFlag = bmi < 28 ? 1 : 2;
			bmiText = fmt("比正常范围的上限多%.1f公斤", weight - 23.9 * m * m);
		}
		String fatStatus;
		boolean woman = sex == 1;
		double[] range = woman ? new double[]{20, 28, 32} : new double[]{10, 20, 25};
		if (fat < range[0]) {
			fatStatus = "偏低";
			fatFlag = -2;
		} else if (fat <= range[1]) {
			fatStatus = "正常";
			fatFlag = -1;
		} else {
			fatStatus = fat <= range[2] ? "偏高" : "肥胖";
			fatFlag = fat <= range[2] ? 1 : 2;
		}
		String standard = fmt("%.0f%%～%.0f%%", range[0], range[1]);
		boolean belly = waist > 0 && hip > 0 && waist / hip > (woman ? 0.85 : 0.9);
		JsonObject stature = woman
				? obj("title", fmt("身高%.0fcm的理想围度", height), "scale", waist > 0 && hip > 0 ? fmt("%.2f", waist / hip) : "",
						"chest", fmt("%.0f", height * 0.535), "waist", fmt("%.0f", height * 0.37),
						"hipline", fmt("%.0f", height * 0.542), "thigh", fmt("%.0f", height * 0.26),
						"calf", fmt("%.0f", height * 0.18))
				: obj("title", fmt("身高%.0fcm的标准体重", height),
						"BMIsd", fmt("%.1f～%.1f公斤", 18.5 * m * m, 23.9 * m * m));
		List<JsonObject> items = new ArrayList<>();
		items.add(result("BMI" + bmiStatus, bmiFlag, ""));
		items.add(result("体脂率" + fatStatus, fatFlag, ""));
		if (belly) {
			items.add(result("腹型肥胖", 1, ""));
		}
		JsonObject status = status(items, "体重和体脂都在健康范围内", "身材匀称");
		status.addProperty("name", bmiStatus);
		status.addProperty("desc", fmt("BMI %.1f，体脂率%.1f%%（%s），最佳体重%.1f公斤", bmi, fat, fatStatus, bestWeight));
		return obj("weight", weight, "bestWeight", bestWeight, "height", (int) Math.round(height), "sex", sex, "age", age, "BMR", bmr,
				"lowestCalCtrl", lowest, "BMI", String.valueOf(bmi), "BMIStatus", bmiStatus,
				"BMISdisc", fmt("你的BMI为%.1f，中国成人的正常范围是18.5～23.9，%s", bmi, bmiText), "BMISflag", bmiFlag,
				"bodyFatPercentage", fmt("%.1f%%", fat), "FatPctST", standard, "fatPctFlag", fatFlag, "fatPctStatus", fatStatus,
				"fatPctdisc1", fatGiven ? fmt("你填写的体脂率为%.1f%%", fat) : fmt("按你的BMI、年龄和性别估算，体脂率约为%.1f%%", fat),
				"fatPctdisc2", "标准范围为" + standard + (fatFlag > 0 ? "，脂肪比例偏高，减重要以减脂为主，同时保留肌肉"
						: fatFlag == -2 ? "，脂肪比例偏低，不宜节食" : "，脂肪比例正常") + (belly ? "；腰臀比偏高，属于腹型肥胖" : ""),
				"stature", stature, "status", status, "total", 20);
	}

	// ---- dietary ----

	private JsonObject dietary() {
		int meals = choice(1);
		int favourite = choice(2);
		int party = choice(4);
		int snack = choice(5);
		int snacking = choice(15);
		int full = 0;
		int over = 0;
		int little = 0;
		for (int p = 0; p < 4; p++) {
			int q = part(3, p);
			full += q == 2 ? 1 : 0;
			over += q == 3 ? 1 : 0;
			little += q == 0 ? 1 : 0;
		}
		JsonObject statusMap = new JsonObject();
		highFat = favourite == 3 || party >= 2;
		if (highFat) {
			statusMap.add("fat", result("高脂饮食", 1, (favourite == 3 ? "你最爱吃油腻的食物" : "你经常聚餐")
					+ "，脂肪吃得多，建议少吃油炸和肥肉，聚餐时多选蒸、煮、凉拌的菜"));
		}
		highSugar = favourite == 1 || (snack == 0 || snack == 4) && snacking >= 2;
		if (highSugar) {
			statusMap.add("sugar", result("高糖饮食", 1, (favourite == 1 ? "你最爱吃甜的" : snack == 0 ? "你常吃甜食" : "你常喝饮料")
					+ "，糖吃得多，建议少吃甜点、少喝含糖饮料"));
		}
		if (meals == 0 || part(3, 0) == 0) {
			statusMap.add("protein", result("蛋白质不足", 0, (meals == 0 ? "一天只吃两餐" : "早餐吃得很少")
					+ "，蛋白质容易不够，建议早餐加一个鸡蛋和一杯牛奶"));
		}
		if (statusMap.size() == 0) {
			statusMap.add("balance", result("饮食均衡", -1, favourite == 0 ? "饮食结构比较均衡，口味偏咸，注意少放盐" : "饮食结构比较均衡，继续保持"));
		}
		double factor = choice(11) == 2 ? 1.7 : choice(11) == 1 ? 1.5 : 1.3;
		calories = (int) Math.max(lowest, Math.round((bmr * factor - (bmiFlag >= 0 || fatFlag >= 0 ? 500 : 0)) / 50) * 50);
		String calResult;
		String calWhy;
		if (over > 0) {
			calResult = "热量超标";
			caloriesFlag = 2;
			calWhy = "你有" + over + "餐吃撑";
		} else if (full >= 2) {
			calResult = "热量偏高";
			caloriesFlag = 1;
			calWhy = "你有" + full + "餐吃得很饱";
		} else if (little >= 2) {
			calResult = "热量不足";
			caloriesFlag = -2;
			calWhy = "你有" + little + "餐吃得很少";
		} else {
			calResult = "热量适中";
			caloriesFlag = -1;
			calWhy = "你每餐吃得适量";
		}
		JsonObject cal = result(calResult, caloriesFlag, calWhy + "，建议每天摄入约" + calories + "千卡，每餐七分饱");
		cal.addProperty("Calories", calories);
		JsonObject extra;
		if (snacking >= 2 || part(3, 3) == 3) {
			extra = result("加餐过多", snacking == 3 ? 2 : 1, (snacking >= 2 ? (snacking == 3 ? "你每天都吃零食" : "你经常吃零食") : "你加餐吃撑")
					+ "，加餐的热量要算进每天的总量");
		} else if (snacking == 1) {
			extra = result("偶尔加餐", 0, "你偶尔吃零食，加餐选低热量的食物");
		} else {
			extra = result("加餐合理", -1, "你很少吃零食，饿了可以在两餐之间加一份水果");
		}
		String[] best = {"用水果或无糖酸奶代替甜食", "用一小把坚果代替膨化食品", "坚果每天不超过一小把", "水果放在两餐之间吃，每天不超过两个拳头大小",
				"用白开水或淡茶代替含糖饮料"};
		extra.addProperty("best_advise", "最佳加餐：" + (snack >= 0 && snack < best.length ? best[snack] : "两餐之间一份水果"));
		JsonObject repast = meals == 0 ? result("餐次过少", 1, "一天只吃两餐，下一餐容易吃得过多，建议定时吃三餐")
				: meals == 2 ? result("餐次偏多", 0, "一天吃四餐以上，要控制每餐的量，总热量不超标")
				: result("三餐规律", -1, "三餐定时定量，继续保持");
		List<JsonObject> items = new ArrayList<>();
		for (String k : statusMap.keySet()) {
			items.add(statusMap.getAsJsonObject(k));
		}
		items.add(cal);
		items.add(extra);
		items.add(repast);
		return obj("dietaryStatus", statusMap, "caloriesCtrl", cal, "extraMeal", extra, "repastPlan", repast,
				"status", status(items, "饮食结构、热量和餐次都比较合理", "饮食均衡"), "total", 20);
	}

	// ---- sport ----

	private JsonObject sport() {
		int often = choice(6);
		int jog = choice(9);
		int power = choice(10);
		int place = choice(7);
		int maxRate = 220 - age;
		JsonObject st = often <= 0 ? result("缺乏运动", 2, "你平时不运动，热量消耗少，先从每周3次、每次20分钟快走开始")
				: often == 1 ? result("运动偏少", 1, "你每周运动1-2次，建议增加到每周3-5次")
				: result(often == 2 ? "运动适量" : "运动充足", -1, "你运动得很规律，继续保持");
		JsonObject fp = fatFlag > 0 || bmiFlag > 0 ? result("燃脂需求高", 1, "体脂偏高，每次有氧运动坚持30分钟以上才能有效燃脂")
				: result("燃脂正常", -1, "体脂正常，运动以保持体能和塑形为主");
		JsonObject hl = jog <= 0 ? result("心肺功能弱", 1, "跑不动说明心肺耐力较弱，先从快走开始，逐步过渡到慢跑")
				: jog == 1 ? result("心肺功能一般", 0, "能跑1公里以内，可以快走和慢跑交替，逐步延长距离")
				: result("心肺功能良好", -1, "心肺耐力不错，可以进行中等强度的持续跑步");
		JsonObject pw = power <= 0 ? result("肌肉力量弱", 1, "肌肉少基础代谢就低，每周做2次力量训练")
				: power == 1 ? result("肌肉力量一般", 0, "力量还可以加强，每周做2次力量训练")
				: result("肌肉力量良好", -1, "力量不错，继续保持力量训练");
		StringBuilder ill = new StringBuilder();
		String[] diseases = {"", "高血压", "糖尿病", "高血脂", "其他疾病"};
		for (int d : letters(8)) {
			if (d > 0 && d < diseases.length) {
				ill.append(ill.length() > 0 ? "、" : "").append(diseases[d]);
			}
		}
		boolean gentle = jog <= 0 || ill.length() > 0;
		String[][] where = {{"居家有氧", "跳绳", "开合跳", "原地踏步"}, {"器械有氧", "椭圆机", "动感单车", "跑步机"},
				{"户外有氧", "快走", "慢跑", "骑行"}, {"碎片时间", "爬楼梯", "快走", "工间操"}};
		String[] mine = where[place >= 0 && place < where.length ? place : 2];
		JsonArray intro = new JsonArray();
		intro.add(obj("name", mine[0], "cats", List.of(mine[1], mine[2], mine[3])));
		intro.add(obj("name", "力量训练", "cats", List.of("深蹲", "平板支撑", sex == 1 ? "仰卧起坐" : "俯卧撑")));
		JsonObject advise = obj("guide1", often <= 1 ? "循序渐进：从每周3次、每次20分钟开始，每两周增加5分钟" : "保持规律：每周4-5次，每次40分钟左右",
				"guide2", gentle ? "以中低强度为主，运动中能正常说话为宜" : "以中等强度为主，运动中微微出汗、呼吸加快",
				"introduction", fmt("你的最大心率约%d次/分，燃脂心率为%d～%d次/分", maxRate, maxRate * 6 / 10, maxRate * 7 / 10),
				"aerobics", "有氧运动：" + mine[1] + "、" + mine[2] + "、" + mine[3],
				"strength", power <= 1 ? "力量训练：每周2次深蹲、平板支撑，每个动作3组" : "力量训练：每周2次，逐步增加组数");
		JsonObject regulate = obj("period", often <= 1 ? "每周3次" : "每周4-5次", "time", jog <= 0 ? "每次20-30分钟" : "每次30-45分钟",
				"level", gentle ? "中低强度" : "中等强度", "type", "有氧运动为主，配合力量训练");
		List<JsonObject> items = List.of(st, fp, hl, pw);
		String level = often <= 0 ? "运动不足" : often == 1 ? "运动偏少" : "运动充足";
		JsonObject status = status(items, "运动量和体能都不错", "运动充足");
		status.addProperty("name", level);
		return obj("sportLevel", level, "flag", st.get("flag"), "comment", ill.length() > 0 ? "你有" + ill + "，运动前请咨询医生，避免憋气和剧烈运动"
						: "运动前热身5分钟，运动后拉伸，循序渐进",
				"advise", advise, "sportRegulate", regulate,
				"result", obj("status", st.get("result"), "stDes", st.get("advise"), "stFlag", st.get("flag"),
						"fp", fp.get("result"), "fpDes", fp.get("advise"), "fpFlag", fp.get("flag"),
						"heart_lung", hl.get("result"), "hlDes", hl.get("advise"), "hlFlag", hl.get("flag"),
						"power", pw.get("result"), "pDes", pw.get("advise"), "pFlag", pw.get("flag")),
				"introduction", intro, "status", status, "total", 20);
	}

	// ---- habits ----

	private JsonObject custom() {
		List<JsonObject> items = new ArrayList<>();
		JsonObject reduce = new JsonObject();
		int wine = choice(14);
		if (wine >= 2) {
			reduce.add("beer", result(wine == 3 ? "每天饮酒" : "经常饮酒", wine == 3 ? 2 : 1, "酒精每克有7千卡热量，还会让人吃得更多，尽量少喝酒"));
		}
		int snacking = choice(15);
		if (snacking >= 2) {
			reduce.add("snacks", result(snacking == 3 ? "每天吃零食" : "常吃零食", snacking == 3 ? 2 : 1, "零食热量高又不顶饱，把零食换成水果或坚果"));
		}
		if (choice(5) == 4 && snacking >= 1) {
			reduce.add("drunk", result("爱喝饮料", 1, "一瓶含糖饮料约有200千卡，用白开水或淡茶代替"));
		} else if (choice(17) == 0) {
			reduce.add("drunk", result("喝水太少", 0, "每天喝水不到4杯，喝水少代谢慢，每天至少喝8杯水"));
		}
		JsonObject consume = new JsonObject();
		if (choice(10) >= 0 && choice(10) <= 1) {
			consume.add("power", result("肌肉量少", 1, "肌肉少基础代谢就低，每周做2次力量训练"));
		}
		if ((chose(16, 0) || chose(16, 1)) && !chose(16, 3) && choice(12) >= 1) {
			consume.add("play", result("久坐娱乐多", 1, "空闲时多在看电视、玩手机，每坐1小时起来活动5分钟"));
		}
		JsonObject custom = new JsonObject();
		for (String k : reduce.keySet()) {
			items.add(reduce.getAsJsonObject(k));
		}
		for (String k : consume.keySet()) {
			items.add(consume.getAsJsonObject(k));
		}
		if (reduce.size() > 0) {
			custom.add("reduce_cal", reduce);
		}
		if (consume.size() > 0) {
			custom.add("body_consume", consume);
		}
		int late = choice(13);
		if (late >= 2) {
			JsonObject night = result(late == 3 ? "每天熬夜" : "经常熬夜", late == 3 ? 2 : 1, "熬夜让瘦素减少、饥饿素增加，更容易饿也更容易囤积脂肪，尽量11点前睡");
			custom.add("secretion", obj("night", night));
			items.add(night);
		}
		if (items.isEmpty()) {
			custom.add("other", result("生活习惯良好", -1, "你没有明显影响减重的不良习惯，继续保持"));
		}
		custom.add("status", status(items, "没有明显影响减重的不良习惯", "习惯良好"));
		custom.addProperty("total", 20);
		return custom;
	}

	// ---- comprehensive ----

	private JsonObject comprehensive() {
		List<JsonObject> items = new ArrayList<>();
		JsonObject reason = new JsonObject();
		int parents = choice(18);
		if (parents >= 1) {
			reason.add("inherit", result("遗传因素", parents == 3 ? 1 : 0, (parents == 3 ? "父母都偏胖" : "父母一方偏胖") + "，你更容易发胖，要更注意饮食和运动"));
		}
		if (choice(6) <= 1 && choice(11) <= 0) {
			reason.add("consume", result("消耗不足", 1, "日常活动少又很少运动，每天消耗的热量少"));
		}
		if (caloriesFlag > 0 || highFat || highSugar) {
			reason.add("cal", result("热量过剩", 1, "吃进去的热量多于消耗，多余的热量变成了脂肪"));
		}
		// page 24 answers 1 (yes) or 0 for: none, pregnant, nursing, period
		boolean pregnant = yes(24, 1) || yes(24, 2);
		if (choice(13) >= 2 || choice(19) == 3 || pregnant) {
			reason.add("secretion", result("内分泌因素", 0, (choice(19) == 3 || pregnant ? "孕产期激素变化" : "作息不规律")
					+ "会影响内分泌，让脂肪更容易堆积"));
		}
		if (choice(20) == 3 || chose(21, 0) || chose(21, 2)) {
			reason.add("other", result("减肥方法不当", 1, (chose(21, 2) ? "吃药" : chose(21, 0) ? "节食" : "反复")
					+ "减肥容易反弹，让体重越减越多"));
		} else if (choice(22) >= 1) {
			reason.add("other", result("药物或疾病因素", 0, "有些疾病和药物会影响体重，减重前请咨询医生"));
		}
		if (reason.size() == 0) {
			reason.add("other", result("暂无明显原因", -1, "没有发现明显的发胖原因，保持现在的生活方式"));
		}
		for (String k : reason.keySet()) {
			items.add(reason.getAsJsonObject(k));
		}
		JsonObject mind = new JsonObject();
		boolean eats = chose(23, 1);
		mind.add("stress", eats ? result("压力性进食", 1, "压力大时靠吃东西缓解，容易吃多，试试散步或和朋友聊天")
				: result("压力管理良好", -1, ""));
		mind.add("compliance", choice(20) == 3 ? result("坚持性差", 1, "体重反复，说明方法难以坚持，选择能长期做到的方法")
				: chose(21, 3) ? result("首次减重", 0, "第一次减重，循序渐进，每周减0.5～1公斤为宜")
				: result("有减重经验", -1, "有减重经验，这次注意保持住成果"));
		mind.add("relax", chose(23, 2) ? result("运动解压", -1, "用运动缓解压力，对减重很有帮助")
				: result("缺少运动解压", 0, "压力大时试试快走、慢跑，既解压又消耗热量"));
		for (String k : mind.keySet()) {
			items.add(mind.getAsJsonObject(k));
		}
		// the description fitting the user best (page 25: rarely, sometimes, often active)
		int best = -1;
		int fit = 9;
		for (int p = 0; p < 3; p++) {
			int d = part(25, p);
			if (d >= 0 && d < fit) {
				fit = d;
				best = p;
			}
		}
		JsonObject character = best == 0 ? result("安静型", 0, "你不太爱动，适合从快走、瑜伽这类温和的运动开始")
				: best == 2 ? result("活跃型", -1, "你喜欢活动，可以选择球类、跳操等有趣的运动，更容易坚持")
				: result("随和型", -1, "你动静皆宜，找一个伙伴一起运动更容易坚持");
		return obj("reason", reason, "mind", mind, "character", character, "status", status(items, "没有明显的发胖原因和心理阻碍", "状态良好"),
				"total", 20);
	}

	// ---- the plan's steps ----

	private JsonArray steps() {
		JsonArray a = new JsonArray();
		double lose = round1(weight - bestWeight);
		if (lose <= 0) {
			a.add(obj("step", "1", "title", "保持期", "tag", "长期", "calory", calories + 300, "flag", -1, "weight", weight));
			return a;
		}
		double first = Math.min(lose, 2);
		int weeks = (int) Math.ceil((lose - first) / 0.5);
		a.add(obj("step", "1", "title", "适应期", "tag", "第1-4周", "calory", calories + 200, "flag", 0, "weight", round1(weight - first)));
		if (weeks > 0) {
			a.add(obj("step", "2", "title", "减脂期", "tag", "第5-" + (4 + weeks) + "周", "calory", calories, "flag", 1, "weight", bestWeight));
		}
		a.add(obj("step", String.valueOf(a.size() + 1), "title", "巩固期", "tag", "之后12周", "calory", calories + 300, "flag", -1, "weight", bestWeight));
		return a;
	}
}
