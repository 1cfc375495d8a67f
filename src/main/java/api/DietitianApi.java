/*
 * Issues the dietitian and service requests from a lazily created singleton and turns each
 * callback into one event on the default EventBus. The two paged list fetches build their query
 * string by hand and echo the caller's page, cacheTime and time back in the event, so a subscriber
 * can tell a first page from a later one and match a reply to its request. The order and
 * explanation requests send form parameters and post either the parsed bean or, on failure, the
 * fromCache flag.
 */
package api;

import com.cyvofen.android.slimcoach.bean.DietitianListBean;
import com.cyvofen.android.slimcoach.bean.DietitianOrderBean;
import com.cyvofen.android.slimcoach.bean.ServiceExplainBean;
import com.cyvofen.android.slimcoach.bean.UserServiceListBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.DietitianListEvent;
import com.cyvofen.android.slimcoach.event.DietitianStartServiceEvent;
import com.cyvofen.android.slimcoach.event.ServiceExplainEvent;
import com.cyvofen.android.slimcoach.event.UserServiceListEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** 
 * 营养师模块的API
 */
public class DietitianApi {
    public static final String TAG = DietitianApi.class.getSimpleName();
    
    private DietitianApi() {
        
    }
    
    private static DietitianApi instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized DietitianApi getInstance() {
        if (instance == null) {
            instance = new DietitianApi();
        }
        return instance;
    }
    
    /**
     * 开始服务
     */
    public void startDietitianService(Map<String,String> params) {
        // The caller's params map is the whole order request; nothing is added to it here.
        ApiClient client = ApiClient2.getJsonClient(DietitianOrderBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.DIETITIAN_ORDER_URL);
        client.requestDefault(url, params, DietitianOrderBean.class, new ApiClient.SimpleCallback<DietitianOrderBean>() {
            
            @Override
            public void onResult(boolean success, DietitianOrderBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new DietitianStartServiceEvent(true, result));
                } else {
                    EventBus.getDefault().post(new DietitianStartServiceEvent(false, fromCache));
                }
            }
        });
    }
    
    /**
     * 获取营养师列表
     */
    public void fetchDietitianList(final int role, final int page, int size, final long cacheTime, final long time) {
        // Paging and role go into the query string before appendTokenAndVersion is applied, so
        // requestDefault gets no separate params. For role=2, page=1, size=20 the path ends in
        // "?page=1&size=20&role=2" before it is wrapped.
        String url = ApiKeys.DIETITIAN_LIST_URL + "?page=" + page + "&size=" + size + "&role=" + role;
        ApiClient client = ApiClient2.getJsonClient(DietitianListBean.class);
        // page, cacheTime and time are final because the anonymous callback reads them after this
        // method has returned; size is used only in the URL.
        client.requestDefault(ApiUrls.appendTokenAndVersion(url), null, DietitianListBean.class, new ApiClient.SimpleCallback<DietitianListBean>() {
            
            @Override
            public void onResult(boolean success, DietitianListBean result, boolean fromCache) {
                if (success) {
                    // page == 1 becomes the event's first-page flag, so page=1 gives true and
                    // page=3 gives false. On success only result.getData() is passed, together
                    // with cacheTime and time.
                    EventBus.getDefault().post(new DietitianListEvent(true, (page == 1), cacheTime, time, result.getData()));
                } else {
                    // The failure event carries time and fromCache but not cacheTime.
                    EventBus.getDefault().post(new DietitianListEvent(false, (page == 1), time, fromCache));
                }
            }
        });
    }
    
    /**
     * 获取服务说明
     */
    public void fetchServiceExplain(String pid) {
        ApiClient client = ApiClient2.getJsonClient(ServiceExplainBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SERVICE_EXPLAIN_URL);
        Map<String,String> params = new HashMap<String, String>();
        // The pid is the only parameter; the URL itself carries no query string.
        params.put("pid", pid);
        client.requestDefault(url, params, ServiceExplainBean.class, new ApiClient.SimpleCallback<ServiceExplainBean>() {
            
            @Override
            public void onResult(boolean success, ServiceExplainBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new ServiceExplainEvent(true, result));
                } else {
                    EventBus.getDefault().post(new ServiceExplainEvent(false, fromCache));
                }
            }
        });
    }
    
    /**
     * 获取用户服务列表
     */
    public void fetchUserServiceList(final int page, int size, final long cacheTime, final long time) {
        // Uses the same hand-built query as the dietitian list but without role: page=2, size=10
        // gives "?page=2&size=10".
        String url = ApiKeys.USER_SERVICE_LIST_URL + "?page=" + page + "&size=" + size;
        ApiClient client = ApiClient2.getJsonClient(UserServiceListBean.class);
        client.requestDefault(ApiUrls.appendTokenAndVersion(url), null, UserServiceListBean.class, new ApiClient.SimpleCallback<UserServiceListBean>() {
            
            @Override
            public void onResult(boolean success, UserServiceListBean result, boolean fromCache) {
                if (success) {
                    // The first-page flag, cacheTime and time are echoed back exactly as in the
                    // dietitian list, with result.getData() as the payload.
                    EventBus.getDefault().post(new UserServiceListEvent(true, (page == 1), cacheTime, time, result.getData()));
                } else {
                    EventBus.getDefault().post(new UserServiceListEvent(false, (page == 1), time, fromCache));
                }
            }
        });
    }
}
