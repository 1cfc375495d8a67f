/*
 * Wraps the account-related server calls: user profile edits, password change, account reset and
 * member info. Each method builds a parameter map, sends it through ApiClient2, and reports the
 * result by posting an event on the default EventBus instead of returning it. modifyUserInfoSingle
 * also copies the changed field into the locally held User and saves it through AccountService.
 * resetAccount chains a second request for fresh user info and then clears local records, alarms
 * and scheme data for today. A lazily created singleton keeps a static application Context that
 * only resetAccount reads.
 */
package api;

import android.content.Context;
import android.text.TextUtils;

import app.prefs.AppPref;
import app.prefs.AppPrefs;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.BaseJsonBean;
import com.cyvofen.android.slimcoach.constant.ApiKeys;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoSingleEvent;
import com.cyvofen.android.slimcoach.event.ModifyUserPasswordEvent;
import com.cyvofen.android.slimcoach.event.ResetEvent;
import com.cyvofen.android.slimcoach.net.ApiClient;
import com.cyvofen.android.slimcoach.net.ApiClient2;
import com.cyvofen.android.slimcoach.net.ApiUrls;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SlimApi {
    public static final String TAG = SlimApi.class.getSimpleName();
    private static volatile SlimApi instance;
    /**
     * Static, so it is shared by every caller and is overwritten on each getInstance call.
     */
    private static Context context;
    SlimApi(){
    }

    /**
     * The static context is set from AppRoot.getApp() on every call, even after the instance
     * exists, and before the double-checked lock on ApiClient2's class object.
     */
    public static SlimApi getInstance(Context context) {
        SlimApi.context = AppRoot.getApp();
        if (null == instance) {
            synchronized (ApiClient2.class) {
                if (null == instance) {
                    instance = new SlimApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sends the whole JSON profile as one string under "data"; listeners receive the server's data
     * string on success, or false plus the network-error flag on failure.
     */
    public void modifyUserInfo(String xkAccount,JSONObject slimData) {

        Map<String, String> params = new HashMap<>();
        params.put("xk_account", xkAccount);
        params.put("data", slimData.toString());
        ApiClient2.getDefaultInstance().request(ApiUrls.getModifyUserInfoUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                if (success) {
                    try {
                        String data = result.optString("data");
                        EventBus.getDefault().post(new ModifyUserInfoEvent(true, data));
                    } catch (Exception e) {
                        EventBus.getDefault().post(new ModifyUserInfoEvent(false, false));
                    }
                } else {
                    EventBus.getDefault().post(new ModifyUserInfoEvent(false, isNetworkError));
                }
            }
        });
    }




    /**
     * keyValue picks which field of slimData is copied into the local User after the server
     * accepts the change; an unmatched key updates no field but still stores the response and
     * saves the user.
     */
    public void modifyUserInfoSingle(String xkAccount,final String keyValue, final JSONObject slimData) {
        Map<String, String> params = new HashMap<>();
        params.put("xk_account", xkAccount);
        params.put("data", slimData.toString());
        ApiClient2.getDefaultInstance().request(ApiUrls.getModifyUserInfoUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                if (success) {
                    try {
                        String data = result.optString("data");
                        // The User from AppRoot is changed in place, then persisted with saveUser.
                        User user = AppRoot.getUser();
                        if ("gender".equals(keyValue)){
                         user.setGender(slimData.optInt("gender"));
                            // crowd_type is only applied when present, since optString yields an
                            // empty string for a missing key.
                            if(!TextUtils.isEmpty(slimData.optString("crowd_type"))){
                                user.setEducation(slimData.optInt("crowd_type"));
                            }
                            // A gender, birthday or labor_level change can come with a
                            // recalculated slim_plan, which updateDegree copies into the target
                            // days.
                            updateDegree(slimData, user);
                        }else if ("birthday".equals(keyValue)){
                            user.setBirthday(slimData.optString("birthday"));
                            updateDegree(slimData, user);
                        }else if ("degree".equals(keyValue)){
                            // If slim_plan is missing, optJSONObject returns null and this call
                            // throws; the catch then posts a failure event.
                            user.setTargetDays(slimData.optJSONObject("slim_plan").optInt("degree"));
                            // When not logged in, the user is saved with the response data, 546 is
                            // passed to AccountService.handleAuthResult, and the method returns
                            // before any ModifyUserInfoSingleEvent is posted.
                            if (!AppPref.isLogin()){
                                user.setHabit(data);
                                AccountService.getInstance().saveUser(user);
                                AccountService.getInstance().handleAuthResult(546);
                                return;
                            }
                        }else if ("part".equals(keyValue)){
                            user.setGoal(slimData.optJSONObject("slim_plan").optString("part"));
                        }else if ("labor_level".equals(keyValue)){
                            user.setActivityLevel(slimData.optInt("labor_level"));
                            updateDegree(slimData, user);
                        }else if ("crowd_type".equals(keyValue)){
                            user.setEducation(slimData.optInt("crowd_type"));
                        }else if ("disease_type".equals(keyValue)){
                            user.setCity(slimData.optString("disease_type"));
                        }else if ("address".equals(keyValue)){
                            user.setOccupation(slimData.optString("address"));
                        }else if ("target_weight".equals(keyValue)){
                            user.setTargetWeight((float)slimData.optJSONObject("slim_plan").optDouble("target_weight"));
                        }
                        // The server's data string is stored as the habit field for every key
                        // before saving, so the local copy tracks the latest response.
                        user.setHabit(data);
                        AccountService.getInstance().saveUser(user);
                        EventBus.getDefault().post(new ModifyUserInfoSingleEvent(success, data,keyValue));
                    } catch (Exception e) {
                        // Any exception in the updates above, such as a missing slim_plan, ends
                        // here with a failure event for this key.
                        EventBus.getDefault().post(new ModifyUserInfoSingleEvent(false, keyValue, isNetworkError));
                    }
                } else {
                    EventBus.getDefault().post(new ModifyUserInfoSingleEvent(success, keyValue,isNetworkError));
                }
            }
        });
    }
    /**
     * Only touches the target days when slim_plan is present, so a change without a new plan keeps
     * the old value.
     */
    private void updateDegree(JSONObject slimData, User user){
        if (slimData.optJSONObject("slim_plan")!=null) {
            user.setTargetDays(slimData.optJSONObject("slim_plan").optInt("degree"));
        }
    }

    /**
     * Unlike the profile calls, the response is read without a try block, and the server's data
     * string goes to listeners on success.
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        Map<String, String> params = new HashMap<>();
        params.put("old", oldPassword);
        params.put("new", newPassword);
        ApiClient2.getDefaultInstance().request(ApiUrls.getModifyPasswordUrl(), params, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                if (success) {
                    String data = result.optString("data");
                    EventBus.getDefault().post(new ModifyUserPasswordEvent(success, data));
                } else {
                    EventBus.getDefault().post(new ModifyUserPasswordEvent(success, isNetworkError));
                }
            }
        });
    }

    /**
     * Runs in two steps: the reset request first, then on success a user-info request whose answer
     * drives the local cleanup.
     */
    public void resetAccount() {
        ApiClient2.getDefaultInstance().request(ApiUrls.getResetUrl(), null, new ApiClient2.ResultCallback() {
            @Override
            public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                if (success) {
                    // The stored gesture is cleared as soon as the reset succeeds, even if the
                    // follow-up user-info request then fails.
                    StartupManager.clearGesture();

                    ApiClient2.getDefaultInstance().request(ApiUrls.getUserInfoUrl(), null, new ApiClient2.ResultCallback() {
                        @Override
                        public void onResult(boolean success, JSONObject result, boolean isNetworkError) {
                            if (success) {
                                AppPrefs.resetSchemeDate();
                                // The fresh user info is parsed before anything else, since its
                                // remark goes into the event and its username selects the alarms
                                // to clear.
                                User user = AccountService.getInstance().parseUser(result);
                                // The success event is posted before the local cleanup below runs,
                                // so listeners may see it while stale records, alarms and today's
                                // scheme records still exist.
                                EventBus.getDefault().post(new ResetEvent(true, user.getRemark()));
                                RecordSyncManager.getInstance().cleanStaleRecords();
                                AlarmService2.getInstance(context).clearAlarmsForAccount(user.getUsername());
                                // Scheme records of types 5 and 6 are removed for today's date
                                // only.
                                SchemeManager.getInstance().deleteRecord(5, TimeUtils.getTodayDate());
                                SchemeManager.getInstance().deleteRecord(6, TimeUtils.getTodayDate());
                            } else {
                                // Failure of either request posts a failed ResetEvent carrying the
                                // network-error flag of the request that failed.
                                EventBus.getDefault().post(new ResetEvent(false, isNetworkError));
                            }
                        }
                    });

                } else {
                    EventBus.getDefault().post(new ResetEvent(false, isNetworkError));
                }
            }
        });
    }

    /**
     * Requests member info through the JSON client with the token and version appended to the URL;
     * the outcome is only logged, and no event is posted.
     */
    public void fetchMemberInfo() {
        ApiClient2.getJsonClient(BaseJsonBean.class).requestDefault(ApiUrls.appendTokenAndVersion(ApiKeys.MEMBER_INFO), null, BaseJsonBean.class, new ApiClient.SimpleCallback<BaseJsonBean>(){

            @Override
            public void onResult(boolean isSuccess, BaseJsonBean result, boolean isNetworkError) {
                if (isSuccess) {
                    LogUtils.debug("getMemberInfo", "success");
                } else {
                    LogUtils.debug("getMemberInfo", "error");
                }
            }
        });
    }
}
