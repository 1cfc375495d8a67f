/*
 * A singleton that sends each "moments" feed request through ApiClient2 and reports the outcome
 * only by posting an event on the default EventBus, so no public method returns a result. Each
 * public method builds a parameter map, appends token and version to an endpoint from ApiKeys, and
 * in the callback posts a success event with parsed data or a failure event with the seemsCached
 * flag. Most calls let the JSON client map the body straight into a bean. The detail, send-comment
 * and comment-list calls take the raw JSONObject and parse it here, with Gson or with the private
 * field-by-field helpers.
 */
package api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.MomentsAllListBean;
import com.cyvofen.android.slimcoach.bean.MomentsBaseCommentBean;
import com.cyvofen.android.slimcoach.bean.MomentsDetailBean;
import com.cyvofen.android.slimcoach.bean.MomentsOtherPicBean;
import com.cyvofen.android.slimcoach.bean.MomentsPublishBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.MomentsAllListEvent;
import com.cyvofen.android.slimcoach.event.MomentsCommentDeleteEvent;
import com.cyvofen.android.slimcoach.event.MomentsCommentEvent;
import com.cyvofen.android.slimcoach.event.MomentsDelEvent;
import com.cyvofen.android.slimcoach.event.MomentsDetailEvent;
import com.cyvofen.android.slimcoach.event.MomentsLikeEvent;
import com.cyvofen.android.slimcoach.event.MomentsMyListEvent;
import com.cyvofen.android.slimcoach.event.MomentsOtherPicEvent;
import com.cyvofen.android.slimcoach.event.MomentsPublishEvent;
import com.cyvofen.android.slimcoach.event.MomentsReportEvent;
import com.cyvofen.android.slimcoach.event.MomentsSendCommentEvent;
import com.cyvofen.android.slimcoach.event.MomentsUnlikeEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MomentsManager {
    public static final String logTag = MomentsManager.class.getSimpleName();
    /**
     * Created lazily by getInstance. Because getInstance is a synchronized static method, the
     * check and the assignment run under one lock, so only one instance is ever built.
     */
    private static MomentsManager instance = null;

    private MomentsManager() {
    }

    public synchronized static MomentsManager getInstance() {
        if (instance == null) {
            instance = new MomentsManager();
        }
        return instance;
    }


    /**
     * Requests one page of the shared feed. Only size and key go to the server. currTime and
     * lastTime are never sent; they are copied into the event so a subscriber can match a response
     * to the request that caused it.
     */
    public void getAllMoments(String key, int size, long currTime, final long lastTime) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_ALL_LIST);
        final HashMap<String, String> param = new HashMap<>();
        param.put("size", String.valueOf(size));
        param.put("key", key);
        // Worked out before the request and captured by the callback. For example, key null or ""
        // gives refresh true, and any non-empty key gives false.
        final boolean refresh = TextUtils.isEmpty(key);
        ApiClient2.getJsonClient(MomentsAllListBean.class).requestBean(api, param, MomentsAllListBean.class, new ApiClient.SimpleCallback<MomentsAllListBean>() {
            @Override
            public void onResult(boolean result, MomentsAllListBean response, boolean seemsCached) {
                if (result) {
                    // The success event carries both timestamps and the page list. The failure
                    // event below carries lastTime and seemsCached but not currTime.
                    EventBus.getDefault().post(new MomentsAllListEvent(true, refresh, currTime, lastTime, (ArrayList) response.getData()));
                } else {
                    EventBus.getDefault().post(new MomentsAllListEvent(false, refresh, lastTime, seemsCached));
                }
            }
        });
    }

    /**
     * Works the same way as getAllMoments, but uses the MOMENTS_MY_LIST endpoint and posts
     * MomentsMyListEvent, with an optional nickname filter.
     */
    public void getMyMoments(String nickname, String key, int size, long currTime, final long lastTime) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_MY_LIST);
        final HashMap<String, String> param = new HashMap<>();
        param.put("size", String.valueOf(size));
        param.put("key", key);

        // A null or empty nickname leaves the field out of the request entirely, rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(nickname)){
            param.put("nickname",nickname);
        }
        final boolean refresh = TextUtils.isEmpty(key);
        ApiClient2.getJsonClient(MomentsAllListBean.class).requestBean(api, param, MomentsAllListBean.class, new ApiClient.SimpleCallback<MomentsAllListBean>() {
            @Override
            public void onResult(boolean result, MomentsAllListBean response, boolean seemsCached) {
                if (result) {
                    EventBus.getDefault().post(new MomentsMyListEvent(true, refresh, currTime, lastTime, (ArrayList) response.getData()));
                } else {
                    EventBus.getDefault().post(new MomentsMyListEvent(false, refresh, lastTime, seemsCached));
                }
            }
        });
    }


    /**
     * Sends pics as a JSON array string in which each entry is an object with "url" and a fixed
     * "flag" of 1. For example, ["a","b"] becomes [{"url":"a","flag":1},{"url":"b","flag":1}]. A
     * null or empty list sends pics as "".
     */
    public void publishMoments(String text, ArrayList<String> picList) {
        try {

            final Map<String, String> params = new HashMap<String, String>();
            params.put("content", text);

            if (picList != null && picList.size() != 0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < picList.size(); i++) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("url", picList.get(i));
                    jobj.put("flag", 1);
                    // JSONArray.put(index, value) and JSONObject.put can throw JSONException. If
                    // they do, control jumps to the catch below before any request is made.
                    jsonArr.put(i, jobj);
                }
                params.put("pics", jsonArr.toString());
            } else {
                params.put("pics", "");
            }
            String url = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_PUBLISH);
            // DefaultRetryPolicy(50000, 0, 1f) gives a 50 second timeout, zero retries and a
            // backoff multiplier of 1. A slow publish therefore waits a long time but is never
            // sent a second time.
            ApiClient2.getJsonClient(MomentsPublishBean.class).requestBeanWithRetry(url, params, new DefaultRetryPolicy(50000, 0, 1f), MomentsPublishBean.class, new ApiClient.SimpleCallback<MomentsPublishBean>() {
                @Override
                public void onResult(boolean result, MomentsPublishBean response, boolean seemsCached) {
                    if (result) {
                        EventBus.getDefault().post(new MomentsPublishEvent(true, response));
                    } else {
                        EventBus.getDefault().post(new MomentsPublishEvent(false, seemsCached));
                    }
                }
            });
        } catch (JSONException e) {
            // Only the stack trace is printed. No MomentsPublishEvent is posted, so subscribers
            // waiting for one hear nothing.
            e.printStackTrace();
        }
    }


    /**
     * type is not sent to the server. It is only echoed back in MomentsDelEvent along with the
     * result flag.
     */
    public void deleteMoments(String key, final int type) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_DELETE);
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(api, param, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                EventBus.getDefault().post(new MomentsDelEvent(result, type));
            }
        });
    }

    /**
     * The key is sent but not echoed, so MomentsLikeEvent carries only the result flag. The same
     * holds for unlikeMoments and MomentsUnlikeEvent.
     */
    public void likeMoments(final String key) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_LIKE);
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(api, param, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                EventBus.getDefault().post(new MomentsLikeEvent(result));
            }
        });
    }

    public void unlikeMoments(final String key) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_UNLIKE);
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(api, param, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                EventBus.getDefault().post(new MomentsUnlikeEvent(result));
            }
        });
    }

    /**
     * Parses the raw JSON here instead of through a bean client. An "error" object takes
     * precedence over "data". If neither exists, data is null, data.toString() throws, and the
     * catch posts a failure event.
     */
    public void getMomentsDetail(String key) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_DETAIL);
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        ApiClient2.getDefaultInstance().request(api, param, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean b, JSONObject jsonResult, boolean seemsCached) {
                if (b) {
                    try {
                        MomentsDetailBean detailBean = new MomentsDetailBean();
                        JSONObject errorJsonObject = jsonResult.optJSONObject("error");
                        if (errorJsonObject != null) {
                            Gson gson = new Gson();
                            BaseJsonBean.Error error = gson.fromJson(errorJsonObject.toString(), BaseJsonBean.Error.class);
                            detailBean.setError(error);
                        } else {
                            Gson gson = new Gson();
                            JSONObject data = jsonResult.optJSONObject("data");
                            MomentsDetailBean.DataBean dataBean = gson.fromJson(data.toString(), MomentsDetailBean.DataBean.class);
                            detailBean.setData(dataBean);
                        }
                        // Posted with true even when the server returned an error object, so
                        // subscribers must check the bean's error as well as the flag.
                        EventBus.getDefault().post(new MomentsDetailEvent(true, detailBean));
                    } catch (Exception e) {
                        LogUtils.debug(logTag, e.getMessage());
                        // After a parse exception the event gets null instead of seemsCached,
                        // which is a different constructor from the network-failure branch below.
                        EventBus.getDefault().post(new MomentsDetailEvent(false, null));
                    }
                } else {
                    EventBus.getDefault().post(new MomentsDetailEvent(false, seemsCached));
                }
            }
        });
    }

    /**
     * Both report methods post the same MomentsReportEvent with the result flag and the response.
     * A subscriber cannot tell from the event whether a comment or a moment was reported.
     */
    public void reportComment(String com_key, String reason) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_COMMENT_REPORT);
        final HashMap<String, String> param = new HashMap<>();
        param.put("com_key", com_key);
        param.put("reason", reason);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(api, param, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                EventBus.getDefault().post(new MomentsReportEvent(result, response));
            }
        });
    }

    public void reportMoments(String key, String reason) {
        String api = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_REPORT);
        final HashMap<String, String> param = new HashMap<>();
        param.put("key", key);
        param.put("reason", reason);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(api, param, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                EventBus.getDefault().post(new MomentsReportEvent(result, response));
            }
        });
    }


    /**
     * commentKey is sent as main_comment_key and later stored as the fid of the returned comment.
     * parentCommentKey is sent as comment_key.
     */
    public void sendComment(String key, String commentText, String commentKey, String parentCommentKey) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("comment", commentText);
        params.put("main_comment_key", commentKey);
        params.put("comment_key", parentCommentKey);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_COMMENT_SEND);
        ApiClient2.getDefaultInstance().request(url, params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject errorJsonObject = jsonResult.optJSONObject("error");
                    if (errorJsonObject != null) {
                        Gson gson = new Gson();
                        BaseJsonBean.Error error = gson.fromJson(errorJsonObject.toString(), BaseJsonBean.Error.class);
                        // As with the detail request, a server error still posts success true,
                        // carrying the parsed Error.
                        EventBus.getDefault().post(new MomentsSendCommentEvent(true, error));
                    } else {
                        JSONObject data = jsonResult.optJSONObject("data");
                        if (data != null) {
                            MomentsBaseCommentBean momentsBaseCommentBean = parseComment(data, commentKey);
                            EventBus.getDefault().post(new MomentsSendCommentEvent(true, momentsBaseCommentBean));
                        } else {
                            // A response with neither "error" nor "data" is reported as a failure
                            // with seemsCached forced to false.
                            EventBus.getDefault().post(new MomentsSendCommentEvent(false, false));
                        }
                    }
                } else {
                    EventBus.getDefault().post(new MomentsSendCommentEvent(false, seemsCached));
                }
            }
        });
    }

    /**
     * Builds a single comment from a send response. It reads the key from "comment_key", whereas
     * the list parsers read "com_key". Missing text fields become "" through optString, and a
     * missing time becomes 0 through optLong. fid comes from the caller, and no reply list is set.
     */
    private MomentsBaseCommentBean parseComment(JSONObject jsonObject, String fid) {
        MomentsBaseCommentBean momentsBaseCommentBean = new MomentsBaseCommentBean();
        momentsBaseCommentBean.setCom_key(jsonObject.optString("comment_key"));
        momentsBaseCommentBean.setComment(jsonObject.optString("comment"));
        momentsBaseCommentBean.setXk_id(jsonObject.optString("xk_id"));
        momentsBaseCommentBean.setNickname(jsonObject.optString("nickname"));
        momentsBaseCommentBean.setRe_xk_id(jsonObject.optString("re_xk_id"));
        momentsBaseCommentBean.setRe_nickname(jsonObject.optString("re_nickname"));
        momentsBaseCommentBean.setAvatar(jsonObject.optString("avatar"));
        momentsBaseCommentBean.setRole(parseStringList(jsonObject.optJSONArray("role")));
        momentsBaseCommentBean.setTime(jsonObject.optLong("time"));
        momentsBaseCommentBean.setFid(fid);
        momentsBaseCommentBean.setStr_time(jsonObject.optString("str_time"));
        return momentsBaseCommentBean;
    }

    /**
     * A null array makes jsonArray.length() throw, and the empty catch swallows it, so the result
     * is an empty list. Items that are not strings are converted by optString.
     */
    private List<String> parseStringList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.optString(i));
            }
        } catch (Exception e) {
        }
        return list;
    }


    /**
     * Requests the pictures for a nickname and posts MomentsOtherPicEvent, with the bean on
     * success or with seemsCached on failure.
     */
    public void getOtherPics(String nickname) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", nickname);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_OTHER_PICS);
        ApiClient2.getJsonClient(MomentsOtherPicBean.class).requestBean(url, params, MomentsOtherPicBean.class, new ApiClient.SimpleCallback<MomentsOtherPicBean>() {
            @Override
            public void onResult(boolean result, MomentsOtherPicBean response, boolean seemsCached) {
                if (result) {
                    EventBus.getDefault().post(new MomentsOtherPicEvent(true, response));
                } else {
                    EventBus.getDefault().post(new MomentsOtherPicEvent(false, seemsCached));
                }
            }
        });
    }

    /**
     * Only key goes into the request. commentTime is echoed into every event, success or failure.
     */
    public void getComments(String key, int pageNum,final long commentTime) {
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_COMMENTS);
        ApiClient2.getDefaultInstance().request(url, params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONArray jsonArray = jsonResult.optJSONArray("data");
                    if (jsonArray != null) {
                        List<MomentsBaseCommentBean> list = parseComments(jsonArray);
                        EventBus.getDefault().post(new MomentsCommentEvent(true, list,commentTime));
                    } else {
                        // A successful response with no "data" array still counts as success, with
                        // an empty list.
                        EventBus.getDefault().post(new MomentsCommentEvent(true, new ArrayList(),commentTime));
                    }
                } else {

                    EventBus.getDefault().post(new MomentsCommentEvent(false, seemsCached,commentTime));
                }
            }
        });
    }

    /**
     * Top-level comments get fid "0". Each comment's replies are parsed with that comment's
     * com_key as their fid, giving a two-level tree. Array entries that are not objects are
     * skipped.
     */
    private List<MomentsBaseCommentBean> parseComments(JSONArray jsonArray) {
        List<MomentsBaseCommentBean> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jb = jsonArray.optJSONObject(i);
            if (jb != null) {
                MomentsBaseCommentBean momentsBaseCommentBean = new MomentsBaseCommentBean();
                momentsBaseCommentBean.setCom_key(jb.optString("com_key"));
                momentsBaseCommentBean.setComment(jb.optString("comment"));
                momentsBaseCommentBean.setXk_id(jb.optString("xk_id"));
                momentsBaseCommentBean.setNickname(jb.optString("nickname"));
                momentsBaseCommentBean.setRe_xk_id(jb.optString("re_xk_id"));
                momentsBaseCommentBean.setRe_nickname(jb.optString("re_nickname"));
                momentsBaseCommentBean.setAvatar(jb.optString("avatar"));
                momentsBaseCommentBean.setRole(parseStringList(jb.optJSONArray("role")));
                momentsBaseCommentBean.setTime(jb.optLong("time"));
                momentsBaseCommentBean.setStr_time(jb.optString("str_time"));
                momentsBaseCommentBean.setFid("0");
                momentsBaseCommentBean.setReply(parseReplies(jb.optJSONArray("reply"), momentsBaseCommentBean.getCom_key()));
                list.add(momentsBaseCommentBean);
            }
        }
        return list;
    }

    /**
     * A null replies array yields an empty list. Replies read the same fields as top-level
     * comments except role. Each reply's fid is the parent key passed in.
     */
    private static List<MomentsBaseCommentBean> parseReplies(JSONArray replies, String fid) {
        List<MomentsBaseCommentBean> list = new ArrayList<>();
        if (replies != null) {
            for (int i = 0; i < replies.length(); i++) {
                JSONObject jb = replies.optJSONObject(i);
                if (jb != null) {
                    MomentsBaseCommentBean momentsBaseCommentBean = new MomentsBaseCommentBean();
                    momentsBaseCommentBean.setCom_key(jb.optString("com_key"));
                    momentsBaseCommentBean.setComment(jb.optString("comment"));
                    momentsBaseCommentBean.setXk_id(jb.optString("xk_id"));
                    momentsBaseCommentBean.setNickname(jb.optString("nickname"));
                    momentsBaseCommentBean.setRe_xk_id(jb.optString("re_xk_id"));
                    momentsBaseCommentBean.setRe_nickname(jb.optString("re_nickname"));

                    momentsBaseCommentBean.setAvatar(jb.optString("avatar"));
                    momentsBaseCommentBean.setTime(jb.optLong("time"));
                    momentsBaseCommentBean.setStr_time(jb.optString("str_time"));
                    momentsBaseCommentBean.setFid(fid);
                    momentsBaseCommentBean.setReply(list);
                    list.add(momentsBaseCommentBean);
                }
            }
        }
        return list;
    }

    /**
     * The request sends only com_key, and MomentsCommentDeleteEvent does not echo it back. Success
     * posts true; failure posts false with seemsCached.
     */
    public void deleteComment(String com_key) {
        Map<String, String> params = new HashMap<>();
        params.put("com_key", com_key);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.MOMENTS_COMMENT_DELETE);
        ApiClient2.getJsonClient(BaseJsonBean.class).requestBean(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean result, BaseJsonBean response, boolean seemsCached) {
                if (result) {
                    EventBus.getDefault().post(new MomentsCommentDeleteEvent(true));
                } else {
                    EventBus.getDefault().post(new MomentsCommentDeleteEvent(false,seemsCached));
                }
            }
        });
    }
}
