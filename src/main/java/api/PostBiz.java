/*
 * Wraps the discussion-forum HTTP endpoints: each public method builds a string parameter map,
 * sends it through the shared ApiClient2 instance and, in the response callback, parses the JSON
 * and posts a result event on the default EventBus instead of returning a value. Callers must
 * register for the matching event (UploadPostEvent, PostDetailEvent, GroupPostListEvent,
 * PostPublishListEvent, PostReplyListEvent, PostDeleteResultEvent) to see the outcome. List
 * loaders use the cache-first request, so their callbacks can fire from cache and from the
 * network. Likes, reports, comments and report types are passed straight on to ArticleManager, and
 * liked posts to ShareContentBiz.
 */
package api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.GroupPost;
import com.cyvofen.android.slimcoach.bean.PostDetail;
import com.cyvofen.android.slimcoach.event.GroupPostListEvent;
import com.cyvofen.android.slimcoach.event.PostDeleteResultEvent;
import com.cyvofen.android.slimcoach.event.PostDetailEvent;
import com.cyvofen.android.slimcoach.event.PostPublishListEvent;
import com.cyvofen.android.slimcoach.event.PostReplyListEvent;
import com.cyvofen.android.slimcoach.event.UploadPostEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;

import app.json.JsonUtils;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讨论区相关接口
 */
public class PostBiz {

    /**
     * Lazily created singleton; volatile so that a thread that sees a non-null value outside the
     * lock also sees a fully constructed object.
     */
    private static volatile PostBiz instance = null;

    public static final String TAG = PostBiz.class.getSimpleName();

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first check from creating two instances.
     * The monitor taken is ApiClient2.class, not PostBiz.class.
     */
    public static PostBiz getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new PostBiz();
                }
            }
        }
        return instance;
    }

    /**
     * 发表文章
     * @param BBSID
     * @param article_title
     * @param article_contents
     * @param pictues
     * @param is_help
     */
    public static void uploadPost(String BBSID, String article_title,
                                         String article_contents, ArrayList<String> pictues,
                                         final boolean is_help) {
        // Only the JSONObject.put calls while building the picture array can throw JSONException
        // here; if they do, the stack trace is printed and no request or event is sent.
        try {
            // All values go out as strings, so the picture list and the help flag are encoded as
            // text below.
            Map<String, String> params = new HashMap<String, String>();
            params.put("groupid", BBSID);
            params.put("title", article_title);
            params.put("content", article_contents);

            // 添加图片
            if (pictues != null && pictues.size() != 0) {
                // Each picture path becomes an object {"url": path, "flag": 1}, e.g. two paths
                // give [{"url":"a","flag":1},{"url":"b","flag":1}], sent as one JSON string under
                // "pics".
                JSONArray picturesJsonArray = new JSONArray();
                for (int i = 0; i < pictues.size(); i++) {
                    // 遍历本地图片
                    JSONObject picObject = new JSONObject();
                    picObject.put("url", pictues.get(i));
                    picObject.put("flag", 1);

                    picturesJsonArray.put(i, picObject);
                }
                params.put("pics", picturesJsonArray.toString());
            } else {
                // A null or empty picture list still sends the "pics" key, as an empty string.
                params.put("pics", "");
            }

            // The boolean is sent as "1" when true and "2" when false, not as "0"/"1".
            if (is_help) {
                params.put("is_help", "1");
            } else {
                params.put("is_help", "2");
            }

            ApiClient2.getDefaultInstance().request(ApiUrls.getUploadPostUrl(),
                    params, new ApiClient2.ResultCallback() {

                        @Override
                        public void onResult(boolean success, JSONObject jsonObject, boolean fromCache) {
                            // Outcomes map to UploadPostEvent(requestOk, published, postId, msg,
                            // fromCache): a reply with no post id is a completed request that did
                            // not publish and carries the server's message, a post id means
                            // published, and any failure sends false/false with empty strings.
                            if (success) {
                                try {
                                    // If "data" is missing, dataObj is null and the next line
                                    // throws; the catch below turns that into a failure event.
                                    JSONObject dataObj = jsonObject.optJSONObject("data");
                                    String postId = dataObj.optString("postid");
                                    if (TextUtils.isEmpty(postId)) {
                                        // 未返回贴子id时，取服务器返回的消息
                                        String msg = dataObj.optString("msg");
                                        EventBus.getDefault().post(new UploadPostEvent(
                                                true, false, "", msg, fromCache));
                                    } else {
                                        // 已获得返回的文章id，通知服务器，文章发布成功
                                        notifyPostCreated(postId);
                                        EventBus.getDefault().post(new UploadPostEvent(
                                                true, true, postId, "", fromCache));
                                    }
                                } catch (Exception e) {
                                    EventBus.getDefault().post(new UploadPostEvent(
                                            false, false, "", "", fromCache));
                                    e.printStackTrace();
                                }
                            } else {
                                EventBus.getDefault().post(new UploadPostEvent(
                                        false, false, "", "", fromCache));
                            }
                        }
                    }
            );
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知服务器贴子已创建
     * @param createTopic_id 创建贴子成功后返回的贴子ID
     */
    private static void notifyPostCreated(String createTopic_id) {
        // Fire-and-forget request after a successful upload.
        Map<String, String> params = new HashMap<String, String>();
        params.put("postid", createTopic_id);

        // The Volley retry policy allows a 50 000 ms timeout, 0 retries and a backoff multiplier
        // of 1, so the notice is attempted once; the empty callback discards the reply.
        ApiClient2.getDefaultInstance().request(ApiUrls.getPostCreatedUrl(),
                params, new DefaultRetryPolicy(50 * 1000, 0, 1f),
                new ApiClient2.ResultCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject jsonObject, boolean fromCache) {
                    }
                });
    }

    /**
     * 获取某个贴子
     */
    public void getPostDetail(String postId) {
        // Sends one request for the given post id and answers with a single PostDetailEvent.
        Map<String, String> params = new HashMap<>();
        params.put("postid", postId);
        ApiClient2.getDefaultInstance().request(ApiUrls.getPostDetailUrl(),
                params, new ApiClient2.ResultCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject jsonObject, boolean fromCache) {
                        if (success) {
                            try {
                                JSONObject dataJson = jsonObject.optJSONObject("data");
                                int status = dataJson.optInt("status");
                                // For status 2 or 3 the event carries an empty PostDetail rather
                                // than null, so subscribers receive an object with no parsed
                                // fields.
                                if (2 == status || 3 == status) { // 这两种帖子状态返回空的贴子详情
                                    EventBus.getDefault().post(new PostDetailEvent(
                                                    true, new PostDetail()));
                                } else {
                                    // Any other status maps the whole "data" object onto
                                    // PostDetail with Gson.
                                    PostDetail post = new Gson().fromJson(dataJson.toString(),
                                            PostDetail.class);
                                    EventBus.getDefault().post(new PostDetailEvent(
                                                    true, post));
                                }
                            } catch (Exception e) {
                                // Parse errors, or a missing "data" object, still report the
                                // request as successful but with a null detail, which subscribers
                                // have to tell apart from the empty-detail case above.
                                EventBus.getDefault().post(new PostDetailEvent(true, null));
                            }
                        } else {
                            // A failed request uses the other PostDetailEvent constructor, which
                            // carries whether the failure came from the cache path.
                            EventBus.getDefault().post(
                                    new PostDetailEvent(false, fromCache));
                        }
                    }
                });
    }

    /**
     * 获取某个小组 讨论区的 贴子
     * @param groupId
     * @param refreshTime
     * @param cacheRefTime
     * @param postType
     */
    public void getGroupPosts(final String groupId, final String postType, int page, int size,
                              long cacheRefTime, final long refreshTime) {
        // Page and size are sent as decimal strings; page numbering is whatever the server
        // expects.
        Map<String, String> params = new HashMap<>();
        params.put("groupid", groupId);
        params.put("type", postType);
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));

        // Cache-first request; onCachedResponse handles a usable response from cache or network,
        // and onResponse2 reports a failure together with whether the cache needs updating.
        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getGroupPostsUrl(), params,
                false, false, cacheRefTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        // list stays null when "data" is missing; that leads to the failure event
                        // below.
                        ArrayList<GroupPost> list = null;
                        JSONObject dataJson = response.optJSONObject("data");
                        if (dataJson != null) {
                            ArrayList<GroupPost> topsPosts = null;
                            // Pinned posts under "tops" are read as a string and parsed with Gson,
                            // while regular posts under "posts" are parsed from the JSON array by
                            // JsonUtils.
                            String topsStr = dataJson.optString("tops");
                            if (topsStr != null) {
                                topsPosts = parseGroupPostList(topsStr);
                            }

                            ArrayList<GroupPost> posts = JsonUtils.parseObjectList(
                                    dataJson.optJSONArray("posts"), GroupPost.class);
                            if (posts != null) {
                                // Pinned posts come first: e.g. 2 tops and 10 posts give a 12-item
                                // list with the tops at indexes 0 and 1. If either part fails to
                                // parse, the other is used alone.
                                if (topsPosts != null) {
                                    // 将置顶帖子和普通帖子合并到一个帖子列表中
                                    topsPosts.addAll(posts);
                                    list = topsPosts;
                                } else {
                                    list = posts;
                                }
                            } else {
                                list = topsPosts;
                            }
                        }
                        // dataJson cannot be null here, because list is only set inside the
                        // dataJson != null branch.
                        if (list != null) {
                            // The total post count comes from "post_nums" and falls back to 0 when
                            // absent.
                            long postNum = dataJson.optLong("post_nums");
                            EventBus.getDefault().post(new GroupPostListEvent(
                                    true, fromCache, cacheRefreshTime, refreshTime, list, postType,
                                    postNum));
                        } else {
                            // No usable list: the failure event is flagged as not needing a cache
                            // update.
                            EventBus.getDefault().post(new GroupPostListEvent(
                                    false, fromCache, refreshTime, postType, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        // Passes the client's needUpdateCache flag through to subscribers.
                        EventBus.getDefault().post(new GroupPostListEvent(
                                false, fromCache, refreshTime, postType, needUpdateCache));
                    }
                });
    }

    /**
     * Parses a JSON array string into GroupPost objects, returning null for null input or
     * malformed JSON.
     */
    private ArrayList<GroupPost> parseGroupPostList(String jsonListStr) {
        ArrayList<GroupPost> list = null;
        if (jsonListStr != null) {
            Gson gson = new Gson();
            try {
                // The anonymous TypeToken subclass keeps the generic ArrayList<GroupPost> type,
                // which a plain class literal would lose.
                Type listType = new TypeToken<ArrayList<GroupPost>>() {
                }.getType();
                list = gson.fromJson(jsonListStr, listType);
            } catch (JsonSyntaxException e) {
                // Syntax errors are logged and reported with the application context, and the
                // method returns null instead of rethrowing.
                LogUtils.logAndReport(AppRoot.getContext(), "PostBiz", "getGroupPostList", e);
                list = null;
            }
        }
        return list;
    }

    /**
     * 喜欢帖子
     * @param postId
     */
    public void likePost(String postId) {
        // Delegates to ArticleManager with the content type "post" and a null first argument.
        ArticleManager.getInstance().likeArticle(null, postId, "post");
    }

    /**
     * 取消喜欢帖子
     * @param postId
     */
    public void unlikePost(String postId) {
        // Mirror of likePost, using the same "post" type so that the like and the unlike refer to
        // the same content.
        ArticleManager.getInstance().cancelLikeArticle(null, postId, "post");
    }

    /**
     * 举报帖子
     * @param postId
     * @param type
     */
    public void reportPost(String postId, String type) {
        // Report of a post: the fixed code "3" is passed as the second argument and the report
        // text is null.
        ArticleManager.getInstance().submitReport(postId, "3", type, null);
    }

    /**
     * 提交评论
     * @param postId
     * @param type
     * @param report
     */
    public void reportComment(String postId, String type, String report) {
        // Report of a comment: code "2" plus the caller's report text.
        ArticleManager.getInstance().submitReport(postId, "2", type, report);
    }

    /**
     * 获取举报类型
     * @param requestTime 请求时间，ReportTypesEvent 带回
     */
    public void getReportTypes(long requestTime) {
        // The request time is passed through unchanged so that subscribers can match the reply to
        // their request.
        ArticleManager.getInstance().loadReportTypes(requestTime);
    }

    /**
     * 获取帖子评论
     * @param articleId
     * @param cmt_time
     * @param size
     * @param loadServerTime
     */
    public void getComments(String articleId, String cmt_time, int size,
                                   long loadServerTime) {
        // Comment loading goes through ArticleManager with fixed code "2"; size is sent as a
        // string and cmt_time is the paging cursor.
        ArticleManager.getInstance().loadArticleComments("2", articleId, cmt_time,
                String.valueOf(size), loadServerTime);
    }

    /**
     * 回复贴子 或者贴子中的评论
     */
    public void addComment(String messageId, String subMessageId, String content, String at) {
        // Replies use the same code "2" as comment loading; subMessageId selects an existing
        // comment to reply to, and at is passed on unchanged.
        ArticleManager.getInstance().addComment("2", messageId, subMessageId, content, at);
    }

    /**
     * 删除贴子的评论
     * @param postId
     * @param commentId
     */
    public void deleteComment(String postId, String commentId) {
        ArticleManager.getInstance().deleteComment(postId, commentId);
    }

    /**
     * 获取用户发布的帖子列表
     * @param postTime
     * @param count
     * @param nickName
     * @param refreshTime
     */
    public void getUserPostList(String postTime, int count, String nickName,
                                long lastRefreshTime, final long refreshTime) {
        // The postTime cursor is sent under the key "postid".
        Map<String, String> params = new HashMap<>();
        params.put("postid", String.valueOf(postTime));
        params.put("size", String.valueOf(count));
        // The nickname is added only when present; without it the server receives no user filter.
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }

        // The fourth argument is true only when no nickname is given, so loading one's own list
        // and another user's list reach the client with different flags.
        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getUserPostListUrl(), params,
                true, TextUtils.isEmpty(nickName), lastRefreshTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        // Posts are read straight from the "data" array; a missing or unparsable
                        // array gives null and a failure event.
                        ArrayList<GroupPost> list = JsonUtils.parseObjectList(
                                response.optJSONArray("data"), GroupPost.class);
                        if (list != null) {
                            EventBus.getDefault().post(new PostPublishListEvent(
                                    true, fromCache, cacheRefreshTime, refreshTime, list));
                        } else {
                            EventBus.getDefault().post(new PostPublishListEvent(
                                    false, fromCache, refreshTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new PostPublishListEvent(false,
                                fromCache, refreshTime, needUpdateCache));
                    }
                });
    }

    /**
     * 获取自己收到的评论
     * @param commentTime
     * @param count
     * @param lastRefreshTime
     * @param refreshTime
     */
    public void getPostReplies(long commentTime, int count, long lastRefreshTime, final long refreshTime) {
        // Replies are paged by comment time, sent as a decimal string under "cmt_time".
        Map<String, String> params = new HashMap<>();
        params.put("cmt_time", String.valueOf(commentTime));
        params.put("size", String.valueOf(count));

        ApiClient2.getDefaultInstance().requestCacheFirst(ApiUrls.getPostCommentListUrl(),
                params, true, true, lastRefreshTime, refreshTime,
                new ApiClient2.CacheResponseCallback() {
                    @Override
                    public void onCachedResponse(boolean fromCache, long cacheRefreshTime,
                                                 JSONObject response) {
                        ArrayList<GroupPost> list = JsonUtils.parseObjectList(
                                response.optJSONArray("data"), GroupPost.class);
                        if (list != null) {
                            // Logs the page size before the event is posted.
                            LogUtils.debug(TAG, "posts.size() : " + list.size());
                            EventBus.getDefault().post(new PostReplyListEvent(
                                    true, fromCache, cacheRefreshTime, refreshTime, list));
                        } else {
                            EventBus.getDefault().post(new PostReplyListEvent(
                                    false, fromCache, refreshTime, false));
                        }
                    }

                    @Override
                    public void onResponse2(boolean fromCache, JSONObject response,
                                            boolean needUpdateCache) {
                        EventBus.getDefault().post(new PostReplyListEvent(
                                false, fromCache, refreshTime, needUpdateCache));
                    }
                });
    }

    public void deletePost(String postId) {
        Map<String, String> params = new HashMap<>();
        params.put("postid", postId);

        // Sends one request and posts the raw success flag and cache origin, without reading the
        // body.
        ApiClient2.getDefaultInstance().request(ApiUrls.getDeletePostUrl(),
                params, new ApiClient2.ResultCallback() {
                    @Override
                    public void onResult(boolean success, JSONObject jsonObject, boolean fromCache) {
                        EventBus.getDefault().post(
                                new PostDeleteResultEvent(success, fromCache));
                    }
                });
    }

    public void clearCachedPosts(final long refreshTime) {
        // Passes refreshTime to ArticleManager.loadReportTypes.
        ArticleManager.getInstance().loadReportTypes(refreshTime);
    }

    /**
     * 获取我赞过的帖子
     *
     * @param cacheTime
     */
    public void getUserPosts(final long cacheTime, final long refreshTime, String nickName, int count, long postId) {
        // Liked posts come from the praise-list endpoint in ShareContentBiz with type "post", so
        // the reply arrives as UserPraisePostEvent, not as a PostBiz event.
        ShareContentBiz.getInstance().getPraiseListByType(cacheTime, refreshTime, nickName, count, postId, "post");
    }
}
