/*
 * Sends shop requests for product categories and product pages to the host stored in AppPref, and
 * reports each outcome as an EventBus event instead of a return value. Each loader fills a
 * parameter map with the route, the third-party name and token, and any paging fields. buildUrl
 * turns that map into a GET query string, and ApiClient2 runs the request. Its callback decodes
 * the "data" field with Gson and posts a success or failure event, so callers must be registered
 * on EventBus to receive results.
 */
package api;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.bean.Commodity;
import com.cyvofen.android.slimcoach.bean.CommodityType;
import com.cyvofen.android.slimcoach.event.CommodityTypesEvent;
import com.cyvofen.android.slimcoach.event.CommoditysEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;

import app.prefs.AppPref;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商城接口
 *
 */
public class CommodityApi {
    public static String TAG = CommodityApi.class.getSimpleName();

    /**
     * volatile lets a thread that sees a non-null reference in the unlocked first check also see a
     * fully built object. The lock is ApiClient2.class, the same monitor that ServiceApi's
     * getInstance takes.
     */
    private volatile static CommodityApi instance;
    public static CommodityApi getInstance() {
        if (instance == null) {
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new CommodityApi();
                }
            }
        }
        return instance;
    }

    //加载商品类型列表
    public void loadCategories() {
        // All values, the route included, go into the query string, which is why null is passed as
        // the request's params argument.
        Map<String, String> params = new HashMap<>();
        params.put("route", "api/product/category");
        params.put("third_party", "cyvofen");
        params.put("third_token", AppPref.getToken());

        ApiClient2.getDefaultInstance().request(buildUrl(params), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    try {
                        // getString throws when "data" is absent, so control goes to the catch and
                        // a failure event is posted instead of a success event with no list.
                        String data = response.getString("data");

                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        List<CommodityType> list = gson.fromJson(data, new TypeToken<List<CommodityType>>() {
                        }.getType());

                        EventBus.getDefault().post(new CommodityTypesEvent(success, list));

                    } catch (Exception e) {
                        // A Gson parse error also ends up here; the failure event carries only the
                        // response's cached flag.
                        EventBus.getDefault().post(new CommodityTypesEvent(false, cached));
                    }
                } else {
                    EventBus.getDefault().post(new CommodityTypesEvent(false, cached));
                }
            }
        });
    }

    //商品列表
    public void loadCommodities(String categoryId , int page) {
        // Page size is fixed at 20, so loadCommodities("5", 3) asks for page "3" with limit "20".
        loadCommodityPage(categoryId, page, 20);
    }

    public void loadCommodityPage(String categoryId , int page, int size) {
        fetchCommodities(categoryId, String.valueOf(page), String.valueOf(size));
    }

    //获取指定商品列表
    public void fetchCommodities(final String categoryId, String page, String size) {
        Map<String, String> params = new HashMap<>();
        params.put("route", "api/product");
        // A null or empty category leaves category_id out, so the request is not filtered by
        // category.
        if(!TextUtils.isEmpty(categoryId)) params.put("category_id", categoryId);
        params.put("page", page);
        params.put("limit", size);

        params.put("third_party", "cyvofen");
        params.put("third_token", AppPref.getToken());

        ApiClient2.getDefaultInstance().request(buildUrl(params), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    try {
                        String data = response.optString("data");
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        List<Commodity> list = gson.fromJson(data, new TypeToken<List<Commodity>>() {
                        }.getType());

                        // categoryId is echoed on success so subscribers can tell which category a
                        // page belongs to; the failure events below do not carry it.
                        EventBus.getDefault().post(new CommoditysEvent(success, list, categoryId));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new CommoditysEvent(false, cached));

                    }

                } else {
                    EventBus.getDefault().post(new CommoditysEvent(false, cached));

                }
            }
        });
    }


    /**
     * Starts with the host plus "/", puts "?" before the first pair and "&" between the rest, and
     * HashMap iteration decides the order of the pairs. Values are encoded with "/" left
     * unescaped, and keys are not encoded. For example, {route=api/product, page=2} gives
     * host/?route=api/product&page=2, or the same two pairs in the other order.
     */
    private String buildUrl(Map<String, String> params) {

        StringBuilder url = new StringBuilder();
        url.append(AppPref.getHost()).append("/");
        boolean firstParam = true;
        for(Map.Entry<String, String> entry : params.entrySet()) {
            if(firstParam) {
                firstParam = false;
                url.append("?");
            } else {
                url.append("&");
            }
            url.append(entry.getKey()).append("=").append(Uri.encode(entry.getValue(), "/"));
        }
        return url.toString();
    }


}
