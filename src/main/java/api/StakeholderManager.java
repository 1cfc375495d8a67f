/*
 * A singleton that sends stakeholder requests through the default ApiClient2 instance and reports
 * each result only as an EventBus event. Methods that take a term number send it as "term_num".
 * Each callback reads the "data" member of the JSON response and posts a success event with the
 * parsed value, through JsonUtils, Gson or optInt. A request failure posts a failure event
 * carrying seemsCached. No state is kept besides the singleton.
 */
package api;

import com.google.gson.Gson;
import com.cyvofen.android.slimcoach.bean.PersonProgrees;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderNotice;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.event.MyStakeholderEvent;
import com.cyvofen.android.slimcoach.event.PersonProgressEvent;
import com.cyvofen.android.slimcoach.event.SetReSignFlagStatusEvent;
import com.cyvofen.android.slimcoach.event.SignStatusEvent;
import com.cyvofen.android.slimcoach.event.SignUpStatusEvent;
import com.cyvofen.android.slimcoach.event.StakeholderLatestEvent;
import com.cyvofen.android.slimcoach.event.StakeholderLiveEvent;
import com.cyvofen.android.slimcoach.event.StakeholderNoticeEvent;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;

import app.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StakeholderManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object. The
     * constructor is public, so getInstance is not the only way to get an instance.
     */
    private static volatile StakeholderManager instance;
    public static String logTag = StakeholderManager.class.getSimpleName();
    public StakeholderManager() {
    }

    public static StakeholderManager getInstance() {
        if (instance == null) {
            // The lock is taken on ApiClient2.class, not on this class, so it shares a monitor
            // with any other code that synchronizes on that class.
            synchronized (ApiClient2.class) {
                if (instance == null) {
                    instance = new StakeholderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends no parameters. If JsonUtils.parseStakeholder yields null, the outcome is a failure
     * event, just as when the request itself fails.
     */
    public void getLatestStakeholder() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getStakeholderLatestUrl(),null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    Stakeholder stakeholder = JsonUtils.parseStakeholder(jsonResult.optJSONObject("data"));
                    if (stakeholder != null) {
                        EventBus.getDefault().post(new StakeholderLatestEvent(true,stakeholder));
                    } else {
                        EventBus.getDefault().post(new StakeholderLatestEvent(false,seemsCached));
                    }
                } else {
                    EventBus.getDefault().post(new StakeholderLatestEvent(false,seemsCached));
                }
            }
        });
    }

    /**
     * currentTime is not sent. It is echoed into each MyStakeholderEvent. A null list from
     * JsonUtils.parseObjectList counts as a failure.
     */
    public void getMyStakeholders(long currentTime) {
        ApiClient2.getDefaultInstance().request(ApiUrls.getMyStakeholderUrl(), null,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    ArrayList<Stakeholder> list = JsonUtils.parseObjectList(jsonResult.optJSONArray("data"), Stakeholder.class);
                    if (list != null) {
                        EventBus.getDefault().post(new MyStakeholderEvent(true,currentTime, list));
                    } else {
                        EventBus.getDefault().post(new MyStakeholderEvent(false,currentTime,seemsCached));
                    }
                } else {
                    EventBus.getDefault().post(new MyStakeholderEvent(false,currentTime,seemsCached));
                }
            }
        });
    }

    /**
     * If "data" is absent, data.toString() throws before any event is posted. A null Gson result
     * also posts nothing, so the success branch can end without an event.
     */
    public void getPersonProgress(String termNum) {
        Map<String, String> param =new HashMap<>();
        param.put("term_num",termNum);

        ApiClient2.getDefaultInstance().request(ApiUrls.getPersonProgressUrl(), param,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    Gson gson = new Gson();
                    PersonProgrees persongress = gson.fromJson(data.toString(), PersonProgrees.class);
                    if (persongress != null) {
                        EventBus.getDefault().post(new PersonProgressEvent(true,persongress));
                    }
                } else {
                    EventBus.getDefault().post(new PersonProgressEvent(false,seemsCached));

                }
            }
        });
    }

    /**
     * status is data's "status" value, and optInt gives 0 when the key is missing. A missing
     * "data" object makes data.optInt throw.
     */
    public void getSignStatus(String termNum) {
        Map<String, String> param =new HashMap<>();
        param.put("term_num",termNum);
        ApiClient2.getDefaultInstance().request(ApiUrls.getSignStatusUrl(), param,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    int status = data.optInt("status");
                    EventBus.getDefault().post(new SignStatusEvent(true,status));
                } else {

                    EventBus.getDefault().post(new SignStatusEvent(false,seemsCached));
                }
            }
        });

    }

    /**
     * liveId is never sent. It is echoed in every StakeholderLiveEvent so the subscriber can tell
     * which request completed.
     */
    public void getStakeholderLive(final long liveId, String termNum,String num) {
        final boolean isLatest = "0".equals(num);
        Map<String, String> param =new HashMap<>();
        param.put("term_num",termNum);
        param.put("num",num);
        ApiClient2.getDefaultInstance().request(ApiUrls.getStakeholderLiveUrl(), param,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    Stakeholder stakeholder = JsonUtils.parseStakeholder(data);
                    // for num "0" a missing stakeholder counts as a failure
                    if (stakeholder==null&&isLatest) {
                        EventBus.getDefault().post(new StakeholderLiveEvent(false,
                                isLatest,liveId,seemsCached));
                    } else {
                        // This stays null when "data" is missing or "user_list" is absent or JSON
                        // null, so subscribers must accept a null participant list.
                        ArrayList<StakeholderParticipator> participators=null;
                        if(data != null && !data.isNull("user_list")) {
                             participators = JsonUtils.parseObjectList(data.optJSONArray("user_list"), StakeholderParticipator.class);
                        }
                        EventBus.getDefault().post(new StakeholderLiveEvent(true, isLatest,
                                liveId,  stakeholder, participators));
                    }
                } else {
                    EventBus.getDefault().post(new StakeholderLiveEvent(false, isLatest, liveId,seemsCached));
                }
            }
        });
    }

    /**
     * The int is sent as a string under re_sign_recode; for example, status 1 is sent as "1". The
     * status in the event is the one the server returns, not the one passed in.
     */
    public void setReSignFlagStatus(String termNum,int status) {
        Map<String, String> param =new HashMap<>();
        param.put("term_num",termNum);
        param.put("re_sign_recode",""+status);

        ApiClient2.getDefaultInstance().request(ApiUrls.getSetReSignFlagUrl(), param,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    int status = data.optInt("status");
                    EventBus.getDefault().post(new SetReSignFlagStatusEvent(true,status));
                } else {
                    EventBus.getDefault().post(new SetReSignFlagStatusEvent(false,seemsCached));
                }
            }
        });
    }

    /**
     * Reads "enlist_status", not "status". optInt gives 0 when the key is missing.
     */
    public void getSignUpStatus(String termNum) {
        Map<String, String> param =new HashMap<>();
        param.put("term_num",termNum);

        ApiClient2.getDefaultInstance().request(ApiUrls.getSignUpStatusUrl(), param,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    JSONObject data = jsonResult.optJSONObject("data");
                    int status = data.optInt("enlist_status");
                    EventBus.getDefault().post(new SignUpStatusEvent(true,status));
                } else {

                    EventBus.getDefault().post(new SignUpStatusEvent(false,seemsCached));

                }
            }
        });

    }

    /**
     * "data" is read as a string and parsed by Gson into a list of StakeholderNotice. Malformed
     * JSON is caught and reported as failure. A missing "data" gives "", for which Gson returns
     * null, so the success event then carries a null list.
     */
    public void getStakeholderNotices( ) {
        ApiClient2.getDefaultInstance().request(ApiUrls.getStakeholderNoticeUrl(), null,new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean result, JSONObject jsonResult, boolean seemsCached) {
                if (result) {
                    String data = jsonResult.optString("data");
                    try {
                        Gson gson = new Gson();
                        ArrayList<StakeholderNotice> dataList = gson.fromJson(data, new TypeToken<ArrayList<StakeholderNotice>>(){}.getType());
                        EventBus.getDefault().post(new StakeholderNoticeEvent(true,dataList));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new StakeholderNoticeEvent(false,seemsCached));
                    }
                } else {

                    EventBus.getDefault().post(new StakeholderNoticeEvent(false, seemsCached));

                }
            }
        });
    }
}
