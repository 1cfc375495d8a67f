/*
 * Sends food and sport search, detail and lookup-by-id requests through ApiClient2 and reports
 * each result by posting an event on the default EventBus; none of them returns or stores
 * anything. Responses become FoodDetail or SportDetail objects through JsonUtils, and
 * SearchBar.isSportType(type) picks the class for detail and id lookups, while a keyword search
 * parses both kinds at once.
 */
package api;

import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.event.SearchResultDetailEvent;
import com.cyvofen.android.slimcoach.event.SearchResultListEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiClient2.ResultCallback;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.ui.widget.SearchBar;

import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchManager {

    public static final String TAG = SearchManager.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile SearchManager instance;

    /**
     * Same double-checked locking on the ApiClient2 class object as SchemeManager.getInstance.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * One request returns both food and sport hits; the success event echoes type, key and page so
     * a listener can match it to its query.
     */
    public void searchSchemes(final String type, final String key, final int page, int size) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("key", key);
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        ApiClient2.getDefaultInstance().request(ApiUrls.getSearchUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    JSONObject data = response.optJSONObject("data");
                    // The food and sport lists come from the data object's food and sport arrays
                    // respectively.
                    EventBus.getDefault().post(new SearchResultListEvent(isRequestSuccess, type, key, page,
                            JsonUtils.parseObjectList(data.optJSONArray("food"), FoodDetail.class), JsonUtils
                            .parseObjectList(data.optJSONArray("sport"), SportDetail.class)));
                } else {
                    // Failure events carry only type and the network flag, not key or page.
                    EventBus.getDefault().post(new SearchResultListEvent(isRequestSuccess, type, isNetworkError));
                }
            }
        });
    }

    public void buildQueryParams(String type, int id, int page, int size, String order) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", String.valueOf(id));
        params.put("page", String.valueOf(page));
        params.put("size", String.valueOf(size));
        params.put("order", order);
    }

    /**
     * Posts one SearchResultDetailEvent whose payload is a SportDetail or a FoodDetail, chosen by
     * SearchBar.isSportType(type).
     */
    public void loadDetail(final String type, long id) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("id", String.valueOf(id));
        ApiClient2.getDefaultInstance().request(ApiUrls.getSearchDetailUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    JSONObject data = response.optJSONObject("data");
                    boolean isSport = SearchBar.isSportType(type);
                    // The raw Class cast lets one generic event take either detail type; the
                    // isSport flag tells listeners which one it holds.
                    EventBus.getDefault().post(new SearchResultDetailEvent<>(isRequestSuccess, isSport, JsonUtils
                            .parseObject(data, (Class) (isSport ? SportDetail.class : FoodDetail.class))));
                } else {
                    EventBus.getDefault().post(new SearchResultDetailEvent<>(isRequestSuccess, isNetworkError));
                }
            }
        });
    }

    /**
     * ids is sent as given; the success event fills only the list that matches type, leaving the
     * other null, with key null and page fixed at 1.
     */
    public void loadSchemesByIds(final String type, String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("ids", ids);
        ApiClient2.getDefaultInstance().request(ApiUrls.getSearchByIdsUrl(), params, new ResultCallback() {
            @Override
            public void onResult(boolean isRequestSuccess, JSONObject response, boolean isNetworkError) {
                if (isRequestSuccess) {
                    JSONArray data = response.optJSONArray("data");
                    if (SearchBar.isSportType(type)) {
                        EventBus.getDefault().post(new SearchResultListEvent(isRequestSuccess, type, null, 1, null, JsonUtils
                                .parseObjectList(data, SportDetail.class)));
                    } else {
                        EventBus.getDefault().post(new SearchResultListEvent(isRequestSuccess, type, null, 1, JsonUtils
                                .parseObjectList(data, FoodDetail.class), null));
                    }
                } else {
                    EventBus.getDefault().post(new SearchResultListEvent(isRequestSuccess, type, isNetworkError));
                }
            }
        });
    }
}
