/*
 * Calls the redeem-code and exchange endpoints through the shared ApiClient2 and reports each
 * result as an event on the default EventBus rather than returning it. Each method issues one
 * request and posts exactly one event from its callback, passing success and fromCache through.
 * Only fetchExchangeDay, redeemCdKey and fetchExchangeIntroduction read the response body.
 */
package api;

import com.cyvofen.android.slimcoach.bean.DoExchange;
import com.cyvofen.android.slimcoach.bean.HowFreeExchange;
import com.cyvofen.android.slimcoach.event.AchieveExchangeEvent;
import com.cyvofen.android.slimcoach.event.DoExchangeEvent;
import com.cyvofen.android.slimcoach.event.ExchangeDayEvent;
import com.cyvofen.android.slimcoach.event.GetExchangeIntroductionEvent;
import com.cyvofen.android.slimcoach.event.UserStartCdKeyEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeApi {
    /**
     * Double-checked singleton: volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile ExchangeApi instance = null;

    private ExchangeApi() {
    }

    public static ExchangeApi getInstance() {
        if (instance == null) {
            // Locks on ApiClient2's class, the same monitor the other API singletons here use.
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new ExchangeApi();
                }
            }
        }
        return instance;
    }

    /**
     * 获取达成内容
     */
    public void fetchAchieveExchange() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getAchieveExchangeUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    // Both branches post the same event built from the two flags; the response
                    // body is not read.
                    EventBus.getDefault().post(new AchieveExchangeEvent(success, fromCache));
                } else {
                    EventBus.getDefault().post(new AchieveExchangeEvent(success, fromCache));
                }
            }
        });
    }

    /**
     * 检查用户的状态
     */
    public void fetchCdKeyStatus() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getCdKeyStatusUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    // As in fetchAchieveExchange, the outcome is carried only by the success and
                    // fromCache flags.
                    EventBus.getDefault().post(new UserStartCdKeyEvent(success, fromCache));
                } else {
                    EventBus.getDefault().post(new UserStartCdKeyEvent(success, fromCache));
                }
            }
        });
    }

    /**
     * 获取兑换提醒
     */
    public void fetchExchangeDay() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getExchangeDayUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    // data is read as an int, 0 when absent. Failure posts -1 in place of a count.
                    int days = response.optInt("data");
                    EventBus.getDefault().post(new ExchangeDayEvent(success, days, fromCache));
                } else {
                    EventBus.getDefault().post(new ExchangeDayEvent(success, -1, fromCache));
                }
            }
        });
    }

    /**
     * 使用兑换码兑换
     */
    public void redeemCdKey(String code) {
        Map<String, String> params = new HashMap<>();
        // The code is sent unchanged as the cdkey form parameter.
        params.put("cdkey", code);
        ApiClient2.getDefaultInstance().request(ApiUrls.getCdKeyExchangeUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    DoExchange de = new DoExchange();
                    // The redemption is marked successful only when flag is exactly 1. A request
                    // that succeeds with any other flag still posts success true, with isSuccess
                    // false.
                    de.setIsSuccess(data.optInt("flag") == 1 ? true : false);
                    de.setMsg(data.optString("msg"));
                    de.setTotal(data.optInt("total"));
                    EventBus.getDefault().post(new DoExchangeEvent(success, de, fromCache));
                } else {
                    // A failed request posts a null DoExchange, so subscribers must check success
                    // before reading it.
                    EventBus.getDefault().post(new DoExchangeEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * 获取兑换方式简介
     */
    public void fetchExchangeIntroduction() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getExchangeIntroductionUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if (success) {
                    // Each entry's title and msg become one HowFreeExchange, kept in server order.
                    // If the array or an entry is missing, the null is dereferenced in the loop
                    // and throws.
                    JSONArray array = response.optJSONArray("data");
                    List<HowFreeExchange> freeExchanges = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        HowFreeExchange freeExchange = new HowFreeExchange();
                        JSONObject object = array.optJSONObject(i);
                        freeExchange.setTitle(object.optString("title"));
                        freeExchange.setContent(object.optString("msg"));
                        freeExchanges.add(freeExchange);
                    }
                    EventBus.getDefault().post(new GetExchangeIntroductionEvent(success, freeExchanges, fromCache));
                } else {
                    // Failure posts a null list.
                    EventBus.getDefault().post(new GetExchangeIntroductionEvent(success, null, fromCache));
                }
            }
        });
    }
}
