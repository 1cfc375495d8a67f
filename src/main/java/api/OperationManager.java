/*
 * Wraps the app's information-article server calls and the local record of what the user did with
 * each article. Each request method builds its URL from ApiUrls and a string parameter map, hands
 * it to the shared ApiClient2 instance, and turns the callback into an EventBus event, so callers
 * subscribe to an event type instead of receiving a return value. Parsed responses arrive in
 * onCachedResponse, while onResponse2 posts only failure events. Vote and star successes also
 * write a UserOperation row keyed by current account, nid and type through saveOperation, which
 * getOperationValue reads back. putSetting and getCachedNid share one JSON string kept in
 * AppPrefs.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.OperationArticle;
import com.cyvofen.android.slimcoach.bean.OperationArticlePK;
import com.cyvofen.android.slimcoach.bean.OperationInfo;
import com.cyvofen.android.slimcoach.db.dao.UserOperationDao;
import com.cyvofen.android.slimcoach.db.entity.UserOperation;
import com.cyvofen.android.slimcoach.event.OperationArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationGetStarsEvent;
import com.cyvofen.android.slimcoach.event.OperationInfoEvent;
import com.cyvofen.android.slimcoach.event.OperationMoreArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationPKArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationSaveStarEvent;
import com.cyvofen.android.slimcoach.event.OperationVoteEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

/**
 * 资讯业务类
 */
public class OperationManager {
    /**
     * Used as the log tag when putSetting fails to write JSON.
     */
    private static final String TAG = OperationManager.class.getSimpleName();

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed object once
     * another thread has published it.
     */
    private static volatile OperationManager instance = null;

    /**
     * Lazy double-checked singleton; the lock is the ApiClient2 class object, so it contends with
     * any other code that synchronizes on that class.
     */
    public static OperationManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new OperationManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取全部资讯信息
     * 
     * @param systemTime
     */
    public void fetchOperationInfo(final long systemTime) {
        // Takes no parameters; the caller's systemTime is forwarded to the client, and the success
        // event carries the responseTime supplied by the callback together with the parsed list.
        String url = ApiUrls.getOperationInfoUrl();
        ApiClient2.getDefaultInstance().requestWithCache(url, null, 16, true, systemTime,
                new ApiClient2.CacheResponseCallback() {

                    @Override
                    public void onCachedResponse(boolean isEnd, long responseTime, JSONObject result) {
                        JSONObject jsonObject = result.optJSONObject("data");

                        // A null list and an empty list are handled alike, so subscribers never
                        // receive a success event with no items.
                        ArrayList<OperationInfo> operations = JsonUtils.parseOperationInfos(jsonObject);
                        if (operations != null && !operations.isEmpty()) {
                            EventBus.getDefault().post(new OperationInfoEvent(true, responseTime, operations));
                        } else {
                            EventBus.getDefault().post(new OperationInfoEvent(false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean isSuccess, JSONObject result, boolean fromCache) {
                        EventBus.getDefault().post(new OperationInfoEvent(false));
                    }

                });
    }

    /**
     * 加载更多资讯
     * 
     * @param page
     * @param pagesize
     * @param type
     * @param responseTime
     * @param systemTime
     */
    public void loadMoreArticles(int page, int pagesize, final String type, final long responseTime,
            final long systemTime) {
        String url = ApiUrls.getMoreArticlesUrl();
        // page and pagesize are sent as decimal strings, so page 2 with pagesize 10 becomes "2"
        // and "10" next to the type.
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pagesize));

        // The caller's responseTime goes into the request, but the event carries the callback's
        // own rTime and echoes the caller's systemTime, so a subscriber can match the reply to its
        // request.
        ApiClient2.getDefaultInstance().requestPageWithCache(url, params, false, true, responseTime,
                systemTime, new ApiClient2.CacheResponseCallback() {

                    @Override
                    public void onCachedResponse(boolean isEnd, long rTime, JSONObject result) {
                        // "data" may be an array or a single object; when it is not an array, the
                        // object is wrapped in a one-element array so the same parser handles both
                        // shapes.
                        JSONArray jsonArray = result.optJSONArray("data");

                        // The list is created here, so the posted list is non-null even when
                        // parsing yields nothing, and subscribers receive an empty list rather
                        // than a failure.
                        ArrayList<OperationArticle> operations = new ArrayList<OperationArticle>();
                        if (jsonArray != null) {
                            operations.addAll(JsonUtils.parseOperationArticles(jsonArray, type));
                        } else {
                            jsonArray = new JSONArray();
                            jsonArray.put(result.optJSONObject("data"));
                            operations.addAll(JsonUtils.parseOperationArticles(jsonArray, type));
                        }

                        if (operations != null) {
                            EventBus.getDefault().post(
                                    new OperationMoreArticleEvent(true, isEnd, rTime, systemTime,
                                            operations));
                        } else {
                            EventBus.getDefault().post(
                                    new OperationMoreArticleEvent(false, isEnd, systemTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean isSuccess, JSONObject result, boolean fromCache) {
                        // Failure passes the client's isSuccess and fromCache flags through with
                        // systemTime, so subscribers can tell a cached failure from a network one.
                        EventBus.getDefault().post(
                                new OperationMoreArticleEvent(false, isSuccess, systemTime,
                                        fromCache));
                    }

                });
    }

    /**
     * 加载资讯详情
     * 
     * @param nid
     * @param type
     */
    public void loadArticle(final String nid, final String type) {
        if ("pkinfo".equals(type) && "jfzs".equals(type)
                && "lizhi".equals(type) && "ydtj".equals(type)) {
            throw new IllegalArgumentException("valid type: " + type);
        }

        // Requests one article by id and type, stamped with the current time, and routes the
        // response by type: "pkinfo" is parsed with the "pk" type and posted as
        // OperationPKArticleEvent, and any other type as OperationArticleEvent with nid and type
        // echoed back.
        String url = ApiUrls.getArticleUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", nid);
        params.put("type", type);

        ApiClient2.getDefaultInstance().requestWithCache(url, params, 0, false,
                System.currentTimeMillis(),
                new ApiClient2.CacheResponseCallback() {

                    @Override
                    public void onCachedResponse(boolean isEnd, long responseTime, JSONObject result) {
                        if ("pkinfo".equals(type)) {
                            OperationArticlePK pk = (OperationArticlePK) JsonUtils
                                    .parseOperationArticle(result.optJSONObject("data"),
                                            "pk");

                            if (pk != null) {
                                EventBus.getDefault().post(
                                        new OperationPKArticleEvent(true, pk, nid));
                            } else {
                                EventBus.getDefault().post(new OperationPKArticleEvent(false, nid));
                            }
                        } else {
                            OperationArticle article = JsonUtils.parseOperationArticle(
                                    result.optJSONObject("data"), type);

                            if (article != null) {
                                EventBus.getDefault().post(
                                        new OperationArticleEvent(true, article, nid, type));
                            } else {
                                EventBus.getDefault().post(new OperationArticleEvent(false, nid, type));
                            }
                        }
                    }

                    @Override
                    public void onResponse2(boolean isSuccess, JSONObject result, boolean fromCache) {
                        // Failures pick the event class by the same type test as success, so each
                        // type yields one event kind whatever the outcome.
                        if ("pkinfo".equals(type)) {
                            EventBus.getDefault().post(new OperationPKArticleEvent(false, nid));
                        } else {
                            EventBus.getDefault().post(new OperationArticleEvent(false, nid, type));
                        }
                    }
                });
    }

    /** 加载PK资讯 (投票信息), 结果为 OperationPKArticleEvent */
    public void requestVoteInfo(String nid) {
        // Shares loadArticle's request path, so the vote counts arrive as an
        // OperationPKArticleEvent rather than an OperationVoteEvent.
        loadArticle(nid, "pkinfo");
    }

    /**
     * 投票
     * 
     * @param nid
     * @param value
     */
    public void vote(final String nid, final String value) {
        // An empty or null value only reads the current tallies: no "val" parameter is sent, the
        // flag is 0, and nothing is recorded locally. For example vote("42", "") sends {nid=42},
        // while vote("42", "1") sends {nid=42, val=1} with flag 16.
        String url = ApiUrls.getVoteUrl();
        Map<String, String> params = new HashMap<String, String>();
        params.put("nid", nid);
        if (!TextUtils.isEmpty(value))
            params.put("val", value);

        int flag = TextUtils.isEmpty(value) ? 0 : 16;
        ApiClient2.getDefaultInstance().requestWithCache(
                url,
                params,
                flag,
                false,
                System.currentTimeMillis(),
                new ApiClient2.CacheResponseCallback() {

            @Override
            public void onCachedResponse(boolean isEnd, long responseTime, JSONObject result) {
                try {
                    // The local "pk" record is written before "data" is read; if "data" is
                    // missing, jsonObject is null and optInt throws, the catch posts a failure
                    // event, and the saved record stays.
                    if (!TextUtils.isEmpty(value)) {
                        saveOperation(nid, "pk", 2);
                    }

                    JSONObject jsonObject = result.optJSONObject("data");
                    // optInt gives 0 for absent "zfps" or "ffps"; the fourth argument tells
                    // subscribers whether this was a real vote or just a count query.
                    EventBus.getDefault().post(
                            new OperationVoteEvent(true, jsonObject.optInt("zfps"), jsonObject
                                    .optInt("ffps"), !TextUtils.isEmpty(value), nid));
                } catch (Exception e) {
                    EventBus.getDefault().post(
                            new OperationVoteEvent(false, false, nid));
                }
            }

            @Override
            public void onResponse2(boolean isSuccess, JSONObject result, boolean fromCache) {
                EventBus.getDefault().post(
                        new OperationVoteEvent(false, fromCache, nid));
            }

        });
    }

    /**
     * 收藏资讯
     * 
     * @param article
     */
    public void saveStar(final OperationArticle article) {
        // A null article returns at once without a request or any event.
        if (article != null) {
            String url = ApiUrls.getSaveStarUrl();
            Map<String, String> params = new HashMap<String, String>();
            // The article's nid is sent as one JSON string in the "data" parameter, built by
            // JsonUtils.buildNidJson.
            params.put("data", JsonUtils.buildNidJson(article.getNid()).toString());

            ApiClient2.getDefaultInstance().request(url, params, new ApiClient2.ResultCallback() {

                @Override
                public void onResult(boolean isSuccess, JSONObject result, boolean fromCache) {
                    if (isSuccess) {
                        // On success the star is recorded locally under the article's own type
                        // with value 2, before the success event is posted.
                        OperationManager.recordOperation(article, 2);
                        EventBus.getDefault().post(new OperationSaveStarEvent(true));
                    } else {
                        EventBus.getDefault().post(new OperationSaveStarEvent(false, fromCache));
                    }
                }
            });
        }
    }

    /**
     * 获取收藏信息
     */
    public void fetchStars() {
        // On success the star count is set on the in-memory user and saved through AccountService
        // before the event fires, so subscribers read the updated user.
        String url = ApiUrls.getStarsUrl();
        ApiClient2.getDefaultInstance().request(url, null, new ApiClient2.ResultCallback() {

            @Override
            public void onResult(boolean isSuccess, JSONObject result, boolean fromCache) {
                if (isSuccess) {
                    try {
                        JSONObject jsonObject = result.optJSONObject("data");
                        // A missing "data" object makes this line throw, and the catch posts a
                        // failure with fromCache false; "nids" is passed on as the raw string.
                        int count = jsonObject.optInt("stars");

                        AppRoot.getUser().setStars(count);
                        AccountService.getInstance().saveUser(AppRoot.getUser());
                        EventBus.getDefault().post(
                                new OperationGetStarsEvent(true, count, jsonObject
                                        .optString("nids")));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new OperationGetStarsEvent(false, false));
                    }
                } else {
                    EventBus.getDefault().post(new OperationGetStarsEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 记录用户操作信息
     * 
     * @param bean
     * @param value
     */
    public static void recordOperation(OperationArticle bean, int value) {
        // Reads nid and type from the article, so a null bean throws NullPointerException.
        saveOperation(bean.getNid(), bean.getType(), value);
    }

    /**
     * 记录用户操作信息
     * 
     * @param nid
     * @param type
     * @param value
     */
    public static void saveOperation(String nid, String type, int value) {
        // Upsert: the first row matching account, nid and type is reused so its key is kept,
        // otherwise a new row is tagged with the current account; only value changes, and
        // insertOrReplace writes it. If duplicate rows exist, only the first is updated.
        UserOperation src = null;
        List<UserOperation> list = queryOperations(nid, type);
        if (list == null || list.isEmpty()) {
            src = new UserOperation();
            src.setNid(nid);
            src.setType(type);
            src.setAccount(AppPref.getAccount());
        } else {
            src = list.get(0);
        }

        src.setValue(value);

        AppRoot.getDaoSession().getUserOperationDao().insertOrReplace(src);
    }

    /**
     * 查询用户操作记录
     * 
     * @param nid
     * @param type
     * @return
     */
    private static List<UserOperation> queryOperations(String nid, String type) {
        // All three conditions must match, and the account is read from AppPref at call time, so
        // after an account switch the earlier user's rows are no longer found.
        return AppRoot
                .getDaoSession()
                .getUserOperationDao()
                .queryBuilder()
                .where(UserOperationDao.Properties.Account.eq(AppPref.getAccount()),
                        UserOperationDao.Properties.Nid.eq(nid), UserOperationDao.Properties.Type.eq(type))
                .list();
    }

    /**
     * 移除用户操作记录
     * 
     * @param nid
     * @param type
     */
    private static void removeOperations(String nid, String type) {
        // Uses the same account, nid and type filter as queryOperations.
        UserOperationDao dao = AppRoot.getDaoSession().getUserOperationDao();
        List<UserOperation> list = dao
                .queryBuilder()
                .where(UserOperationDao.Properties.Account.eq(AppPref.getAccount()),
                        UserOperationDao.Properties.Nid.eq(nid), UserOperationDao.Properties.Type.eq(type))
                .list();
        // Every matching row, duplicates included, is deleted in one transaction; no match does
        // nothing.
        if (list != null && !list.isEmpty()) {
            dao.deleteInTx(list);
        }
    }

    /**
     * 获取操作相关状态值
     * 
     * @param nid
     * @param type
     * @return
     */
    public static int getOperationValue(String nid, String type) {
        // Returns 0 when no row exists, otherwise the first matching row's value, so 0 cannot be
        // told apart from a stored 0.
        int value = 0;
        List<UserOperation> list = queryOperations(nid, type);
        if (list != null && !list.isEmpty()) {
            value = list.get(0).getValue();
        }
        return value;
    }

    /**
     * 保存设置项
     * 
     * @param type
     * @param value
     */
    public static void putSetting(String type, String value) {
        // An empty stored string or the "string_default" marker counts as nothing stored and
        // starts a new object; otherwise the new key is merged in. With {"a":"1"} stored,
        // putSetting("b", "2") saves {"a":"1","b":"2"}, and an existing key is overwritten.
        String str = AppPrefs.getOperationStatus();
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(str) && !"string_default".equals(str))
            jsonObject = JsonUtils.parseJsonObject(str);
        else
            jsonObject = new JSONObject();

        try {
            // A JSONException is logged and the preference is left unchanged.
            jsonObject.put(type, value);
            AppPrefs.setOperationStatus(jsonObject.toString());
        } catch (JSONException e) {
            LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(), e);
        }
    }

    /**
     * 获取设置项
     * 
     * @param type
     * @return
     */
    public static String getCachedNid(String type) {
        // Returns "" when nothing is stored, and optString also returns "" for a key that is
        // absent, so callers see both cases as "".
        String str = AppPrefs.getOperationStatus();
        if (TextUtils.isEmpty(str) || "string_default".equals(str))
            return "";

        JSONObject jsonObject = JsonUtils.parseJsonObject(str);
        return jsonObject.optString(type);
    }

}
