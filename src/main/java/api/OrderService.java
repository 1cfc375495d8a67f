/*
 * Requests product listings and payment orders through ApiClient2 and turns each JSON reply into a
 * bean posted on the default EventBus, so callers fire a method and subscribe to ProductInfoEvent,
 * AlipayOrderInfoEvent or WeChatOrderInfoEvent for the answer. Product lookups fetch the whole
 * list and pick one entry by position or by pid. Payment orders are fetched from the pay-order URL
 * with fixed type, mode and do parameters, or created at the shopping-order URL from a
 * ShoppingOrderInfo, with type ali or wx selecting the payment kind. Handled failures post an
 * event carrying false and a null bean.
 */
package api;

import com.cyvofen.android.slimcoach.bean.AliPayOrderInfo;
import com.cyvofen.android.slimcoach.bean.ProductInfo;
import com.cyvofen.android.slimcoach.bean.ShoppingOrderInfo;
import com.cyvofen.android.slimcoach.bean.WeChatOrderInfo;
import com.cyvofen.android.slimcoach.event.AlipayOrderInfoEvent;
import com.cyvofen.android.slimcoach.event.ProductInfoEvent;
import com.cyvofen.android.slimcoach.event.WeChatOrderInfoEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderService {
    private static volatile OrderService instance = null;
    public static final String TAG = OrderService.class.getSimpleName();
    /**
     * Same lazy double-checked singleton as AboutUsService, also locking the ApiClient2 class
     * object.
     */
    public static OrderService getInstance(){
        if (instance == null){
            synchronized (ApiClient2.class) {
                if(instance == null) {
                    instance = new OrderService();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the product at zero-based position index in the list reply; there is no request
     * parameter, the selection happens locally on the full list.
     */
    public void fetchProductByIndex(final int index){
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getProductListUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    JSONArray data = response.optJSONArray("data");
                    // An index at or past the list length posts a failure without parsing. A
                    // negative index passes this check, and getJSONObject then throws
                    // JSONException, which also ends in a failure event.
                    if(data.length() > index) {
                        try {
                            JSONObject product = data.getJSONObject(index);
                            ProductInfo pi = new ProductInfo();
                            // Missing fields fall back to 0 from optLong and an empty string from
                            // optString rather than failing.
                            pi.setPid(product.optLong("pid"));
                            pi.setTitle(product.optString("title"));
                            pi.setDescription(product.optString("description"));
                            pi.setPrice(product.optString("price"));
                            EventBus.getDefault().post(new ProductInfoEvent(success, pi));
                        } catch (JSONException e) {
                            EventBus.getDefault().post(new ProductInfoEvent(false, null));
                            e.printStackTrace();
                        }
                    }else{
                        EventBus.getDefault().post(new ProductInfoEvent(false, null));
                    }
                }else{
                    EventBus.getDefault().post(new ProductInfoEvent(success, null));
                }
            }
        });
    }

    /**
     * Scans the same list reply for the entry whose pid field equals the given string; comparison
     * is exact text equality with String.equals, while the bean stores the pid as a long via
     * optLong.
     */
    public void fetchProductById(final String pid){
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getProductListUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    JSONArray datas = response.optJSONArray("data");
                    try {
                        // An empty list skips the loop and reaches the failure post below.
                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.getJSONObject(i);
                            String productId = data.getString("pid");
                            if (pid.equals(productId)) {
                                ProductInfo pi = new ProductInfo();
                                pi.setPid(data.optLong("pid"));
                                pi.setTitle(data.optString("title"));
                                pi.setDescription(data.optString("description"));
                                pi.setPrice(data.optString("price"));
                                EventBus.getDefault().post(new ProductInfoEvent(true, pi));
                                // Stops at the first match. If no product matches, a failed
                                // event is posted.
                                return;
                            }
                        }
                        EventBus.getDefault().post(new ProductInfoEvent(false, null));
                    }catch (Exception e){
                        EventBus.getDefault().post(new ProductInfoEvent(false, null));
                    }
                }else {
                    EventBus.getDefault().post(new ProductInfoEvent(false, null));
                }
            }
        });
    }

    /**
     * Requests an Alipay order for product pid. String.valueOf sends a null pid as the text null.
     */
    public void fetchAlipayOrder(final Long pid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "ali");
        params.put("mode", "mob");
        params.put("do", "get");
        params.put("pid", String.valueOf(pid));
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getPayOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    // Fields are copied one by one from the data object; any that are absent
                    // become empty strings.
                    JSONObject data = response.optJSONObject("data");
                    AliPayOrderInfo aoo = new AliPayOrderInfo();
                    aoo.setTitle(data.optString("title"));
                    aoo.setDescription(data.optString("description"));
                    aoo.setPrice(data.optString("price"));
                    System.out.println("price=" + data.optString("price"));

                    aoo.setOutTradeNo(data.optString("out_trade_no"));
                    aoo.setNotifyUrl(data.optString("notify_url"));
                    aoo.setOrder(data.optString("order"));
                    // fromCache is passed through unchanged so subscribers can tell a cached reply
                    // from a fresh one.
                    EventBus.getDefault().post(new AlipayOrderInfoEvent(success, aoo, fromCache));
                }else {
                    EventBus.getDefault().post(new AlipayOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * Same request and parsing as fetchAlipayOrder plus one extra order parameter; both must be
     * kept in step when the reply format changes.
     */
    public void fetchAlipayOrderByOrder(final Long pid, final String order){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "ali");
        params.put("mode", "mob");
        params.put("do", "get");
        params.put("pid", String.valueOf(pid));
        params.put("order", order);
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getPayOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    JSONObject data = response.optJSONObject("data");
                    AliPayOrderInfo aoo = new AliPayOrderInfo();
                    aoo.setTitle(data.optString("title"));
                    aoo.setDescription(data.optString("description"));
                    aoo.setPrice(data.optString("price"));
                    System.out.println("price=" + data.optString("price"));
                    aoo.setOutTradeNo(data.optString("out_trade_no"));
                    aoo.setNotifyUrl(data.optString("notify_url"));
                    aoo.setOrder(data.optString("order"));
                    EventBus.getDefault().post(new AlipayOrderInfoEvent(success, aoo, fromCache));
                }else {
                    EventBus.getDefault().post(new AlipayOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * WeChat counterpart of fetchAlipayOrder: type is wx, and the reply supplies appid, noncestr,
     * package, prepayid, timestamp and sign instead of an order string and notify URL.
     */
    public void fetchWeChatOrder(final Long pid){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "wx");
        params.put("mode", "mob");
        params.put("do", "get");
        params.put("pid", String.valueOf(pid));
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getPayOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    JSONObject data = response.optJSONObject("data");
                    WeChatOrderInfo wco = new WeChatOrderInfo();
                    wco.setTitle(data.optString("title"));
                    wco.setDescription(data.optString("description"));
                    wco.setPrice(data.optString("price"));
                    wco.setAppid(data.optString("appid"));

                    wco.setNoncestr(data.optString("noncestr"));
                    // The JSON key package is stored through setPackageName.
                    wco.setPackageName(data.optString("package"));
                    wco.setPrepayid(data.optString("prepayid"));
                    // timestamp is read as a long; a missing or non-numeric value becomes 0.
                    wco.setTimestamp(data.optLong("timestamp"));
                    wco.setSign(data.optString("sign"));
                    wco.setOutTradeNo(data.optString("out_trade_no"));
                    EventBus.getDefault().post(new WeChatOrderInfoEvent(success, wco, fromCache));
                }else {
                    EventBus.getDefault().post(new WeChatOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * Same as fetchWeChatOrder plus the order parameter; parsing is duplicated and must match.
     */
    public void fetchWeChatOrderByOrder(final Long pid, final String order){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "wx");
        params.put("mode", "mob");
        params.put("do", "get");
        params.put("pid", String.valueOf(pid));
        params.put("order", order);
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getPayOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    JSONObject data = response.optJSONObject("data");

                    WeChatOrderInfo wco = new WeChatOrderInfo();
                    wco.setTitle(data.optString("title"));
                    wco.setDescription(data.optString("description"));
                    wco.setPrice(data.optString("price"));
                    wco.setAppid(data.optString("appid"));
                    wco.setNoncestr(data.optString("noncestr"));
                    wco.setPackageName(data.optString("package"));
                    wco.setPrepayid(data.optString("prepayid"));
                    wco.setTimestamp(data.optLong("timestamp"));
                    wco.setSign(data.optString("sign"));
                    wco.setOutTradeNo(data.optString("out_trade_no"));
                    EventBus.getDefault().post(new WeChatOrderInfoEvent(success, wco, fromCache));
                }else {
                    EventBus.getDefault().post(new WeChatOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * Creates an Alipay order at the shopping-order URL from the caller's ShoppingOrderInfo,
     * sending its trade number, title, description and price with type ali. Unlike the fetch path,
     * notify_url is not read from this reply.
     */
    public void createAlipayOrder(ShoppingOrderInfo soi){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "ali");
        params.put("out_trade_no", soi.getOutTradeNo());
        params.put("title", soi.getTitle());
        params.put("description", soi.getDescription());
        params.put("price", soi.getPrice());
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getShoppingOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    // Any exception in this block becomes a failure event, and that event reports
                    // fromCache as false whatever the reply said.
                    try {
                        JSONObject data = response.optJSONObject("data");
                        AliPayOrderInfo aoo = new AliPayOrderInfo();
                        aoo.setTitle(data.optString("title"));
                        aoo.setDescription(data.optString("description"));
                        aoo.setPrice(data.optString("price"));
                        aoo.setOutTradeNo(data.optString("out_trade_no"));
                        aoo.setOrder(data.optString("order"));
                        EventBus.getDefault().post(new AlipayOrderInfoEvent(success, aoo, fromCache));
                    }catch (Exception e){
                        EventBus.getDefault().post(new AlipayOrderInfoEvent(false, null, false));
                    }
                }else {
                    EventBus.getDefault().post(new AlipayOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }

    /**
     * WeChat counterpart of createAlipayOrder; it reads the same reply fields as fetchWeChatOrder
     * and follows the same exception handling.
     */
    public void createWeChatOrder(ShoppingOrderInfo soi){
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "wx");
        params.put("out_trade_no", soi.getOutTradeNo());
        params.put("title", soi.getTitle());
        params.put("description", soi.getDescription());
        params.put("price", soi.getPrice());
        ApiClient2 client = ApiClient2.getDefaultInstance();
        client.request(ApiUrls.getShoppingOrderUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean fromCache) {
                if(success){
                    try {
                        JSONObject data = response.optJSONObject("data");

                        WeChatOrderInfo wci = new WeChatOrderInfo();
                        wci.setPrice(data.optString("price"));
                        wci.setOutTradeNo(data.optString("out_trade_no"));
                        wci.setDescription(data.optString("description"));

                        wci.setTitle(data.optString("title"));
                        wci.setAppid(data.optString("appid"));
                        wci.setNoncestr(data.optString("noncestr"));
                        wci.setPrepayid(data.optString("prepayid"));
                        wci.setSign(data.optString("sign"));
                        wci.setPackageName(data.optString("package"));
                        wci.setTimestamp(data.optLong("timestamp"));
                        EventBus.getDefault().post(new WeChatOrderInfoEvent(success, wci, fromCache));
                    }catch (Exception e){
                        EventBus.getDefault().post(new WeChatOrderInfoEvent(false, null, false));
                    }
                }else{
                    EventBus.getDefault().post(new WeChatOrderInfoEvent(success, null, fromCache));
                }
            }
        });
    }
}
