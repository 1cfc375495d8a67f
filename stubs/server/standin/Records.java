// Stands in for the app's own server, which can't be had: each user's records (weight, girth, food, sport, habits, scheme), insisted days and alarms.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static standin.StandInServer.obj;

/** Records saved, deleted and synced per user, keyed by kind and create_time (a retried save replaces, not doubles). */
class Records {
	static final List<String> KINDS = Arrays.asList("record", "weight", "circumference", "habit", "fat", "scheme");

	private final StandInServer server;

	Records(StandInServer server) {
		this.server = server;
	}

	void register() {
		server.route("/api/record_data", this::recordData);
		server.route("/api/record_sync", this::sync);
		server.route("/api/insist_day", this::insistDay);
		server.route("/api/scheme_mark_calendar", this::markCalendar);
		server.route("/api/set_alarm", this::setAlarm);
		server.route("/api/delete_alarm", this::deleteAlarm);
		server.route("/api/device_yolanda_add", this::yolandaAdd);
		server.route("/api/device_yolanda_record", this::yolandaRecords);
	}

	static TreeMap<Long, JsonObject> kind(Accounts.User u, String kind) {
		return u.records.computeIfAbsent(kind, k -> new TreeMap<>());
	}

	private Object recordData(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String type = r.need("type");
		if (!KINDS.contains(type)) {
			throw new StandInServer.ApiError("003", "记录类型错误");
		}
		if ("yes".equals(r.get("import"))) {
			u.imported = true;
			return obj("import_scheme", true);
		}
		if (r.get("del") != null) {
			long key;
			try {
				key = Long.parseLong(r.get("del").trim());
			} catch (NumberFormatException e) {
				throw new StandInServer.ApiError("003", "参数格式错误");
			}
			if (kind(u, type).remove(key) == null) {
				throw new StandInServer.ApiError("010", "记录不存在");
			}
			return obj("del", key);
		}
		JsonObject data = r.jsonObject("data");
		if (!data.has("create_time")) {
			throw new StandInServer.ApiError("001", "缺少参数create_time");
		}
		long key;
		try {
			key = data.get("create_time").getAsLong();
		} catch (RuntimeException e) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		kind(u, type).put(key, data);
		return obj("create_time", key);
	}

	private Object sync(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long start = r.optLong("date_start", Long.MIN_VALUE);
		long end = r.optLong("date_end", Long.MAX_VALUE);
		if (start > end) {
			throw new StandInServer.ApiError("003", "时间范围错误");
		}
		JsonObject out = new JsonObject();
		for (String k : KINDS) {
			JsonArray a = new JsonArray();
			for (JsonObject rec : kind(u, k).subMap(start, true, end, true).values()) {
				a.add(rec.deepCopy());
			}
			out.add(k, a);
		}
		return out;
	}

	/** Adds the posted days (yyyy-MM-dd, comma list) to the user's insisted days; data = the current streak. */
	private Object insistDay(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		for (String d : r.need("date").split(",")) {
			d = d.trim();
			if (d.isEmpty()) {
				continue;
			}
			if (!d.matches("\\d{4}-\\d{2}-\\d{2}")) {
				throw new StandInServer.ApiError("003", "日期格式错误");
			}
			u.insistDays.add(d);
		}
		return streak(u);
	}

	/** The run of consecutive insisted days ending at the latest one up to today. */
	static int streak(Accounts.User u) {
		String last = u.insistDays.floor(Accounts.today());
		if (last == null) {
			return 0;
		}
		int n = 0;
		for (java.time.LocalDate d = java.time.LocalDate.parse(last); u.insistDays.contains(d.toString()); d = d.minusDays(1)) {
			n++;
		}
		return n;
	}

	/** The start of the user's current plan (seconds): when the plan was last set, else when the account was reset. */
	private Object markCalendar(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		long planTime = u.profile.getAsJsonObject("slim_bak1").get("plan_time").getAsLong();
		if (planTime > 0) {
			return planTime;
		}
		try {
			return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
					.parse(u.profile.get("date_reset").getAsString()).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0L;
		}
	}

	private Object setAlarm(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		JsonObject data = r.jsonObject("data");
		if (!data.has("create_time")) {
			throw new StandInServer.ApiError("001", "缺少参数create_time");
		}
		u.alarms.put(data.get("create_time").getAsString(), data);
		return obj("create_time", data.get("create_time"));
	}

	private Object deleteAlarm(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		if (u.alarms.remove(r.need("create_time")) == null) {
			throw new StandInServer.ApiError("010", "提醒不存在");
		}
		return obj("create_time", r.get("create_time"));
	}

	/** A body-scale measurement: kept as a device record and as the day's weight record. */
	private Object yolandaAdd(Req r) throws StandInServer.ApiError {
		Accounts.User u = r.user();
		String weight = r.need("weight");
		long time;
		try {
			Double.parseDouble(weight);
			String mt = r.opt("measure_time", null);
			time = mt == null ? StandInServer.now()
					: mt.matches("\\d+") ? Long.parseLong(mt)
					: new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(mt).getTime() / 1000;
		} catch (Exception e) {
			throw new StandInServer.ApiError("003", "参数格式错误");
		}
		JsonObject m = new JsonObject();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			if (!e.getKey().equals("token") && !e.getKey().equals("os") && !e.getKey().equals("ver")) {
				m.addProperty(e.getKey(), e.getValue());
			}
		}
		m.addProperty("time", Accounts.dateTime(time));
		m.addProperty("weight_unit", r.opt("weight_unit", "kg"));
		kind(u, "yolanda").put(time, m);
		return m;
	}

	private Object yolandaRecords(Req r) throws StandInServer.ApiError {
		JsonArray a = new JsonArray();
		for (JsonElement e : kind(r.user(), "yolanda").descendingMap().values()) {
			a.add(e);
		}
		return a;
	}
}
