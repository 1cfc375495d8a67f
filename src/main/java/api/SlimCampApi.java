/*
 * Wraps the slim camp endpoints: entry status, joining, daily marks, remarks, the live mark feed
 * and the winner address. Each URL is built by ApiUrls.appendTokenAndVersion from an ApiKeys
 * constant. Most calls use a typed JSON client from ApiClient2.getJsonClient, whose callback
 * receives an already parsed bean. loadMarkDetail instead takes the raw JSONObject and parses it
 * with JsonUtils. Every callback posts exactly one event, for success or for failure, so screens
 * must subscribe to the matching event type.
 */
package api;

import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.bean.SlimCampEntryBean;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkBean;
import com.cyvofen.android.slimcoach.bean.SlimCampMarkLiveBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.event.SlimCampEntryEvent;
import com.cyvofen.android.slimcoach.event.SlimCampHomeEntryEvent;
import com.cyvofen.android.slimcoach.event.SlimCampJoinEvent;
import com.cyvofen.android.slimcoach.event.SlimCampMarkDetailEvent;
import com.cyvofen.android.slimcoach.event.SlimCampMarkEvent;
import com.cyvofen.android.slimcoach.event.SlimCampMarkLiveEvent;
import com.cyvofen.android.slimcoach.event.SlimCampRemarkEvent;
import com.cyvofen.android.slimcoach.event.SlimCampWinnerEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import app.json.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 减脂训练营接口
 *
 */
public class SlimCampApi {
    public static final String TAG = SlimCampApi.class.getSimpleName();

    /**
     * This singleton is guarded by a synchronized getInstance, so every call takes the class lock,
     * and the private constructor keeps other code from creating instances.
     */
    private static SlimCampApi instance = null;

    private SlimCampApi() {}

    public static synchronized SlimCampApi getInstance() {
        if (instance == null) {
            instance = new SlimCampApi();
        }
        return instance;
    }

    /**
     * 获取减脂训练营入口和状态数据信息
     */
    public void loadSlimCampEntry() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_ENTRY);

        // The bean class is given twice: once to pick the client and once to tell requestDefault
        // what type to decode into.
        ApiClient2.getJsonClient(SlimCampEntryBean.class).requestDefault(url, null, SlimCampEntryBean.class, new ApiClient.SimpleCallback<SlimCampEntryBean>() {
            @Override
            public void onResult(boolean success, SlimCampEntryBean result, boolean cached) {
                if (success) {
                    // On success the parsed bean is passed on as it is.
                    EventBus.getDefault().post(new SlimCampEntryEvent(true, result));
                } else {
                    EventBus.getDefault().post(new SlimCampEntryEvent(false, cached));
                }
            }
        });

    }

    /**
     * 加载首页入口和状态信息
     * 和loadSlimCampEntry共用接口，事件区分数据
     */
    public void loadHomeEntry() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_ENTRY);
        ApiClient2.getJsonClient(SlimCampEntryBean.class).requestDefault(url, null, SlimCampEntryBean.class, new ApiClient.SimpleCallback<SlimCampEntryBean>() {
            @Override
            public void onResult(boolean success, SlimCampEntryBean result, boolean cached) {
                if (success) {
                    // Same request and bean as loadSlimCampEntry; only the event class differs, so
                    // subscribers to SlimCampEntryEvent are not triggered by this call.
                    EventBus.getDefault().post(new SlimCampHomeEntryEvent(true, result));
                } else {
                    EventBus.getDefault().post(new SlimCampHomeEntryEvent(false, cached));
                }
            }
        });
    }


    /**
     * 加入减脂训练营
     */
    public void joinSlimCamp() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_JOIN);
        // The BaseJsonBean is decoded but not read; the event reports only success. Unlike the
        // failure event, the success event carries no cached flag.
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url, null, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean cached) {
                if (success) {
                    EventBus.getDefault().post(new SlimCampJoinEvent( true));
                } else {
                    EventBus.getDefault().post(new SlimCampJoinEvent(false, cached));
                }
            }
        });
    }

    /**
     * 加载减脂打卡详情
     */
    public void loadMarkDetail() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_MARK_DETAIL);
        ApiClient2.getDefaultInstance().request(url, null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject response, boolean cached) {
                if (success) {
                    // parseSlimCampMark returning null counts as a failure, so subscribers never
                    // get a success event without a bean.
                    SlimCampMarkBean result = JsonUtils.parseSlimCampMark(response);
                    if(result != null) {
                        EventBus.getDefault().post(new SlimCampMarkDetailEvent(true, result));
                    } else {
                        EventBus.getDefault().post(new SlimCampMarkDetailEvent(false, cached));
                    }
                } else {
                    EventBus.getDefault().post(new SlimCampMarkDetailEvent(false, cached));
                }
            }
        });
    }

    /**
     * 提交减脂打卡
     */
    public void submitMark() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_MARK);
        // No body params are sent; the URL carries only the token and version added by ApiUrls.
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url, null, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean cached) {
                if (success) {
                    EventBus.getDefault().post(new SlimCampMarkEvent(true));
                } else {
                    EventBus.getDefault().post(new SlimCampMarkEvent(false, cached));
                }
            }
        });

    }

    /**
     * 提交感触
     * @param day_flag 天数标记
     */
    public void submitRemark(int day_flag) {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_REMARK);
        Map<String, String> params = new HashMap<>();
        // day_flag is sent as a decimal string, so 3 becomes "3".
        params.put("day_flag", String.valueOf(day_flag));
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean cached) {
                if (success) {
                    EventBus.getDefault().post(new SlimCampRemarkEvent(true));
                } else {
                    EventBus.getDefault().post(new SlimCampRemarkEvent(false, cached));
                }
            }
        });
    }

    /*
     * 获取减脂打卡实况
     */
    public void loadMarkLive() {
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_MARK_LIVE);
        // Success passes the parsed live bean; failure passes only the cached flag.
        ApiClient2.getJsonClient(SlimCampMarkLiveBean.class).requestDefault(url, null, SlimCampMarkLiveBean.class, new ApiClient.SimpleCallback<SlimCampMarkLiveBean>() {
            @Override
            public void onResult(boolean success, SlimCampMarkLiveBean result, boolean cached) {
                if (success) {
                    EventBus.getDefault().post(new SlimCampMarkLiveEvent(true, result));
                } else {
                    EventBus.getDefault().post(new SlimCampMarkLiveEvent(false, cached));
                }
            }
        });
    }

    /**
     * 上传中奖地址
     * @param gid 内部id
     * @param username 收货人
     * @param phone 电话
     * @param address 收货地址
     */
    public void submitWinnerAddress(String gid, String username, String phone, String address) {
        // All four fields go into the params map exactly as given, and null values are not
        // filtered here.
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("username", username);
        params.put("phone", phone);
        params.put("address", address);
        String url = ApiUrls.appendTokenAndVersion(ApiKeys.SLIM_CAMP_WINNER);
        // Only success or failure is reported; the decoded bean is ignored.
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(url, params, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>() {
            @Override
            public void onResult(boolean success, BaseJsonBean result, boolean cached) {
                if (success) {
                    EventBus.getDefault().post(new SlimCampWinnerEvent(true));
                } else {
                    EventBus.getDefault().post(new SlimCampWinnerEvent(false, cached));
                }
            }
        });
    }


}
