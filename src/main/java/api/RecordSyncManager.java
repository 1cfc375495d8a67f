/*
 * Keeps the user's health records in step between the server and the local greenDAO record table,
 * and maintains two date-keyed JSON caches in preferences: one of weights and one of insist days.
 * Uploads and deletes go through ApiClient2 callbacks; on success they update the database and the
 * caches, then post an EventBus event carrying a success flag and the network-error flag. syncData
 * pulls a window of records starting three days before the last sync date. On a daemon thread it
 * trims that window from the database and caches, reinserts the server copy, then stores scheme
 * records or calls importScheme. Local queries keep only the current account's rows whose state is
 * not "need_delete", newest createTime first. Weight-cache writes lock RecordSyncManager.class,
 * the same lock the sync thread holds while it parses.
 */
package api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.dao.RecordDao;
import com.cyvofen.android.slimcoach.db.dao.SchemeRecordDao;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.SchemeRecord;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.DeleteRecordEvent;
import com.cyvofen.android.slimcoach.event.LoginEvent;
import com.cyvofen.android.slimcoach.event.RecordBatchEvent;
import com.cyvofen.android.slimcoach.event.RegistEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordByYolandaEvent;
import com.cyvofen.android.slimcoach.event.UpdateRecordEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.json.JsonUtils;
import app.prefs.AppPref;
import app.prefs.AppPrefs;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordSyncManager {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile RecordSyncManager instance;
	public static final String TAG = RecordSyncManager.class.getSimpleName();

	private RecordSyncManager() {
	}

	/**
	 * Double-checked lazy singleton: the unlocked first check skips locking once built, and the
	 * second check inside the lock stops two racing callers from each creating an instance.
	 */
	public static RecordSyncManager getInstance() {
		if (instance == null) {
			synchronized (ApiClient2.class) {
				if (instance == null) {
					instance = new RecordSyncManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 上传记录至服务器，非方案记录
	 */
	public void uploadRecord(final Record record) {
		// Sends the record type name and the record as JSON; the result arrives asynchronously and
		// is reported only through UpdateRecordEvent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", DataUtils.recordTypeName(record));
		params.put("data", JsonUtils.recordToJson(record).toString());
		ApiClient2.getDefaultInstance().request(ApiUrls.getUrlO(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean success, JSONObject json, boolean networkError) {
				if (success) {
					// The remark is set before saving so that the stored row carries it.
					record.setRemark("finish");

					try {
						// saveRecord can throw only through putCachedWeight; the row is already
						// inserted by then, and a failure posts UpdateRecordEvent(false, true).
						saveRecord(record);
						EventBus.getDefault().post(new UpdateRecordEvent(true, record));
					} catch (JSONException e) {
						e.printStackTrace();
						EventBus.getDefault().post(new UpdateRecordEvent(false, true));
					}
				} else {
					EventBus.getDefault().post(new UpdateRecordEvent(false, networkError));
				}
			}
		});
	}

	/**
	 * 雅兰达仪器测量成功后上传至服务器，非方案记录
	 */
	public void updateRecordByYolanda(final Record record) {
		// Same request as uploadRecord, but it saves through saveYolandaRecord and reports through
		// UpdateRecordByYolandaEvent; a JSONException here is not printed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", DataUtils.recordTypeName(record));
		params.put("data", JsonUtils.recordToJson(record).toString());
		ApiClient2.getDefaultInstance().request(ApiUrls.getUrlO(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean success, JSONObject json, boolean networkError) {
				if (success) {
					record.setRemark("finish");

					LogUtils.debug("yolanda", "updateRecordByYolanda:" + record.toString());

					try {
						saveYolandaRecord(record);
						EventBus.getDefault().post(new UpdateRecordByYolandaEvent(true, record));
					} catch (JSONException e) {
						EventBus.getDefault().post(new UpdateRecordByYolandaEvent(false, true));
					}
				} else {
					EventBus.getDefault().post(new UpdateRecordByYolandaEvent(false, networkError));
				}
			}
		});
	}

	/**
	 * 保存到数据库 非方案记录
	 */
	public Record saveYolandaRecord(Record record) throws JSONException {

		LogUtils.debug("yolanda", "saveYolandaRecord:" + record.toString());

		// Behaves like saveRecord, with debug logging of the record and of the row id that
		// insertOrReplace returns.
		RecordDao dao = AppRoot.getDaoSession().getRecordDao();
		String date = TimeUtils.formatDate(record.getStartTime());
		// Extra holds the yyyy-style date string of the start time; both caches are keyed by this
		// string.
		record.setExtra(date);
		LogUtils.debug("yolanda", "id:" + dao.insertOrReplace(record));

		if (record.getCount() == 5) {
			// 是体重记录
			putCachedWeight(record.getExtra(), record.getNote());
		} else if (record.getCount() != 6) {
			// 不是腰围记录
			InsistDayApi.getInstance().recordInsistDay(record.getExtra());
		}

		// Re-reads the row using the end time as the index under the current account; returns null
		// when nothing matches.
		return findRecordById(record.getEndTime());
	}

	public void deleteSchemeRecord(final Record record, final SchemeRecord schemeRecord) {
		// Two requests in sequence: the server delete keyed on the record's start time, and on
		// success a fresh upload of the record as a normal record.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "scheme");
		params.put("del", String.valueOf(record.getStartTime()));
		ApiClient2.getDefaultInstance().request(ApiUrls.getUrlO(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean success, JSONObject json, boolean networkError) {
				if (success) {
					// The local scheme record is removed by scheme id and level before the upload,
					// whose own callback posts the UpdateRecordEvent.
					SchemeManager.getInstance().deleteRecordById(schemeRecord.getSchemeId(), schemeRecord.getLevel());
					uploadRecord(record);
				} else {
					EventBus.getDefault().post(new UpdateRecordEvent(false, networkError));
				}
			}
		});
	}

	public void deleteRecord(final Record record) {
		// A null record sends no request and posts no event.
		if (record != null) {
			Map<String, String> params = new HashMap<String, String>();
			// Status 1 marks a scheme record, which the server deletes under the "scheme" type
			// rather than the record's own type.
			params.put("type", record.getStatus() == 1 ? "scheme" : DataUtils.recordTypeName(record));
			params.put("del", String.valueOf(record.getStartTime()));
			ApiClient2.getDefaultInstance().request(ApiUrls.getUrlO(), params, new ApiClient2.ResultCallback() {
				@Override
				public void onResult(boolean success, JSONObject json, boolean networkError) {
					if (success) {
						if (record.getStatus() == 1) {
							// For scheme records the start time and count are passed as the two
							// keys to SchemeManager; no local record row is touched.
							SchemeManager.getInstance().deleteRecordById(record.getStartTime(), record.getCount());
						} else {
							// Deletes the row and clears the date's weight or insist-day cache
							// entry.
							removeRecord(record);
						}
						EventBus.getDefault().post(new DeleteRecordEvent(true, record));
					} else {
						EventBus.getDefault().post(new DeleteRecordEvent(false, networkError));
					}
				}
			});
		}
	}

	public void importScheme(final int source) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "scheme");
		params.put("import", "yes");
		ApiClient2.getDefaultInstance().request(ApiUrls.getLinkAk(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean success, JSONObject json, boolean networkError) {
				if (success) {
					// The login flag is set only when the import request succeeds.
					AppPref.setLogin(true);
					// A source of LOGIN_STATE reports through LoginEvent, any other value through
					// RegistEvent.
					if (source == AccountService.LOGIN_STATE) {
						EventBus.getDefault().post(new LoginEvent(true));
					} else {
						EventBus.getDefault().post(new RegistEvent(true));
					}
				} else {
					if (source == AccountService.LOGIN_STATE) {
						EventBus.getDefault().post(new LoginEvent(false));
					} else {
						EventBus.getDefault().post(new RegistEvent(false));
					}
				}
			}
		});
	}

	public void syncData(User user) {
		Map<String, String> params = new HashMap<String, String>();
		String lastRecToday = AppPrefs.getLastRecordDate();
		// "string_default" marks that no sync has completed yet, which triggers a full pull from a
		// fixed early date with empty caches.
		final boolean isDefault = "string_default".equals(lastRecToday);
		// Otherwise the window starts three days before the last sync date D, so records edited
		// near D are fetched again; date_end is the end of tomorrow.
		String startTime = isDefault ? "2001-09-09" : TimeUtils.addDays(lastRecToday, -3);
		params.put("date_start", String.valueOf(TimeUtils.getNextDayStart(startTime)));
		params.put("date_end", String.valueOf(TimeUtils.getEndOfDay(TimeUtils.addDays(TimeUtils.getTodayDate(), 1))));
		ApiClient2.getDefaultInstance().request(ApiUrls.getUrlP(), params, new ApiClient2.ResultCallback() {
			@Override
			public void onResult(boolean success, final JSONObject json, boolean networkError) {
				if (success) {
					// Parsing and bulk database writes run off the callback thread; setting it as
					// a daemon keeps it from holding the process open.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								List<SchemeRecord> schemeRecords;
								// Holds the class locks so the weight and insist-day caches are
								// read and written back by one writer at a time.
								synchronized (RecordSyncManager.class) {
									synchronized (InsistDayApi.class) {
										schemeRecords = parseServerData(json, isDefault);
									}
								}
								// With scheme import already done, the scheme table is replaced
								// wholesale by the server list; otherwise importScheme runs and
								// posts the LoginEvent from its own callback.
								if (AppPrefs.isImportScheme()) {
									SchemeRecordDao schemeDao = AppRoot.getDaoSession().getSchemeRecordDao();
									schemeDao.deleteAll();
									schemeDao.insertOrReplaceInTx(schemeRecords);
									AppPref.setLogin(true);
									EventBus.getDefault().post(new LoginEvent(true));
								} else {
									RecordSyncManager.getInstance().importScheme(AccountService.LOGIN_STATE);
								}
								// The last sync date advances only after processing succeeds; any
								// exception posts LoginEvent(false) and leaves the date unchanged,
								// so the next sync rereads the same window.
								AppPrefs.setLastRecordDate(TimeUtils.getTodayDate());
							} catch (Exception e) {
								EventBus.getDefault().post(new LoginEvent(false));
							}
						}
					});
					thread.setDaemon(true);
					thread.start();
				} else {
					EventBus.getDefault().post(new LoginEvent(false));
				}
			}
		});
	}

	/**
	 * Order matters. The caches are loaded and trimmed first, the matching database rows are
	 * deleted, and then the server records are inserted. The cache objects are passed through
	 * JsonUtils and written back at the end, so whatever parsing puts in them is persisted.
	 * Returns null when scheme import is off.
	 */
	private List<SchemeRecord> parseServerData(JSONObject json, boolean isDefaultValue) throws JSONException {
		List<SchemeRecord> schemeRecords = null;
		JSONObject jsonRecords = json.optJSONObject("data");

		JSONObject jsonHabit;
		JSONObject jsonWeight;
		if (isDefaultValue) {
			jsonHabit = new JSONObject();
			jsonWeight = new JSONObject();
		} else {
			String lastRecToday = AppPrefs.getLastRecordDate();
			jsonHabit = loadCachedRecords(lastRecToday);
			jsonWeight = loadCachedWeights(lastRecToday);
			// 解析本地数据之前，先删除从lastRecToday三天的数据
			deleteRecentRecords(lastRecToday);
		}
		List<Record> records = new ArrayList<Record>();
		// "record" and "habit" entries share the insist-day cache, "weight" uses the weight cache,
		// and circumference and fat take no cache.
		records.addAll(JsonUtils.parseRecords(jsonRecords, "record", jsonHabit));
		records.addAll(JsonUtils.parseRecords(jsonRecords, "weight", jsonWeight));
		records.addAll(JsonUtils.parseRecords(jsonRecords, "circumference", null));
		records.addAll(JsonUtils.parseRecords(jsonRecords, "habit", jsonHabit));
		records.addAll(JsonUtils.parseRecords(jsonRecords, "fat", null));
		RecordDao recordDao = AppRoot.getDaoSession().getRecordDao();
		// One transaction; insertOrReplace overwrites rows with the same key instead of
		// duplicating them.
		recordDao.insertOrReplaceInTx(records);

		JSONArray jsonArray = null;
		if (AppPrefs.isImportScheme()) {
			jsonArray = jsonRecords.optJSONArray("scheme");
			schemeRecords = JsonUtils.parseSchemeRecords(jsonArray, jsonHabit);
		}
		InsistDayApi.getInstance().saveInsistDayCache(jsonHabit.toString());
		AppPrefs.setWeightJson(jsonWeight.toString());
		return schemeRecords;
	}

	/**
	 * Returns the insist-day cache minus the keys for startDate and the three days before it (i
	 * runs 0..3). For a start date D it removes D, D-1, D-2 and D-3, so that span is rebuilt from
	 * the server.
	 */
	private JSONObject loadCachedRecords(String startDate) {
		JSONObject jsonHabit;
		String insistDayJson = InsistDayApi.getInstance().loadInsistDayCache();
		if (!TextUtils.isEmpty(insistDayJson) && !"string_default".equals(insistDayJson)) {
			jsonHabit = JsonUtils.parseJsonObject(insistDayJson);
			if (jsonHabit != null) {
				for (int i = 0; i <= 3; i++) {
					String d = TimeUtils.addDays(startDate, -1 * i);
					if (jsonHabit.has(d)) {
						jsonHabit.remove(d);
					}
				}
			}
		} else {
			jsonHabit = new JSONObject();
		}
		// parseJsonObject can yield null for unparseable text; the fallback guarantees callers a
		// non-null object.
		return jsonHabit != null ? jsonHabit : new JSONObject();
	}

	/**
	 * Same trimming as loadCachedRecords, applied to the weight cache.
	 */
	private JSONObject loadCachedWeights(String startDate) {
		JSONObject jsonWeight;
		String weightJson = AppPrefs.getWeightJson();
		if (!TextUtils.isEmpty(weightJson) && !"string_default".equals(weightJson)) {
			jsonWeight = JsonUtils.parseJsonObject(weightJson);
			if (jsonWeight != null) {
				for (int i = 0; i <= 3; i++) {
					String d = TimeUtils.addDays(startDate, -1 * i);
					if (jsonWeight.has(d)) {
						jsonWeight.remove(d);
					}
				}
			}
		} else {
			jsonWeight = new JSONObject();
		}
		return jsonWeight != null ? jsonWeight : new JSONObject();
	}

	private void deleteRecentRecords(String startDate) {
		// Rows dated D-3 or later for the current account are deleted, covering the same span the
		// caches dropped plus anything after it.
		startDate = TimeUtils.addDays(startDate, -3);
		RecordDao recordDao = AppRoot.getDaoSession().getRecordDao();
		List<Record> recentRecords = recordDao.queryBuilder()
				.where(RecordDao.Properties.account.eq(AppPref.getAccount()), RecordDao.Properties.date.ge(startDate)).list();
		recordDao.deleteInTx(recentRecords);
	}

	/**
	 * Drops today's type 7 records and today's type 5 (weight) records along with today's
	 * weight-cache entry; today's insist-day mark is kept only when scheme records exist for
	 * today.
	 */
	public void cleanStaleRecords() {
		RecordDao recordDao = AppRoot.getDaoSession().getRecordDao();
		String today = TimeUtils.getTodayDate();

		// 删除当天的习惯记录
		List<Record> habitRecords = queryRecords(TimeUtils.getNextDayStart(today), TimeUtils.getEndOfDay(today),
				7, 7, 0, Integer.MAX_VALUE);
		if (habitRecords != null && !habitRecords.isEmpty()) {
			LogUtils.debug(TAG, "habitRecords.size(): = " + habitRecords.size());
			recordDao.deleteInTx(habitRecords);
		}
		List<SchemeRecord> schemeRecords = SchemeManager.listRecords(today);
		if (schemeRecords == null || schemeRecords.isEmpty()) {
			// 只有当天没有方案记录时，才清除
			InsistDayApi.getInstance().clearInsistDay(today);
		}
		habitRecords = queryRecords(TimeUtils.getNextDayStart(today), TimeUtils.getEndOfDay(today),
				5, 5, 0, Integer.MAX_VALUE);
		// The list from the type 5 query is reused under a clearer name.
		List<Record> weightRecords = habitRecords;

		// 删除体重记录
		if (weightRecords != null && !weightRecords.isEmpty()) {
			LogUtils.debug(TAG, "weightRecords.size(): = " + weightRecords.size());
			recordDao.deleteInTx(weightRecords);
			removeCachedWeight(today);
		}
	}

	/** 当天运动记录的热量合计 (运动记录类型 0) */
	public Float getSportCalories(long dayInMillis) {
		// DataUtils sums the calories of the type 0 records for the day given in milliseconds.
		return Float.valueOf(DataUtils.sumCalories(getRecordsByType(TimeUtils.formatDate(dayInMillis), 0)));
	}

	/**
	 * 吃大餐的提示文字. 服务端给它的地址在程序里没有出处, 所以不请求: 没有 BigMealTipEvent,
	 * 页面保持默认的提示 (record_else_big_meal_default).
	 */
	public void requestBigMealTip() {
	}

	public Float getWeightByTime(long startTimeInMillis) {
		String targetDate = TimeUtils.formatDate(startTimeInMillis);
		return getWeightOn(targetDate);
	}

	/**
	 * Returns the newest type 5 record's note parsed as a float (0 if unparseable), falling back
	 * to the user's stored weight when no record lies in the window.
	 */
	public Float getWeightOn(String targetDate) {

		String latestMeasureDate = TimeUtils.getUserDateShort(AppRoot.getUser());

		String startDate;
		// compareTo orders the date strings lexicographically, which matches date order only when
		// both share the same zero-padded format. When the latest measure date is after the
		// target, the lower bound is the first ten characters of the user's sport field.
		if (latestMeasureDate.compareTo(targetDate) > 0) {
			startDate = AppRoot.getUser().getSport().substring(0, 10);
		} else {
			startDate = latestMeasureDate;
		}

		// The limit of 1 with descending createTime picks the most recent weight in the range.
		List<Record> weightRecords = queryRecords(TimeUtils.getNextDayStart(startDate), TimeUtils.getEndOfDay(targetDate), 5,
				5, 0, 1);
		if (weightRecords != null && !weightRecords.isEmpty()) {
			return NumberUtils.parseFloatOrZero(weightRecords.get(0).getNote());
		} else {
			return AppRoot.getUser().getWeight();
		}
	}

	public Float getWaistlineBefore(String targetDate) {

		String latestMeasureDate = TimeUtils.getUserDateShort(AppRoot.getUser());
		if (latestMeasureDate.compareTo(targetDate) > 0) {
			AppRoot.getUser().getSport().substring(0, 10);
		}

		RecordDao dao = AppRoot.getDaoSession().getRecordDao();

		// Looks for type 6 rows dated on or before the target whose value text contains
		// "waistline", newest createTime first.
		List<Record> waistlineRecords = dao.queryBuilder().where(RecordDao.Properties.date.le(targetDate), 
				RecordDao.Properties.type.eq(6),RecordDao.Properties.account.eq(AppPref.getAccount()), 
				RecordDao.Properties.state.notEq("need_delete"),
				RecordDao.Properties.value.like("%waistline%")).orderDesc(RecordDao.Properties.createTime).list();
		if (waistlineRecords != null && !waistlineRecords.isEmpty()) 
		{
			return DataUtils.jsonFloatValue(waistlineRecords.get(0), "waistline");
		} else {
			// -1 signals that no waistline record exists, distinct from any measured value.
			return -1f;
		}
	}

	public List<Record> getWeightRecords() {
		// Covers everything from epoch 0 to the end of today; DataUtils then drops duplicates.
		List<Record> weightRecords = queryRecords(0, TimeUtils.getEndOfDay(TimeUtils.getTodayDate()), 5,
				5, 0, Integer.MAX_VALUE);
		return DataUtils.removeDuplicateRecords(weightRecords);
	}

	public List<Record> getBodyFatRecords() {
		// Type 22 records up to the current instant, deduplicated.
		List<Record> TypeTwentyTwoRecords = queryRecords(0, System.currentTimeMillis(), 22,
				22, 0, Integer.MAX_VALUE);
		return DataUtils.removeDuplicateRecords(TypeTwentyTwoRecords);
	}

	public List<Record> getWaistlineRecords() {
		List<Record> waistlineRecords = queryRecords(0, System.currentTimeMillis(), 6,
				6, 0, Integer.MAX_VALUE);
		return DataUtils.removeDuplicateRecords(waistlineRecords);
	}

	public List<Record> getRecordsByType(String date, int type) {
		// One day's span for a single type; queryRecords treats the type bounds as inclusive, so
		// type..type matches exactly one type.
		List<Record> records = queryRecords(TimeUtils.getNextDayStart(date), TimeUtils.getEndOfDay(date), type, type, 0, Integer.MAX_VALUE);
		return records;
	}

	/** 当天的全部记录 (各类型), 记录页按类型分组显示 */
	public List<Record> getRecordsOfDate(String date) {
		// A type range of 0..MAX_VALUE matches every type.
		return queryRecords(TimeUtils.getNextDayStart(date), TimeUtils.getEndOfDay(date), 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
	}

	public SparseArray<List<Record>> getRecordsByDate(final String date, boolean consumeHabits) {
		// Capacity matches the number of keys: key 0 alone for consumeHabits, otherwise keys 1
		// through 4.
		SparseArray<List<Record>> recordByType = new SparseArray<List<Record>>(consumeHabits ? 1 : 4);
		if (consumeHabits) {
			recordByType.put(0, getRecordsForType(date, 0));
		} else {
			for (int type = 1; type <= 4; type++) {
				recordByType.put(type, getRecordsForType(date, type));
			}
		}
		return recordByType;
	}

	/**
	 * Same grouping as getRecordsByDate, built on a new non-daemon thread and delivered through
	 * RecordBatchEvent.
	 */
	public void loadRecordsAsync(final String date, final boolean consumeHabits) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				SparseArray<List<Record>> recordByType = new SparseArray<List<Record>>(consumeHabits ? 1 : 4);
				if (consumeHabits) {
					recordByType.put(0, getRecordsForType(date, 0));
				} else {
					for (int type = 1; type <= 4; type++) {
						recordByType.put(type, getRecordsForType(date, type));
					}
				}
				EventBus.getDefault().post(new RecordBatchEvent(true, consumeHabits, recordByType));
			}
		}).start();
	}

	public List<Record> getRecordsForType(String date, int type) {
		List<Record> recordList = null;
		SchemeRecord record = SchemeManager.getInstance().findRecord(type, date);
		// A scheme record for that type and date takes precedence as a one-item list, unless its
		// count is 3 or 4, in which case the stored records are read instead.
		if (record != null && record.getCount() != 3 && record.getCount() != 4) {
			// singletonList is immutable, so callers must not add to the returned list.
			return Collections.singletonList(DataUtils.toRecord(record));
		} else {
			recordList = getRecordsByType(date, type);
		}
		return recordList;
	}

	/**
	 * Returns at most 20 records, one per positive userId, taking each user's newest by createTime
	 * among types 0 (consumeHabits) or 1..4 dated up to tomorrow.
	 */
	public List<Record> getRecentRecords(boolean consumeHabits) {
		int startType = consumeHabits ? 0 : 1;
		int endType = consumeHabits ? 0 : 4;
		RecordDao dao = AppRoot.getDaoSession().getRecordDao();
		List<Record> recordList = dao.queryBuilder().where(RecordDao.Properties.date.le(TimeUtils.getTomorrowDate()), RecordDao.Properties.type.ge(startType),RecordDao.Properties.type.le(endType),RecordDao.Properties.account.eq(AppPref
				.getAccount()), RecordDao.Properties.state.notEq("need_delete")).orderDesc(RecordDao.Properties.createTime).list();
		List<Record> result = new ArrayList<Record>();
		String users = "";
		for (int i = 0; result.size() < 20 && null != recordList && i < recordList.size(); i++) {
			Record r = recordList.get(i);
			// The users string is a comma-joined seen-list. For ids 7, 7, 9 it grows to "7," after
			// the first record, the second record is skipped, and it ends as "7,9,".
			if (Arrays.asList(users.split(",")).contains(String.valueOf(r.getUserId()))) {
				// 用户已经显示
				continue;
			}
			// Records with a null or non-positive userId are skipped and never enter the
			// seen-list.
			if (r.getUserId() != null && r.getUserId() > 0) {
				result.add(r);
				users += String.valueOf(r.getUserId()) + ",";
			}

		}
		return result;
	}

	public Record saveRecord(Record record) throws JSONException {
		RecordDao dao = AppRoot.getDaoSession().getRecordDao();
		String date = TimeUtils.formatDate(record.getStartTime());
		record.setExtra(date);
		dao.insertOrReplace(record);

		// Count 5 records update the weight cache with the note as the value; other counts except
		// 6 mark the date in the insist-day cache.
		if (record.getCount() == 5) {
			// 是体重记录
			putCachedWeight(record.getExtra(), record.getNote());
		} else if (record.getCount() != 6) {
			// 不是腰围记录
			InsistDayApi.getInstance().recordInsistDay(record.getExtra());
		}

		return findRecordById(record.getEndTime());
	}

	private void removeRecord(Record record) {
		// Only non-scheme records with a key are deleted, because greenDAO deletes by the entity's
		// key; the cache cleanup below runs in every case.
		if (record.getStatus() != 1) {
			if (record.getIndex() != null) {
				RecordDao dao = AppRoot.getDaoSession().getRecordDao();
				dao.delete(record);
			}
		}

		if (record.getCount() == 5) {
			// 是体重记录
			removeCachedWeight(record.getExtra());
		} else if (record.getCount() != 6) {
			// 不是腰围记录
			InsistDayApi.getInstance().clearInsistDay(record.getExtra());
		}
	}

	/**
	 * Looks up by the index column and the current account; unique() yields null when nothing
	 * matches.
	 */
	private Record findRecordById(long id) {
		RecordDao dao = AppRoot.getDaoSession().getRecordDao();
		return dao.queryBuilder().where(RecordDao.Properties.index.eq(id), RecordDao.Properties.account.eq(AppPref.getAccount())).unique();
	}

	/**
	 * Bounds arrive in milliseconds and are converted to seconds, the unit of createTime. Both
	 * time and type bounds are inclusive, and offset/limit page through the newest-first order.
	 */
	private List<Record> queryRecords(long startTimeInMillis, long endTimeInMillis, int typeStrart, int typeEnd, int offset,
			int limit) {
		QueryBuilder<Record> queryBuilder = AppRoot.getDaoSession().getRecordDao().queryBuilder();
		LogUtils.debug(TAG, "startTimeInMillis = " + TimeUtils.toSeconds(startTimeInMillis));
		LogUtils.debug(TAG, "endTimeInMillis = " + TimeUtils.toSeconds(endTimeInMillis));
		LogUtils.debug(TAG, "startType = " + typeStrart);
		LogUtils.debug(TAG, "endType = " + typeEnd);

		return queryBuilder.where(RecordDao.Properties.createTime.ge(TimeUtils.toSeconds(startTimeInMillis)),
				RecordDao.Properties.createTime.le(TimeUtils.toSeconds(endTimeInMillis)), RecordDao.Properties.type.ge(typeStrart),
				RecordDao.Properties.type.le(typeEnd), RecordDao.Properties.account.eq(AppPref.getAccount()), RecordDao.Properties.state.notEq("need_delete")).orderDesc(RecordDao.Properties.createTime)
				.offset(offset).limit(limit).list();
	}

	/**
	 * Deletes every row of the account regardless of state, in one transaction, and skips the call
	 * when nothing matches.
	 */
	public void deleteRecordsByUser(String account) {
		RecordDao dao = AppRoot.getDaoSession().getRecordDao();
		List<Record> recordList = dao.queryBuilder().where(RecordDao.Properties.account.eq(account)).list();
		if (null != recordList && !recordList.isEmpty()) {
			dao.deleteInTx(recordList);
		}
	}

	private void putCachedWeight(String date, String weight) throws JSONException {
		// The lock is shared with syncData's parse step, so a save cannot interleave with the
		// cache rewrite.
		synchronized (RecordSyncManager.class) {
			JSONObject jsonObject;
			String json = AppPrefs.getWeightJson();
			if ("string_default".equals(json)) {
				jsonObject = new JSONObject();
			} else {
				// If the stored text does not parse, nothing is written and the old cache text
				// stays as it is.
				jsonObject = JsonUtils.parseJsonObject(json);
			}
			if (jsonObject != null) {
				jsonObject.put(date, weight);
				AppPrefs.setWeightJson(jsonObject.toString());
			}
		}
	}

	/**
	 * Nothing to remove when no cache has been stored yet.
	 */
	private void removeCachedWeight(String date) {
		synchronized (RecordSyncManager.class) {
			String json = AppPrefs.getWeightJson();
			if ("string_default".equals(json)) {
				return;
			}
			JSONObject jsonObject = JsonUtils.parseJsonObject(json);
			if (jsonObject != null) {
				jsonObject.remove(date);
				AppPrefs.setWeightJson(jsonObject.toString());
			}
		}
	}

	/**
	 * Reads without the lock; returns 0 when no cache exists or the date's entry is missing or not
	 * a number.
	 */
	public static float getCachedValue(String date) {
		String json = AppPrefs.getWeightJson();
		if(!"string_default".equals(json)){
			return NumberUtils.parseFloatOrZero(JsonUtils.parseJsonObject(json).optString(date));
		}
		return 0f;
	}

	public ArrayList<Record> collectRecords(String date, boolean headPanel) {
		ArrayList<Record> recordList = new ArrayList<Record>();
		// contains is a substring test on the stored calendar string. When the date is absent the
		// result is empty; otherwise it holds type 0, or types 1 through 4 appended in order.
		if (AppPrefs.getInsistentCalendarDate().contains(date)) {
			if (headPanel) {
				List<Record> records = getRecordsForType(date, 0);
				if (records != null) recordList.addAll(records);
			} else {
				for (int type = 1; type <= 4; type++) {
					List<Record> records = getRecordsForType(date, type);
					if (records != null) recordList.addAll(records);
				}
			}
		}
		return recordList;
	}
}
