/*
 * Issues order, comment, feedback, service list and online course requests through ApiClient2, and
 * delivers every outcome as an EventBus event. The two order loaders copy each entry of data.list
 * into a ServiceRecordItem by hand and post the whole list. The submissions post only their
 * success flag. The service list goes through the cached request path, where parsed data arrives
 * in onCachedResponse. URLs come either from a dedicated ApiUrls getter or from
 * appendTokenAndVersion with an ApiKeys constant.
 */
package api;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.GetUserCommentOrderEvent;
import com.cyvofen.android.slimcoach.event.GetUserOrderByTypeEvent;
import com.cyvofen.android.slimcoach.event.ServiceListEvent;
import com.cyvofen.android.slimcoach.event.ServiceOnlineCourseEvent;
import com.cyvofen.android.slimcoach.event.SetUserCommentOrderEvent;
import com.cyvofen.android.slimcoach.event.UserFeedbackEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;

import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务列表接口
 *
 */
public class ServiceApi {
    public static final String TAG = ServiceApi.class.getSimpleName();

    /**
     * This is a double-checked singleton: volatile makes the reference published under the lock
     * visible to the unlocked first check. It locks on ApiClient2.class rather than on ServiceApi.
     */
    private volatile static ServiceApi instance;
    public static ServiceApi getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ServiceApi();
                }
            }
        }
        return instance;
    }

    /**
     * 加载评论过后的订单
     */
    public void loadCommentOrders() {
        Map<String, String> params = new HashMap<>();
        // Only page 0 is requested, with at most 100 orders.
        params.put("page", "0");
        params.put("size", "100");
        ApiClient2.getDefaultInstance().request(ApiUrls.getCommentOrdersUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    JSONArray list = response.optJSONObject("data").optJSONArray("list");
                    List<ServiceRecordItem> data = new ArrayList<>();
                    // Each entry is copied field by field. The opt* calls fall back to defaults
                    // for missing keys, so a missing field does not drop the entry. Only an
                    // element that is not an object throws; it is printed and skipped, and the
                    // other items are kept.
                    for (int i = 0; i < list.length(); i++) {
                        ServiceRecordItem item = new ServiceRecordItem();
                        try {
                            JSONObject jsonObj = list.getJSONObject(i);
                            item.setId(jsonObj.
                                    optString("id"));
                            item.setContent(jsonObj.optString("content"));
                            item.setDateAdd(jsonObj.optString("date_add"));
                            item.setTotalFee(jsonObj.optString("total_fee"));
                            item.setOutTradeNo(jsonObj.optString("out_trade_no"));
                            item.setProduct(jsonObj.optString("product"));
                            item.setQuantity(jsonObj.optInt("quantity"));
                            item.setScore(jsonObj.optInt("score"));
                            item.setTime(jsonObj.optString("time"));
                            item.setPid(jsonObj.optString("pid"));
                            item.setExpert(jsonObj.optString("expert"));


                            data.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The response's cached flag is forwarded together with the list.
                    EventBus.getDefault().post(new GetUserCommentOrderEvent(success, data, cached));
                } else {
                    EventBus.getDefault().post(new GetUserCommentOrderEvent(success, null, cached));
                }
            }
        });
    }

    //获取type类型的订单
    public void loadOrdersByType(final String type) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "0");
        params.put("size", "100");
        params.put("type", type);
        // ApiUrls adds the token and version to the ORDERS_BY_TYPE key, while type and paging
        // travel in the params map.
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ORDERS_BY_TYPE);

        ApiClient2.getDefaultInstance().request(url, params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    JSONArray list = response.optJSONObject("data").optJSONArray("list");
                    List<ServiceRecordItem> data = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        ServiceRecordItem item = new ServiceRecordItem();
                        try {
                            JSONObject jsonObj = list.getJSONObject(i);
                            item.setId(jsonObj.optString("id"));
                            item.setContent(jsonObj.optString("content"));
                            item.setDateAdd(jsonObj.optString("date_add"));
                            item.setTotalFee(jsonObj.optString("total_fee"));
                            item.setOutTradeNo(jsonObj.optString("out_trade_no"));
                            item.setProduct(jsonObj.optString("product"));
                            item.setQuantity(jsonObj.optInt("quantity"));
                            item.setScore(jsonObj.optInt("score"));
                            item.setTime(jsonObj.optString("time"));
                            item.setPid(jsonObj.optString("pid"));
                            item.setExpert(jsonObj.optString("expert"));


                            data.add(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // type is echoed in both branches so a subscriber loading several order types
                    // can route each result. The success event takes no cached flag.
                    EventBus.getDefault().post(new GetUserOrderByTypeEvent(true, data, type));
                } else {
                    // The failure constructor has no type argument, so the type is set afterwards
                    // with setOrderType.
                    GetUserOrderByTypeEvent failed = new GetUserOrderByTypeEvent(false, cached);
                    failed.setOrderType(type);
                    EventBus.getDefault().post(failed);
                }
            }
        });
    }


    /**
     * 提交对服务的评论信息
     * @param commentScore 评论分数
     * @param commentContent 评论内容
     */
    public void submitComment(String tradeId, int commentScore, String commentContent) {
        Map<String, String> params = new HashMap<>();
        params.put("trade_id", tradeId);
        // The score is sent as its decimal string, so 4 becomes "4".
        params.put("score", String.valueOf(commentScore));
        params.put("comment", commentContent);

        ApiClient2.getDefaultInstance().request(ApiUrls.getSubmitCommentUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                // The response body is not read; subscribers learn only whether the request
                // succeeded, plus the cached flag.
                EventBus.getDefault().post(new SetUserCommentOrderEvent(success, cached));
            }
        });
    }

    /**
     * 提交意见反馈
     * @param phone 电话
     * @param tradeId 订单号
     * @param content 意见反馈内容
     */
    public void submitFeedback(String phone, String tradeId, String content) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("trade_id", tradeId);
        param.put("content", content);
        ApiClient2.getDefaultInstance().request(ApiUrls.getFeedbackUrl(), param, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                // As with submitComment, only success and cached reach subscribers.
                EventBus.getDefault().post(new UserFeedbackEvent(success, cached));
            }
        });
    }

    //加载服务列表
    public void loadServiceList(int flags) {
        Map<String, String> params = new HashMap<>();
        params.put("native", "1");
        // ver is "a" followed by Configs.AppInfo.sourceId.
        params.put("ver", "a"+ Configs.AppInfo.sourceId);
        // flags is passed unchanged to requestCached, together with false and the current time in
        // milliseconds. The callback has two entry points instead of the single onResult.
        ApiClient2.getDefaultInstance().requestCached(ApiUrls.getServiceListUrl(), params, flags, false, System.currentTimeMillis(), new ApiClient2.CacheResponseCallback() {

            @Override
            public void onCachedResponse(boolean success, long time, JSONObject response) {
                try {
                    // Parses "data" into ServiceInfo objects. The posted event is marked
                    // successful whenever parsing does not throw, independent of the success
                    // argument, and it carries the time value the client hands to this callback.
                    JSONArray dataArr = response.optJSONArray("data");
                    ArrayList<ServiceInfo> obtainList = JsonUtils.parseObjectList(dataArr, ServiceInfo.class);
                    //并抛出事件通知对数据进行处理
                    EventBus.getDefault().post(new ServiceListEvent(true, time, obtainList));
                } catch (Exception e) {
                    // A parse error is logged with the application context and turned into a
                    // failure event.
                    LogUtils.error(AppRoot.getContext(), TAG, e.getMessage(),e);
                    EventBus.getDefault().post(new ServiceListEvent(false));
                }

            }

            @Override
            public void onResponse2(boolean success, JSONObject response, boolean cached) {
                // This path posts a failure event whatever success is, so subscribers receive the
                // list only through onCachedResponse.
                EventBus.getDefault().post(new ServiceListEvent(false));
            }

        });
    }

    //加载在线课程
    public void loadOnlineCourse() {
        final String url = ApiUrls.appendTokenAndVersion(ApiKeys.ONLINE_COURSE);
        ApiClient2.getDefaultInstance().request(url, null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    try {
                        // getJSONObject and getString throw on a missing data object, url or
                        // status, which sends control to the failure event in the catch.
                        JSONObject data = response.getJSONObject("data");
                        String online_course_url = data.getString("url");
                        String status = data.getString("status");

                        // status is forwarded as a string without any check of its value.
                        EventBus.getDefault().post(new ServiceOnlineCourseEvent(true, status, online_course_url));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ServiceOnlineCourseEvent(false, cached));
                    }

                } else {
                    EventBus.getDefault().post(new ServiceOnlineCourseEvent(false, cached));
                }

            }
        });
    }

}
