/*
 * Drives the enterprise camp requests: a check, a prove step that sends a phone number, code and
 * appkey, and the reading, marking and remarking of a group's mark state, all from a lazily
 * created singleton. Most methods send form parameters through a JSON client typed to their
 * response bean and ApiClient.requestDefault. The detail fetch is the exception: it takes the raw
 * JSONObject from ApiClient2.requestJson and builds its bean with JsonUtils.parseSlimCampMark.
 * Every request passes its URL through ApiUrls.appendTokenAndVersion and reports back only by
 * posting one event on the default EventBus, carrying a bean, the result object or the fromCache
 * flag depending on the method.
 */
package api;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampCheckBean;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampProveBean;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.EnterpriseCampCheckEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkDetailEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampMarkLiveEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampProveEvent;
import com.cyvofen.android.slimcoach.event.EnterpriseCampRemarkEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import app.json.JsonUtils;

import org.json.JSONObject;

public class EnterpriseCampApi {
    public static final String TAG = EnterpriseCampApi.class.getSimpleName();

    private EnterpriseCampApi() {
        
    }
    
    private static EnterpriseCampApi instance = null;

    /**
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized EnterpriseCampApi getInstance() {
        if (instance == null) {
            instance = new EnterpriseCampApi();
        }
        return instance;
    }

    /**
     * 企业营检查
     */
    public void fetchCampCheck() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_CHECK_URL);
        ApiClient client = ApiClient2.getJsonClient(EnterpriseCampCheckBean.class);
        // The check sends no parameters and relies only on the wrapped URL.
        client.requestDefault(url, null, EnterpriseCampCheckBean.class,
                        new ApiClient.SimpleCallback<EnterpriseCampCheckBean>() {

                            @Override
                            public void onResult(boolean success, EnterpriseCampCheckBean result, boolean fromCache) {
                                if (success) {
                                    EventBus.getDefault().post(new EnterpriseCampCheckEvent(true, result));
                                } else {
                                    // Both branches pass result itself, so on failure subscribers
                                    // receive whatever object the client supplied as result rather
                                    // than a cache flag; the prove request below does the same.
                                    EventBus.getDefault().post(new EnterpriseCampCheckEvent(false, result));
                                }
                            }
                        });
    }

    /**
     * 企业营验证
     */
    public void proveCamp(String phoneNum, String code, String appkey) {
        Map<String, String> params = new HashMap<String, String>();
        // The three values are sent unchanged under the keys phone_num, code and appkey.
        params.put("phone_num", phoneNum);
        params.put("code", code);
        params.put("appkey", appkey);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_PROVE_URL);
        ApiClient client = ApiClient2.getJsonClient(EnterpriseCampProveBean.class);
        client.requestDefault(url, params, EnterpriseCampProveBean.class,
                        new ApiClient.SimpleCallback<EnterpriseCampProveBean>() {

                            @Override
                            public void onResult(boolean success, EnterpriseCampProveBean result, boolean fromCache) {
                                if (success) {
                                    EventBus.getDefault().post(new EnterpriseCampProveEvent(true, result));
                                } else {
                                    EventBus.getDefault().post(new EnterpriseCampProveEvent(false, result));
                                }
                            }
                        });
    }

    /**
     * 获取小组打卡信息（直播）
     */
    public void fetchCampMarkLive(String campId) {
        Map<String, String> params = new HashMap<String, String>();
        // The campId argument is sent under the key group_id, as in the detail, mark and remark
        // requests.
        params.put("group_id", campId);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_MARK_LIVE_URL);
        ApiClient client = ApiClient2.getJsonClient(SlimCampMarkLiveBean.class);
        client.requestDefault(url, params, SlimCampMarkLiveBean.class,
                        new ApiClient.SimpleCallback<SlimCampMarkLiveBean>() {

                            @Override
                            public void onResult(boolean success, SlimCampMarkLiveBean result, boolean fromCache) {
                                if (success) {
                                    EventBus.getDefault().post(new EnterpriseCampMarkLiveEvent(true, result));
                                } else {
                                    // Unlike check and prove, a failed live fetch reports only the
                                    // fromCache flag.
                                    EventBus.getDefault().post(new EnterpriseCampMarkLiveEvent(false, fromCache));
                                }
                            }
                        });
    }

    /**
     * 获取小组打卡信息（详情）
     */
    public void fetchCampMarkDetail(String campId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_id", campId);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_MARK_DETAIL_URL);
        // Uses ApiClient2's raw JSON request instead of a bean-typed client, so the response is
        // parsed here in the callback.
        ApiClient2.getDefaultInstance().requestJson(url, params, new ApiClient2.ResultCallback() {

            @Override
            public void onResult(boolean success, JSONObject jsonResult, boolean fromCache) {
                if (success) {
                    // A successful request can still end in failure: if parseSlimCampMark returns
                    // null, the same failure event as a request error is posted, with fromCache.
                    SlimCampMarkBean bean = JsonUtils.parseSlimCampMark(jsonResult);
                    if (bean != null) {
                        EventBus.getDefault().post(new EnterpriseCampMarkDetailEvent(true, bean));
                    } else {
                        EventBus.getDefault().post(new EnterpriseCampMarkDetailEvent(false, fromCache));
                    }
                } else {
                    EventBus.getDefault().post(new EnterpriseCampMarkDetailEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 进行打卡
     */
    public void markCampGroup(String campId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_id", campId);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_MARK_URL);
        ApiClient client = ApiClient2.getJsonClient(BaseJsonBean.class);
        // BaseJsonBean is only the type requestDefault parses into; the success event carries no
        // payload.
        client.requestDefault(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {

            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean fromCache) {
                if (success) {
                    EventBus.getDefault().post(new EnterpriseCampMarkEvent(true));
                } else {
                    EventBus.getDefault().post(new EnterpriseCampMarkEvent(false, fromCache));
                }
            }
        });
    }

    /**
     * 提交小组备注
     */
    public void submitCampRemark(String campId, int day) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group_id", campId);
        // day is turned into text by string concatenation, so day 3 is sent as day_flag=3 and a
        // negative day keeps its minus sign.
        params.put("day_flag", day + "");
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.ENTERPRISE_CAMP_REMARK_URL);
        ApiClient client = ApiClient2.getJsonClient(BaseJsonBean.class);
        client.requestDefault(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {

            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean fromCache) {
                if (success) {
                    // As with marking, success posts an event with no payload and failure adds
                    // only fromCache.
                    EventBus.getDefault().post(new EnterpriseCampRemarkEvent(true));
                } else {
                    EventBus.getDefault().post(new EnterpriseCampRemarkEvent(false, fromCache));
                }
            }
        });
    }
}
