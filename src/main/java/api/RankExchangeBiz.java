/*
 * Handles the rank-exchange feature: it reads the exchange status, redeems an item by id and pages
 * through the exchange list. Each call asks ApiClient2 for a JSON client bound to a bean class,
 * parses the reply into that bean and posts a success or failure event on EventBus. Nothing is
 * cached or kept in this class apart from the singleton.
 */
package api;

import com.cyvofen.android.slimcoach.bean.RankExchangeListBean;
import com.cyvofen.android.slimcoach.bean.RankExchangeResultBean;
import com.cyvofen.android.slimcoach.bean.RankExchangeStatusBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.RankExchangeListEvent;
import com.cyvofen.android.slimcoach.event.RankExchangeResultEvent;
import com.cyvofen.android.slimcoach.event.RankExchangeStatusEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RankExchangeBiz {
    public static final String TAG = RankExchangeBiz.class.getSimpleName();

    /**
     * Private, so getInstance is the only way to get an object.
     */
    private RankExchangeBiz() {

    }

    private static RankExchangeBiz instance = null;

    /**
     * The whole method is synchronized on the class, so the instance is created once at the cost
     * of locking on every call.
     */
    public synchronized static RankExchangeBiz getInstance() {
        if (instance == null) {
            instance = new RankExchangeBiz();
        }
        return instance;
    }

    public void getRankExchangeStatus() {
        // Token and version are appended to the status URL and no parameters are sent; on failure
        // only the cache-origin flag reaches subscribers.
        ApiClient2.getJsonClient(RankExchangeStatusBean.class).requestDefault(ApiUrls.appendTokenAndVersion(ApiKeys.EXCHANGE_STATUS_URL), null, RankExchangeStatusBean.class, new ApiClient.SimpleCallback<RankExchangeStatusBean>() {
            @Override
            public void onResult(final boolean success, final RankExchangeStatusBean bean, final boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new RankExchangeStatusEvent(true, bean));
                } else {
                    EventBus.getDefault().post(new RankExchangeStatusEvent(false, fromCache));
                }
            }
        });
    }

    public void exchangeRankItem(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        // The item id is the only parameter; the parsed result bean is forwarded unchanged on
        // success.
        ApiClient2.getJsonClient(RankExchangeResultBean.class).requestDefault(ApiUrls.appendTokenAndVersion(ApiKeys.EXCHANGE_RESULT_URL), params, RankExchangeResultBean.class, new ApiClient.SimpleCallback<RankExchangeResultBean>() {
            @Override
            public void onResult(final boolean success, final RankExchangeResultBean bean, final boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new RankExchangeResultEvent(true, bean));
                } else {
                    EventBus.getDefault().post(new RankExchangeResultEvent(false, fromCache));
                }
            }
        });
    }

    public void getRankExchangeList(final int page, int size, final long refreshTime, final long cacheRefreshTime) {
        // Paging is put into the query string rather than the parameter map, e.g. page 2 size 20
        // gives EXCHANGE_LIST_URL + "&p=2&size=20", with no token appended here.
        String target_url = ApiKeys.EXCHANGE_LIST_URL + "&p=" + page + "&size=" + size;
        ApiClient2.getJsonClient(RankExchangeListBean.class).requestDefault(target_url, null, RankExchangeListBean.class, new ApiClient.SimpleCallback<RankExchangeListBean>() {
            @Override
            public void onResult(final boolean success, final RankExchangeListBean bean, final boolean fromCache) {
                if (success) {
                    // page == 1 tells subscribers this is the first page; the bean's list is
                    // passed through a raw ArrayList cast together with the total count.
                    EventBus.getDefault().post(new RankExchangeListEvent(true, page == 1, refreshTime, cacheRefreshTime, (ArrayList) bean.getData().getList(), bean.getData().getTotal()));
                } else {
                    EventBus.getDefault().post(new RankExchangeListEvent(false, page == 1, cacheRefreshTime, fromCache));
                }
            }
        });
    }
}
