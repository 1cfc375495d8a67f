/*
 * Keeps the user's consecutive-day count in step with the server and maintains a local calendar of
 * dates that have records. syncInsistDay sends the last stored sync date together with today's
 * date, writes the returned count into the user's status, saves the user through AccountService
 * and posts an InsistDayEvent. The local calendar is a JSON object stored in AppPrefs whose keys
 * are date strings. recordInsistDay adds a key, and clearInsistDay removes one once
 * RecordSyncManager returns no records of the checked types for that date; both hold the class
 * lock around their read-modify-write.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.InsistDayEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPrefs;

public class InsistDayApi {
    public static final String TAG = InsistDayApi.class.getSimpleName();

    /**
     * volatile makes sure the instance published by the double-checked creation in getInstance is
     * fully built when other threads read it.
     */
    private static volatile InsistDayApi instance;

    public static InsistDayApi getInstance() {
        // The lock is taken only while the field is still null; once it is set, later calls return
        // it without locking.
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new InsistDayApi();
                }
            }
        }
        return instance;
    }

    /**
     * 同步连续天数
     */
    public void syncInsistDay() {
        // Without a user from AppRoot.getUser() nothing is sent and no event is posted.
        if (AppRoot.getUser() != null) {
            String date = AppPrefs.getInsistentDayDate();
            // 已记录今天的日期且状态已设置时，不再同步
            if (!TimeUtils.getTodayDate().equals(date) || AppRoot.getUser().getStatus() == 0) {
                // "string_default" is treated as no stored date, so the request then sends only
                // today's date.
                if (date.equals("string_default")) {
                    date = "";
                }
                // Joins the stored date and today with a comma: a stored D and today T give "D,T",
                // while an empty stored date gives just "T".
                final String toDateS = date + (TextUtils.isEmpty(date) ? "" : ",") + TimeUtils.getTodayDate();
                Map<String, String> params = new HashMap<String, String>();
                params.put("date", toDateS);
                ApiClient2.getDefaultInstance().requestJson(ApiUrls.getInsistDayUrl(), params, new ApiClient2.ResultCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject jsonResult, boolean fromCache) {
                        if (success) {
                            // optInt gives 0 when "data" is missing or not a number, and a
                            // negative count is stored as 0, so -1 becomes 0.
                            int insistCount = jsonResult.optInt("data");
                            User user = AppRoot.getUser();
                            user.setStatus((insistCount >= 0) ? insistCount : 0);
                            AccountService.getInstance().saveUser(user);
                            // Storing today's date marks the sync as done, so the outer check
                            // skips later calls today unless the status is 0.
                            AppPrefs.setInsistentDayDate(TimeUtils.getTodayDate());
                            EventBus.getDefault().post(new InsistDayEvent(true));
                        } else {
                            // On failure the joined string is stored instead, so the next sync
                            // sends those dates again followed by the date of that day.
                            AppPrefs.setInsistentDayDate(toDateS);
                            EventBus.getDefault().post(new InsistDayEvent(false, fromCache));
                        }
                    }
                });
            }
        }
    }

    /**
     * 记录本地连续天数
     */
    public void recordInsistDay(String recordDate) throws JSONException {
        // Locks on the class object, as clearInsistDay does, so the load, change and save of the
        // cached calendar cannot interleave between the two.
        synchronized (InsistDayApi.class) {
            String insistCalendarJsonS = loadInsistDayCache();
            JSONObject insistCalendarO = new JSONObject();
            // An empty cache or "string_default" starts from a fresh empty object.
            if (!TextUtils.isEmpty(insistCalendarJsonS) && !"string_default".equals(insistCalendarJsonS)) {
                insistCalendarO = JsonUtils.parseJsonObject(insistCalendarJsonS);
            }
            // A date is added, with an empty value, only if it is not already present, and only
            // then is the cache rewritten; a null parse result leaves the cache untouched.
            if (insistCalendarO != null && !insistCalendarO.has(recordDate)) {
                insistCalendarO.put(recordDate, "");
                saveInsistDayCache(insistCalendarO.toString());
            }
        }
    }

    /**
     * 清除连续天数本地记录
     */
    public void clearInsistDay(String recordDate) {
        synchronized (InsistDayApi.class) {
            // Any type-7 record for the date keeps the entry outright; otherwise types 0 to 4 are
            // checked in turn, and the first non-empty list also keeps it.
            List<Record> localRecordList = RecordSyncManager.getInstance().getRecordsByType(recordDate, 7);
            if (localRecordList == null || localRecordList.isEmpty()) {
                // 当天还有其他类型的记录时保留
                for (int i = 0; i <= 4; ++i) {
                    localRecordList = RecordSyncManager.getInstance().getRecordsForType(recordDate, i);
                    if (localRecordList != null && !localRecordList.isEmpty()) {
                        return;
                    }
                }

                // Reached only when none of the checked types has a record for the date; an empty
                // or "string_default" cache means there is nothing to remove.
                String insistCalendarJsonS = loadInsistDayCache();
                if (!TextUtils.isEmpty(insistCalendarJsonS) && !"string_default".equals(insistCalendarJsonS)) {
                    JSONObject insistCalendarO = JsonUtils.parseJsonObject(insistCalendarJsonS);
                    if (insistCalendarO != null) {
                        insistCalendarO.remove(recordDate);
                        saveInsistDayCache(insistCalendarO.toString());
                    }
                }
            }
        }
    }

    /**
     * recordInsistDay and clearInsistDay call this and loadInsistDayCache while holding the
     * InsistDayApi.class lock.
     */
    public void saveInsistDayCache(String json) {
        AppPrefs.setInsistentCalendarDate(json);
    }

    public String loadInsistDayCache() {
        return AppPrefs.getInsistentCalendarDate();
    }
}
