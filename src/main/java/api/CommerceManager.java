/*
 * Requests commerce recommendation entries through ApiClient2's cached request and reports every
 * outcome as a CommerceListEvent on the default EventBus rather than as a return value. Callers
 * get the lazily created singleton and choose a group load, which asks for both notice and focus
 * entries, or a focus load for one page position. Both paths go through fetchCommerceList, which
 * builds the query, parses the data array by type, and posts either a success event with the lists
 * or a failure event carrying the position.
 */
package api;

import android.text.TextUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.constant.Configs;
import com.cyvofen.android.slimcoach.event.CommerceListEvent;
import com.cyvofen.android.slimcoach.event.ExpandAdEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;

import app.json.JsonUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommerceManager {

    private static String tag = CommerceManager.class.getSimpleName();
    private static volatile CommerceManager instance;

    /**
     * Uses double-checked locking: the volatile field lets later calls skip the lock, and the
     * second null check inside it stops two racing threads from each building an instance. The
     * lock object is the ApiClient2 class, which the other managers' getInstance methods also lock
     * on.
     */
    public static CommerceManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new CommerceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Passes a null commerce type, so the callback parses both notice and focus entries and the
     * query carries no commerce_type.
     */
    public void loadCommerceByGroup(String groupId) {
        fetchCommerceList(0, null, null, groupId);
    }

    /**
     * Asks only for focus entries of one page position. groupId stays null, so pos_group is left
     * out of the query.
     */
    public void loadCommerceByFocus(String position) {
        fetchCommerceList(16, "focus", position, null);
    }

    /**
     * 加载广告推荐位
     *
     * @param commerceType 1、null表示服务号公告和信息流广告都要 2、"notice"表示服务公告 3、"focus"表示信息流广告
     */
    private void fetchCommerceList(int cacheModel, final String commerceType, final String position, final String groupId) {

        // Rejects the call before any request is sent when neither pos_page nor pos_group would be
        // sent. For example, loadCommerceByGroup("") throws here.
        if (TextUtils.isEmpty(position) && TextUtils.isEmpty(groupId)) {
            throw new IllegalArgumentException("position and groupId must have one cannot be null");
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("ver", "a" + Configs.AppInfo.sourceId);
        // Only non-empty values become parameters, so a null or empty argument simply leaves its
        // key out of the map.
        if (!TextUtils.isEmpty(commerceType)) {
            params.put("commerce_type", commerceType);
        }
        if (!TextUtils.isEmpty(position)) {
            params.put("pos_page", position); //页面位置
        }
        if (!TextUtils.isEmpty(groupId)) {
            params.put("pos_group", groupId); //推荐位的id
        }

        ApiClient2.getDefaultInstance().requestCached(ApiUrls.getCommerceListUrl(), params, cacheModel, false, System.currentTimeMillis(), new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isNewData, long serverTime, JSONObject response) {

                try {

                    // A missing or non-array data field gives null here, and that null is passed
                    // on to parseServices unchanged.
                    JSONArray data = response.optJSONArray("data");

                    ArrayList<ServiceInfo> focusList = null;
                    ArrayList<ServiceInfo> noticeList = null;
                    // A commerceType other than empty, focus or notice leaves both lists null and
                    // so ends in the failure event below.
                    if (TextUtils.isEmpty(commerceType)) {//commerceType为null,表示服务号公告和信息流广告都要
                        noticeList = JsonUtils.parseServices(data, "notice");
                        focusList = JsonUtils.parseServices(data, "focus");
                    } else if ("focus".equals(commerceType)) {
                        focusList = JsonUtils.parseServices(data, "focus");
                    } else if ("notice".equals(commerceType)) {
                        noticeList = JsonUtils.parseServices(data, "notice");
                    }
                    // Success needs at least one parsed list. The success event carries groupId,
                    // and the page position is stored through setErrorMessage.
                    if (focusList != null || noticeList != null) {
                        CommerceListEvent event = new CommerceListEvent(true, serverTime, focusList, noticeList, groupId);
                        event.setErrorMessage(position);
                        EventBus.getDefault().post(event);
                    } else { //focusList、noticeList 均为null，返回失败
                        EventBus.getDefault().post(new CommerceListEvent(false, position));
                    }
                } catch (Exception e) {
                    //解析异常在这儿捕获
                    LogUtils.error(AppRoot.getContext(), tag, e.getMessage(), e);
                    // Any exception from parsing or from building the event is logged and then
                    // reported as the same failure event that the empty case posts.
                    EventBus.getDefault().post(new CommerceListEvent(false, position));
                }
            }

            @Override
            public void onResponse2(boolean success, JSONObject result, boolean fromCache) {
                // Posts the failure event for the position without looking at success, result or
                // fromCache.
                EventBus.getDefault().post(new CommerceListEvent(false, position));
            }
        });
    }

    /**
     * 发出ExpandAdEvent事件
     */
    public void postExpandAd() {
        EventBus.getDefault().post(new ExpandAdEvent(true));
    }
}
