/*
 * Fetches one page of recommended shares through ApiClient2's cached request and posts a
 * HomeRecommendShareEvent. The event carries the parsed list whether the data came from cache or
 * network, or reports failure. page and size go out as parameters, and both refresh times are
 * forwarded to the client.
 */
package api;

import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.event.HomeRecommendShareEvent;

import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendShareManager {

    private static final String TAG = RecommendShareManager.class.getSimpleName();
    private static RecommendShareManager instance;

    private RecommendShareManager() {

    }

    public static synchronized RecommendShareManager getInstance() {
        if (instance == null) {
            instance = new RecommendShareManager();
        }
        return instance;
    }

    /**
     * load one page of recommended shares
     * @param isRefresh not used
     */
    public void loadRecommendShares(boolean isRefresh, long lastRefTime, final long curRefTime, final int page, final int size) {
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        // isRefresh is never read, and lastRefTime is only forwarded to requestWithCache.
        // curRefTime is captured for every event.
        ApiClient2.getDefaultInstance().requestWithCache(ApiUrls.getRecommendShareUrl(), params, false, false, lastRefTime, curRefTime, new ApiClient2.CacheResponseCallback() {
            @Override
            public void onCachedResponse(boolean isCached, long lastTime, JSONObject json) {
                JSONArray array = json.optJSONArray("data");
                ArrayList<ShareContentInfo> list = JsonUtils.parseObjectList(array, ShareContentInfo.class);
                // A null parse result becomes a failure event with isError false; an empty list is
                // still posted as success.
                if (list != null) {
                    EventBus.getDefault().post(new HomeRecommendShareEvent(true, isCached, lastTime, curRefTime, list));
                } else {
                    EventBus.getDefault().post(new HomeRecommendShareEvent(false, isCached, curRefTime, false));
                }
            }

            // Any failure posts only a failure event tagged with curRefTime; the callback's first
            // argument goes into the same slot where onCachedResponse passes isCached.
            @Override
            public void onResponse2(boolean success, JSONObject response, boolean networkError) {
                EventBus.getDefault().post(new HomeRecommendShareEvent(false, success, curRefTime, networkError));
            }
        });
    }

}
