/*
 * Wraps three authentication requests in a lazily created singleton and reports each outcome
 * through the default EventBus instead of a return value. Each method builds a JSON client typed
 * to its response bean, passes the endpoint through ApiUrls.appendTokenAndVersion, and gives
 * ApiClient.requestDefault a SimpleCallback. That callback posts one event per finished request: a
 * success event carrying the parsed bean, or a failure event carrying the fromCache flag. Callers
 * start a request and must be registered on EventBus for the matching event type to see its
 * result.
 */
package api;

import com.cyvofen.android.slimcoach.bean.AuthAddBean;
import com.cyvofen.android.slimcoach.bean.AuthStatusBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.AuthAddEvent;
import com.cyvofen.android.slimcoach.event.AuthOtherStatusEvent;
import com.cyvofen.android.slimcoach.event.AuthStatusEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** 
 * 认证模块的API
 */
public class AuthApi {
    public static final String TAG = AuthApi.class.getSimpleName();
    
    private AuthApi() {
        
    }
    
    private static AuthApi instance = null;

    /**
     * Synchronized so that two threads calling it for the first time at once cannot create two
     * instances; later calls return the stored one.
     */
    public static synchronized AuthApi getInstance() {
        if (instance == null) {
            instance = new AuthApi();
        }
        return instance;
    }

    /**
     * 获取认证信息
     */
    public void fetchAuthStatus() {
        ApiClient client = ApiClient2.getJsonClient(AuthStatusBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.AUTH_STATUS_URL);
        // No parameters are sent, and the method returns before the request completes; the result
        // arrives only as an AuthStatusEvent.
        client.requestDefault(url, null, AuthStatusBean.class, new ApiClient.SimpleCallback<AuthStatusBean>() {
            
            @Override
            public void onResult(boolean success, AuthStatusBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new AuthStatusEvent(true, result));
                } else {
                    // On failure no bean is passed on; subscribers learn only whether the failed
                    // response came from cache.
                    EventBus.getDefault().post(new AuthStatusEvent(false, fromCache));
                }
            }
        });
    }
    
    /**
     * 获取其他用户认证信息
     */
    public void fetchOtherAuthStatus(String nickname) {
        Map<String,String> params = new HashMap<String, String>();
        // The nickname goes into the map unchecked and is the only parameter of this request.
        params.put("nickname", nickname);
        ApiClient client = ApiClient2.getJsonClient(AuthStatusBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.OTHER_AUTH_STATUS_URL);
        client.requestDefault(url, params, AuthStatusBean.class, new ApiClient.SimpleCallback<AuthStatusBean>() {
            
            @Override
            public void onResult(boolean success, AuthStatusBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new AuthOtherStatusEvent(true, result));
                } else {
                    EventBus.getDefault().post(new AuthOtherStatusEvent(false, fromCache));
                }
            }
        });
    }
    
    /**
     * 提交认证信息
     */
    public void submitAuth(Map<String, String> params) {
        ApiClient client = ApiClient2.getJsonClient(AuthAddBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.AUTH_ADD_URL);
        // The caller's map is forwarded as the request parameters with nothing added or checked
        // here, so the caller decides every field that is submitted.
        client.requestDefault(url, params, AuthAddBean.class, new ApiClient.SimpleCallback<AuthAddBean>() {
            
            @Override
            public void onResult(boolean success, AuthAddBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new AuthAddEvent(true, result));
                } else {
                    EventBus.getDefault().post(new AuthAddEvent(false, fromCache));
                }
            }
        });
    }
}
