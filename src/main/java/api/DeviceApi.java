/*
 * Sends device requests (adding a device, listing its records, buying) from a lazily created
 * singleton and publishes each outcome on the default EventBus. Each method picks a JSON client
 * typed to the expected bean, calls ApiClient.requestDefault, and turns the SimpleCallback result
 * into a single success or failure event; nothing is returned to the caller. The add and record
 * requests pass their endpoint through ApiUrls.appendTokenAndVersion, while the purchase request
 * posts to ApiKeys.DEVICE_BUY_URL as it stands.
 */
package api;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.DeviceBuyBean;
import com.cyvofen.android.slimcoach.bean.DeviceYolandaRecordBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.DeviceBuyEvent;
import com.cyvofen.android.slimcoach.event.DeviceYolandaAddEvent;
import com.cyvofen.android.slimcoach.event.DeviceYolandaRecordEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/** 
 * 设备模块的API
 */
public class DeviceApi {
    public static final String TAG = DeviceApi.class.getSimpleName();
    
    private DeviceApi() {
        
    }
    
    private static DeviceApi instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls still share one instance.
     */
    public static synchronized DeviceApi getInstance() {
        if (instance == null) {
            instance = new DeviceApi();
        }
        return instance;
    }

    /**
     * 添加Yolanda设备
     */
    public void addDeviceYolanda(Map<String, String> params) {
        // The response is parsed only as BaseJsonBean because the success event carries no
        // payload. Subscribers learn success or failure and, on failure, whether the response came
        // from cache.
        ApiClient client = ApiClient2.getJsonClient(BaseJsonBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.DEVICE_YOLANDA_ADD_URL);
        client.requestDefault(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            
            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new DeviceYolandaAddEvent(true));
                } else {
                    EventBus.getDefault().post(new DeviceYolandaAddEvent(false, fromCache));
                }
            }
        });
    }
    
    /**
     * 获取Yolanda设备记录
     */
    public void fetchYolandaRecords() {
        ApiClient client = ApiClient2.getJsonClient(DeviceYolandaRecordBean.class);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.DEVICE_YOLANDA_RECORD_URL);
        // No parameters are sent; the parsed record bean is handed to subscribers unchanged on
        // success.
        client.requestDefault(url, null, DeviceYolandaRecordBean.class, new ApiClient.SimpleCallback<DeviceYolandaRecordBean>() {
            
            @Override
            public void onResult(boolean success, DeviceYolandaRecordBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new DeviceYolandaRecordEvent(true, result));
                } else {
                    // Here the failure event gets null as its second argument where the other
                    // methods pass fromCache, so subscribers of this event receive no cache flag.
                    EventBus.getDefault().post(new DeviceYolandaRecordEvent(false, null));
                }
            }
        });
    }
    
    /**
     * 购买设备
     */
    public void buyDevice() {
        ApiClient client = ApiClient2.getJsonClient(DeviceBuyBean.class);
        Map<String,String> params = new HashMap<String, String>();
        // The id is fixed at "1", so every purchase request sends the same id and callers cannot
        // choose another.
        params.put("id", "1");
        client.requestDefault(ApiKeys.DEVICE_BUY_URL, params, DeviceBuyBean.class, new ApiClient.SimpleCallback<DeviceBuyBean>() {
            
            @Override
            public void onResult(boolean success, DeviceBuyBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new DeviceBuyEvent(true, result));
                } else {
                    EventBus.getDefault().post(new DeviceBuyEvent(false, fromCache));
                }
            }
        });
    }
}
