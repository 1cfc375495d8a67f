/*
 * Requests assessment data from the server through the shared ApiClient2 and reports each outcome
 * by posting an event on the default EventBus, so callers get no return value and must subscribe
 * to the matching event. Reports returned by submitAnswers and fetchLatestReport are first written
 * to the local database row for the current account by saveReport. They are then read back by
 * queryReport and parsed, so the event carries what the database actually holds. fetchLatestReport
 * also sends the stored report's time to the server, and an empty create_time in the reply makes
 * it fall back to the local copy.
 */
package api;

import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.EvaluateReport;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.db.dao.UserEvaluateReportDao;
import com.cyvofen.android.slimcoach.db.entity.UserEvaluateReport;
import com.cyvofen.android.slimcoach.event.Evaluate7DReportEvent;
import com.cyvofen.android.slimcoach.event.EvaluateCommentEvent;
import com.cyvofen.android.slimcoach.event.EvaluateNumberEvent;
import com.cyvofen.android.slimcoach.event.EvaluateReportEvent;
import com.cyvofen.android.slimcoach.event.EvaluateTimesEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.json.JsonUtils;
import app.prefs.AppPref;
import app.prefs.PrefsHelper;

import de.greenrobot.event.EventBus;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EvaluateApi {
    public static final String tag = EvaluateApi.class
            .getSimpleName();
    /**
     * Double-checked singleton: volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile EvaluateApi instance = null;

    private EvaluateApi() {
    }

    public static EvaluateApi getInstance() {
        if (instance == null) {
            // The lock is ApiClient2's class object, the same monitor the other API singletons
            // here use, so their first creations serialize against each other.
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new EvaluateApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取总的评估数量
     */
    public void fetchEvaluateNumber() {
        // A data-carrying event is posted only from onCachedResponse below, which reads
        // EvaluateTotal as an int and AttentionTotal as a string.
        ApiClient2.getDefaultInstance().requestCached(ApiUrls.getEvaluateNumberUrl(), null, 0, false, System.currentTimeMillis(), new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long cacheTime, JSONObject response) {
                // If the reply has no data object, object is null and optInt throws; the catch
                // turns that, or any other parse error, into a failure event.
                try {
                    JSONObject object = response.optJSONObject("data");
                    int total = object.optInt("EvaluateTotal");
                    String activeNum = object.optString("AttentionTotal");
                    EventBus.getDefault().post(new EvaluateNumberEvent(true, total, activeNum));
                } catch (Exception e) {
                    LogUtils.error(AppRoot.getContext(), tag, "JSON解析失败", e);
                    EventBus.getDefault().post(new EvaluateNumberEvent(false, false));
                }

            }

            @Override
            public void onResponse2(boolean success, JSONObject response, boolean succesBefore) {
                EventBus.getDefault().post(new EvaluateNumberEvent(false, succesBefore));
            }
        });
    }

    /**
     * 获取评估检测次数
     */
    public void fetchEvaluateTimes() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getEvaluateTimesUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                // data holds the count directly as a number; optInt yields 0 if it is missing or
                // not numeric.
                if (success) {
                    int times = response.optInt("data");
                    EventBus.getDefault().post(new EvaluateTimesEvent(success, times));
                } else {
                    // On failure the second argument is fromCache, not a count.
                    EventBus.getDefault().post(new EvaluateTimesEvent(success, fromCache));
                }
            }
        });
    }

    /**
     * 提交评估结果
     */
    public void submitAnswers(final JSONArray answers) {
        Map<String, String> params = new HashMap<>();
        // The whole answers array travels as one JSON string under the answers form key.
        params.put("answers", answers.toString());
        ApiClient2.getDefaultInstance().request(ApiUrls.getSubmitEvaluateUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // The report string is stored as UTF-8 bytes. saveReport returns null when
                    // create_time is not a valid date-time, and then nothing is saved.
                    final UserEvaluateReport saved = saveReport(data.optString("create_time"), data.optString("report").getBytes(Charset.forName("UTF-8")));
                    if (saved != null) {
                        // The stored bytes are parsed on a new background thread, so the event is
                        // posted from that thread rather than the callback's. On Android the
                        // default charset used by new String is UTF-8, which matches the encoding
                        // used when saving.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                EvaluateReport r = JsonUtils.parseEvaluateReport(new String(saved.getReportData()));
                                if (r != null) {
                                    EventBus.getDefault().post(new EvaluateReportEvent(true, r));
                                } else {
                                    EventBus.getDefault().post(new EvaluateReportEvent(false, false));
                                }
                            }
                        }).start();


                    } else {
                        // A failed save is reported as failure with fromCache false, even though
                        // the request itself succeeded.
                        EventBus.getDefault().post(new EvaluateReportEvent(false, false));
                    }
                } else {
                    EventBus.getDefault().post(new EvaluateReportEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 获取最新一条评估数据
     */
    public void fetchLatestReport() {
        // Starts as an empty string, so the request still carries a latest parameter when no
        // report is stored for the account.
        String latest = "";
        final UserEvaluateReport evaluateReport = queryReport(AppPref.getAccount());
        if (evaluateReport != null) {
            latest = evaluateReport.getConclusion();
        }
        Map<String, String> params = new HashMap<String, String>();
        // Rewrites an hour of 24 as 00. For example, a stored time containing " 24:05:00" is sent
        // as " 00:05:00".
        latest = latest.replace(" 24:", " 00:");
        params.put("latest", latest);
        ApiClient2.getDefaultInstance().request(ApiUrls.getLatestEvaluateReportUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    String createTime = data.optString("create_time");
                    UserEvaluateReport r = null;
                    // When the reply has no create_time, the locally stored report is used.
                    // Otherwise the reply's report is saved and read back.
                    if (TextUtils.isEmpty(createTime)) {
                        r = queryReport(AppPref.getAccount());
                    } else {
                        r = saveReport(createTime, data.optString("report").getBytes(Charset.forName("UTF-8")));
                    }
                    if (r != null) {
                        EvaluateReport report = JsonUtils.parseEvaluateReport(new String(r.getReportData()));
                        EventBus.getDefault().post(new EvaluateReportEvent(true, report));
                    } else {
                        // With no report available the event still signals success but carries a
                        // null report, so subscribers must handle null.
                        EventBus.getDefault().post(new EvaluateReportEvent(true, null));
                    }
                } else {
                    EventBus.getDefault().post(new EvaluateReportEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 将数据保存到数据库
     */
    private UserEvaluateReport saveReport(String createTime, byte[] report) {
        UserEvaluateReport evaluateReport = null;
        // An invalid time or null bytes are logged and sent to MobclickAgent's error report
        // instead of being stored.
        if (!DataUtils.isValidDateTime(createTime) || report == null) {
            LogUtils.debug(tag, "saveEvaluateReport_create_time: " + createTime + " report is null: " + (report == null));
            MobclickAgent.reportError(AppRoot.getContext(), "saveEvaluateReport_create_time: " + createTime + " report is null: " + (report == null));
        } else {
            UserEvaluateReportDao evaluateDao = AppRoot.getDaoSession().getUserEvaluateReportDao();
            UserEvaluateReport evaluate = new UserEvaluateReport();
            // The current account is written through setTitle and the time through setConclusion;
            // fetchLatestReport later reads that time back with getConclusion.
            evaluate.setTitle(AppPref.getAccount());
            evaluate.setConclusion(createTime);
            evaluate.setReportData(report);
            // insertOrReplace overwrites a row with the same key. The row is then re-queried so
            // the caller gets what the database holds.
            evaluateDao.insertOrReplace(evaluate);
            evaluateReport = queryReport(AppPref.getAccount());
        }
        return evaluateReport;
    }

    /**
     * 查询评估的历史数据
     */
    private UserEvaluateReport queryReport(String user) {
        UserEvaluateReport report = null;
        // Returns null without touching the database when no account is set, that is, when the
        // account is empty or equals PrefsHelper.DEFAULT_STRING.
        if (!TextUtils.isEmpty(user) && !PrefsHelper.DEFAULT_STRING.equals(user)) {
            UserEvaluateReportDao evaluateDao = AppRoot.getDaoSession().getUserEvaluateReportDao();
            // unique() expects at most one row per account: it returns null for none and throws if
            // the query matches more than one.
            report = evaluateDao.queryBuilder().where(UserEvaluateReportDao.Properties.Account.eq(user)).unique();
        }
        return report;
    }

    /**
     * 获取7D就行了指南的报告
     */
    public void fetch7DayReport() {
        ApiClient2.getDefaultInstance().request(ApiUrls.appendTokenAndVersion(ApiKeys.SEVEN_DAY_REPORT), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // Only the expire field of data is forwarded, as a string.
                    String text = data.optString("expire");
                    EventBus.getDefault().post(new Evaluate7DReportEvent(true, text));
                } else {
                    EventBus.getDefault().post(new Evaluate7DReportEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 获取评估评论内容
     */
    public void fetchComments(long date, final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("date", String.valueOf(TimeUtils.toSeconds(date)));
        // The type argument is captured and passed into the success event, so subscribers can
        // match the reply to the request.
        map.put("type", String.valueOf(type));
        ApiClient2.getDefaultInstance().request(ApiUrls.getEvaluateCommentUrl(), map, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    int total = data.optInt("total");
                    // total is read from data separately from the parsed list, so it need not
                    // equal the list's size.
                    List<ISlimComment> comments = JsonUtils.parseObjectList(data.optJSONArray("list"), ISlimComment.class);
                    EventBus.getDefault().post(new EvaluateCommentEvent(true, type, total, comments));
                } else {
                    EventBus.getDefault().post(new EvaluateCommentEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 根据条件获取评估结果
     */
    public void fetchReport(String date) {
        Map<String, String> map = new HashMap<String, String>();
        // The date argument is sent as the id parameter.
        map.put("id", date);
        ApiClient2.getDefaultInstance().request(ApiUrls.appendTokenAndVersion(ApiKeys.REPORT), map, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    String text = data.optString("report");
                    // A report value of exactly "[]" is treated as no report and posted as failure
                    // with fromCache.
                    if ("[]".equals(text)) {
                        EventBus.getDefault().post(new EvaluateReportEvent(false, fromCache));
                    } else {
                        EvaluateReport report = JsonUtils.parseEvaluateReport(data.optString("report"));
                        EventBus.getDefault().post(new EvaluateReportEvent(true, report));
                    }
                } else {
                    EventBus.getDefault().post(new EvaluateReportEvent(false, fromCache));
                }
            }
        });
    }
}
