/*
 * Loads the social content lists for share content and posts (liked items, items liked by others,
 * recommendations, topic feeds) and another user's profile. Each method builds a parameter map,
 * calls an ApiClient2 request variant with a cache policy, parses the "data" field with JsonUtils
 * and posts a typed event on EventBus. List loaders that take a post id as a cursor convert it
 * with TimeUtils.toSeconds and send it as "pagetime". The type argument of the praise list chooses
 * both the bean class and the event class.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.OtherUserInfo;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.OtherUserInfoEvent;
import com.cyvofen.android.slimcoach.event.RecommendContentEvent;
import com.cyvofen.android.slimcoach.event.TopicContentEvent;
import com.cyvofen.android.slimcoach.event.UserBeenPraisedEvent;
import com.cyvofen.android.slimcoach.event.UserPraiseContentEvent;
import com.cyvofen.android.slimcoach.event.UserPraisePostEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分享内容业务类.
 */
public class ShareContentBiz {


    /**
     * Lazily created singleton, volatile for the double-checked locking below.
     */
    private static volatile ShareContentBiz instance = null;

    public static final String TAG = ShareContentBiz.class.getSimpleName();

    /**
     * Same pattern as in PostBiz: an unlocked check, then a locked re-check on ApiClient2.class
     * before creating the instance.
     */
    public static ShareContentBiz getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ShareContentBiz();
                }
            }
        }
        return instance;
    }

    public void getPraiseList(final long cacheRefTime, final long refreshTime,
                              String nickName, int count, long postId) {
        // A null type selects the share-content branch of getPraiseListByType.
        getPraiseListByType(cacheRefTime, refreshTime, nickName, count, postId, null);
    }

    /**
     * 获取点赞的内容列表, type 为空时获取分享内容, 否则获取贴子
     */
    public void getPraiseListByType(final long cacheRefTime, final long refreshTime,
                              final String nickName, int count, long postId, final String type) {

        // The post id cursor becomes "pagetime" after TimeUtils.toSeconds.
        Map<String, String> params = new HashMap<>();
        params.put("size", String.valueOf(count));
        params.put("pagetime", String.valueOf(TimeUtils.toSeconds(postId)));
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }
        // The type key is sent only when non-empty, and the same emptiness test picks the parser
        // and the event class in both callbacks.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }

        // As in PostBiz, the fourth argument is true only when no nickname is given.
        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getPraiseListUrl(), params,
                true, TextUtils.isEmpty(nickName), cacheRefTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        // An empty type parses ShareContentInfo and posts UserPraiseContentEvent;
                        // any other type parses GroupPost and posts UserPraisePostEvent.
                        if (TextUtils.isEmpty(type)) {
                            ArrayList<ShareContentInfo> list = JsonUtils.parseObjectList(
                                    response.optJSONArray("data"), ShareContentInfo.class);
                            if (list != null) {
                                EventBus.getDefault().post(new UserPraiseContentEvent(
                                        true, fromCache, cacheRefreshTime, refreshTime, list));
                            } else {
                                EventBus.getDefault().post(new UserPraiseContentEvent(
                                        false, fromCache, refreshTime, false));
                            }
                        } else {    //贴子
                            ArrayList<GroupPost> list = JsonUtils.parseObjectList(
                                    response.optJSONArray("data"), GroupPost.class);
                            if (list != null) {
                                EventBus.getDefault().post(new UserPraisePostEvent(
                                        true, fromCache, cacheRefreshTime, refreshTime, list));
                            } else {
                                EventBus.getDefault().post(new UserPraisePostEvent(
                                        false, fromCache, refreshTime, false));
                            }
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        // The failure path ignores the client's needUpdateCache and always reports
                        // false, unlike the other loaders in this file.
                        if (TextUtils.isEmpty(type)) {
                            EventBus.getDefault().post(new UserPraiseContentEvent(
                                    false, fromCache, refreshTime, false));
                        } else {
                            EventBus.getDefault().post(new UserPraisePostEvent(
                                    false, fromCache, refreshTime, false));
                        }
                    }
                });
    }

    /**
     * 获取被赞的内容列表
     * @param cacheRefTime
     * @param cacheRefreshTime
     * @param refreshTime
     */
    public void getBeenPraisedList(int count, long cacheRefTime,
                               final long cacheRefreshTime, final long refreshTime) {
        // Unlike the praise list, the "pagetime" cursor here is derived from cacheRefTime, not
        // from a post id.
        Map<String, String> params = new HashMap<>();
        params.put("size", String.valueOf(count));
        params.put("pagetime", String.valueOf(TimeUtils.toSeconds(cacheRefTime)));

        // The outer cacheRefreshTime is the cache reference time passed to the client, while the
        // event below uses the callback's own cacheRefreshTime parameter, which shadows it.
        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getBeenPraisedListUrl(),
                params, true, false, cacheRefreshTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        ArrayList<ShareContentInfo> list = JsonUtils.parseObjectList(
                                response.optJSONArray("data"), ShareContentInfo.class);
                        if (list != null) {
                            EventBus.getDefault().post(new UserBeenPraisedEvent(
                                    true, fromCache, cacheRefreshTime, refreshTime, list));
                        } else {
                            EventBus.getDefault().post(new UserBeenPraisedEvent(
                                    false, fromCache, refreshTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new UserBeenPraisedEvent(
                                false, fromCache, refreshTime, needUpdateCache));
                    }
                });
    }

    /**
     * 获取推荐的内容列表
     * @param isPagedAction
     * @param cacheRefreshTime
     * @param refUserRecommendedContentTime
     * @param nextPage
     * @param count
     */
    public void getRecommendContent(final boolean isPagedAction, final long cacheRefreshTime,
                                    final long refUserRecommendedContentTime, int nextPage,
                                    int count) {

        // Recommendations use page/size paging instead of a time cursor.
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(nextPage));
        params.put("size", String.valueOf(count));

        // refUserRecommendedContentTime serves as the refresh time, both for the client and in
        // every event.
        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getRecommendContentUrl(),
                params, false, false, cacheRefreshTime, refUserRecommendedContentTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        ArrayList<ShareContentInfo> list = JsonUtils.parseObjectList(
                                response.optJSONArray("data"), ShareContentInfo.class);
                        if (list != null) {
                            EventBus.getDefault().post(new RecommendContentEvent(
                                    true, fromCache, cacheRefreshTime,
                                    refUserRecommendedContentTime, list));
                        } else {
                            EventBus.getDefault().post(new RecommendContentEvent(
                                    false, fromCache, refUserRecommendedContentTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new RecommendContentEvent(false, fromCache,
                                refUserRecommendedContentTime, needUpdateCache));
                    }
                });
    }

    /**
     * 根据话题查看
     *
     * @param isPagedAction
     * @param labelTitle
     * @param cacheRefreshTime
     * @param refreshTime
     * @param count
     * @param postId
     */
    public void getTopicContent(final boolean isPagedAction, String labelTitle, final long cacheRefreshTime,
                                final long refreshTime, int count, long postId) {
        // Topic feeds combine the topic title with a time cursor derived from postId.
        Map<String, String> params = new HashMap<>();
        params.put("topic", labelTitle);
        params.put("size", String.valueOf(count));
        params.put("pagetime", String.valueOf(TimeUtils.toSeconds(postId)));

        // Uses requestWithCache rather than requestCacheFirst, passing isPagedAction as the third
        // argument.
        ApiClient2.getDefaultInstance().requestWithCache(ApiUrls.getTopicContentUrl(),
                params, isPagedAction, false, cacheRefreshTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        // Both log lines print the cache time and the full response body before
                        // parsing.
                        LogUtils.debug(ApiClient2.TAG, "cacheRefreshTime\uff1a = " + cacheRefreshTime);
                        LogUtils.debug(ApiClient2.TAG, "responseData\uff1a = " + response.toString());
                        ArrayList<ShareContentInfo> posts = JsonUtils.parseObjectList(
                                response.optJSONArray("data"), ShareContentInfo.class);
                        if (posts != null) {
                            EventBus.getDefault().post(new TopicContentEvent(
                                    true, fromCache, cacheRefreshTime, refreshTime, posts));
                        } else {
                            EventBus.getDefault().post(new TopicContentEvent(
                                    false, fromCache, refreshTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new TopicContentEvent(false, fromCache,
                                refreshTime, needUpdateCache));
                    }
                });
    }

    public void getOtherUserInfo(int cacheMode, String nickName, final long refreshTime) {
        // The profile is looked up by nickname only.
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickName);

        // The caller's cacheMode chooses the cache behaviour; the refresh time is passed through
        // and returned in the event.
        ApiClient2.getDefaultInstance().requestWithCacheMode(ApiUrls.getOtherUserInfoUrl(),
                params, cacheMode, false, refreshTime, new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        // JsonUtils.parseOtherUserInfo builds the profile from "data", and a null
                        // result leads to the failure event flagged as not needing a cache update.
                        OtherUserInfo user = JsonUtils.parseOtherUserInfo(
                                response.optJSONObject("data"));
                        if (user != null) {
                            EventBus.getDefault().post(new OtherUserInfoEvent(
                                    true, cacheRefreshTime, refreshTime, user));
                        } else {
                            EventBus.getDefault().post(new OtherUserInfoEvent(
                                    false, refreshTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new OtherUserInfoEvent(
                                false, refreshTime, needUpdateCache));
                    }
                });
    }
}
