/*
 * Loads three honor resources, each with a single request through ApiClient2's default instance,
 * and delivers results only as events on the default EventBus. Info and levels use plain JSON
 * requests. The honor good call goes through the cache-mode request, whose onCachedResponse
 * handles the returned data. Each method parses the response's "data" field with JsonUtils and
 * treats a null parse result as failure.
 */
package api;

import com.cyvofen.android.slimcoach.bean.HonorGood;
import com.cyvofen.android.slimcoach.bean.HonorInfo;
import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.event.HonorGoodEvent;
import com.cyvofen.android.slimcoach.event.HonorInfoEvent;
import com.cyvofen.android.slimcoach.event.HonorIntroductionEvent;

import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HonorManager {

    public static final String TAG = HonorManager.class.getSimpleName();

    private static volatile HonorManager instance;

    public static HonorManager getInstance() {
        if (instance == null) {
            // Double-checked locking on ApiClient2's class object, the same monitor GroupManager
            // uses.
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new HonorManager();
                }
            }
        }
        return instance;
    }

    /**
     * load user honor info
     */
    public void loadHonorInfo() {
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getHonorInfoUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    JSONObject object = json.optJSONObject("data");
                    HonorInfo honor = JsonUtils.parseHonorInfo(object);
                    if (honor != null) {
                        EventBus.getDefault().post(new HonorInfoEvent(true, honor));
                    } else {
                        // When the request succeeded but parsing returned null, the isError value
                        // from the successful callback is forwarded unchanged.
                        EventBus.getDefault().post(new HonorInfoEvent(false, isError));
                    }
                } else {
                    EventBus.getDefault().post(new HonorInfoEvent(false, isError));
                }
            }
        });
    }


    /**
     * load honor good
     */
    public void loadHonorGood() {
        // The current time is passed as the refresh time, so every call supplies a new one.
        long lastRefreshTime = System.currentTimeMillis();
        ApiClient2.getDefaultInstance().requestWithCacheMode(ApiUrls.getHonorGoodUrl(), null, 0, true, lastRefreshTime, new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long lastTime, JSONObject json) {
                JSONObject object = json.optJSONObject("data");
                HonorGood good = JsonUtils.parseHonorGood(object);
                if (good != null) {
                    EventBus.getDefault().post(new HonorGoodEvent(true, good));
                } else {
                    // A null parse result is reported as failure with isError false.
                    EventBus.getDefault().post(new HonorGoodEvent(false, false));
                }
            }

            @Override
            public void onResponse2(boolean isCached, JSONObject json, boolean isError) {
                EventBus.getDefault().post(new HonorGoodEvent(false, isError));
            }
        });
    }

    /**
     * load honor levels
     */
    public void loadHonorLevels() {
        ApiClient2.getDefaultInstance().requestJson(ApiUrls.getHonorLevelsUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isOK, JSONObject json, boolean isError) {
                if (isOK) {
                    JSONArray array = json.optJSONArray("data");
                    // Only a null list is failure; an empty list is posted as success.
                    ArrayList<HonorLevel> list = JsonUtils.parseHonorLevels(array);
                    if (list != null) {
                        EventBus.getDefault().post(new HonorIntroductionEvent(true, list));
                    } else {
                        EventBus.getDefault().post(new HonorIntroductionEvent(false, isError));
                    }
                } else {
                    EventBus.getDefault().post(new HonorIntroductionEvent(false, isError));
                }
            }
        });
    }

}
