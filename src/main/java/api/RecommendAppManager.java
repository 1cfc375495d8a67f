/*
 * Fetches the list of recommended apps with a plain ApiClient2 request and publishes it as a
 * RecommendAppEvent on the default EventBus. Each entry of the response's data array is copied
 * field by field into a RecommendApps bean. A parse error or an unsuccessful response becomes a
 * failure event with a null list.
 */
package api;

import com.cyvofen.android.slimcoach.bean.RecommendApps;
import com.cyvofen.android.slimcoach.event.RecommendAppEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAppManager {
    public final static String tag = RecommendAppManager.class.getSimpleName();
    private static volatile RecommendAppManager instance;

    /**
     * Uses the same double-checked locking as the other managers, also locking on the ApiClient2
     * class.
     */
    public static RecommendAppManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new RecommendAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 执行请求推荐应用列表的功能，没有上传的字段，返回的字段 {id, download_url, img_path,
     * name, update_time, description}
     */
    public void loadRecommendApps() {
        // The request sends no fields, so null is passed as the parameter map.
        ApiClient2.getDefaultInstance().request(ApiUrls.getRecommendAppsUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean isSuccess, JSONObject response, boolean fromCache) {
                if (isSuccess) {
                    try {
                        JSONArray data = response.optJSONArray("data");
                        List<RecommendApps> list = new ArrayList<RecommendApps>();
                        // When the data array is missing, data is null and length() throws; the
                        // catch then posts the failure event instead of an empty list.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.optJSONObject(i);
                            RecommendApps recommd = new RecommendApps();
                            // An empty or non-numeric id makes parseInt throw, which drops the
                            // whole list rather than skipping that one entry. For example, id "12"
                            // becomes 12.
                            recommd.setLongId(Integer.parseInt(json.optString("id")));
                            recommd.setDownloadUrl(json.optString("download_url"));
                            recommd.setImagePath(json.optString("img_path"));
                            recommd.setName(json.optString("name"));
                            recommd.setUpdateTime(json.optString("update_time"));
                            recommd.setDescription(json.optString("description"));
                            list.add(recommd);
                        }
                        EventBus.getDefault().post(new RecommendAppEvent(true, list));
                    } catch (Exception e) {
                        // A failure from a parse error always reports fromCache as false, whereas
                        // a failed response passes on its own fromCache flag.
                        EventBus.getDefault().post(new RecommendAppEvent(false, null, false));
                    }
                } else {
                    EventBus.getDefault().post(new RecommendAppEvent(false, null, fromCache));
                }
            }
        });
    }

}
