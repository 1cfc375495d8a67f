/*
 * Static helpers that sync user data and edit profile fields. Upload helpers queue background
 * transactions by starting services with a TransactionBundle per data type, but only when the user
 * is logged in and online. clearUploadStatus marks the same data as unsent by writing -1 to the
 * database rows and to the questionnaire preference. Slim-number helpers run SlimNumAsynTask when
 * data sync is enabled. The manifesto and nickname/avatar helpers open an edit screen or send an
 * asynchronous POST, and report back through a Handler message code or an OnResultCallback; the
 * request codes declared here let the caller's activity results tell these flows apart.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.syviza.interfaces.NetObserver;
import com.syviza.interfaces.OnResultCallback;
import com.syviza.log.SlimLog;
import com.syviza.manager.NetManager;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.Plan;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.net.UserApi;
import com.cyvofen.android.slimcoach.service.SlimNumAsynTask;
import com.cyvofen.android.slimcoach.ui.common.EditTextActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.queue.transaction.AbsObserver;
import lib.queue.transaction.HttpApi;
import lib.queue.transaction.Observer;
import lib.queue.transaction.QueueResponce;
import lib.queue.transaction.TransactionBundle;
import lib.queue.transaction.gson.GsonBase;
import lib.queue.transaction.gson.parser.StringParser;

public class UserDataManager {
    private static final String TAG = "UserDataManager";

    /**
     * Queues the questionnaire upload only while the preference "submit_question_<uid>" equals -1,
     * the value clearUploadStatus writes; for uid 42 the key is "submit_question_42". The bundle
     * uses type 1005 and carries the formatted option data and the token.
     */
    public static void checkUploadReason(Context mAct, Map<String, String> httpHeader, String token) {
        boolean needUpload = PrefConf.getSubmitPref("submit_question_" + PrefConf.getUid()) == -1;
        if (needUpload) {
            Intent service = new Intent("lib.queue.transaction.service");
            String url = ServerUrl.siteUrl + ServerUrl.saveUserQA;
            String option = SubmitData.formateQAData(PrefConf.getUid());
            int uid = PrefConf.getUid();
            Map<String, String> data = new HashMap<String, String>();
            data.put("option", option);
            data.put("token", token);
            Log.i(TAG, "upload reason url: " + url + ", option:" + option);
            TransactionBundle bundle = new TransactionBundle(uid, 1005, url, httpHeader, data);
            service.putExtra("intent_extra_bundle", bundle);
            // Restricting the implicit service intent to this package is required for startService
            // with implicit intents on Android 5.0 and later.
            service.setPackage(mAct.getPackageName());
            mAct.startService(service);
        }
    }

    public static void checkUploadReason(Context mAct) {
        // Both login and connectivity are required; otherwise nothing is queued.
        if (PrefConf.getLoginState() && NetWork.isConnected(mAct)) { //上传原因
            String token = PrefConf.getToken();
            Map<String, String> httpHeader = SlimAuth.getHttpHeader(mAct);
            checkUploadReason(mAct, httpHeader, token);
        }
    }
    /** 登录且联网时上传用户资料 (1004) 和计划 (1006), 再检查原因问卷 */
    public static void checkUploadInfo(Context context) {
        if (!PrefConf.getLoginState() || !NetWork.isConnected(context)) {
            return;
        }
        int uid = PrefConf.getUid();
        // As the method comment says, 1004 is user info and 1006 is the plan. Each type gets its
        // own service start, using a different action and TransactionBundle class than
        // checkUploadReason, with an empty URL and no extra data.
        int[] types = {1004, 1006};
        for (int type : types) {
            Intent intent = new Intent("com.syviza.START_TRANSACTION_SERVICE_ACTION");
            intent.putExtra("intent_extra", new com.syviza.transaction.TransactionBundle(uid, type, "", null));
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        }
        // The questionnaire check runs last and repeats the login and network checks itself.
        checkUploadReason(context);
    }

    public static void clearUploadStatus() {
        // The same -1 status for user, plan and QA relation rows, together with the submit
        // preference, makes the next checkUploadReason queue the questionnaire again.
        Dao.getUserDao().updateStatusByUid(PrefConf.getUid(), -1);
        Dao.getPlanDao().updateStatusByUid(PrefConf.getUid(), -1);
        Dao.getUserQARelationDao().updateStatusByUid(PrefConf.getUid(), -1);
        PrefConf.setSubmitPref("submit_question_" + PrefConf.getUid(), -1);
    }
    public static void checkPrefSlimNumUid(Context context) { // 本地号码或用户id无效时重新获取
        // Java binds && tighter than ||, so a slim number of "1" enters the block even when sync
        // is disabled, and requestSlimNum then does nothing. For example, sync on with uid 1 makes
        // a request, and sync off with uid 1 and a valid number does not.
        if (SlimUtils.dataSyncEnable(SlimApp.getContext()) && PrefConf.getUid() <= 1
                || "1".equals(PrefConf.getSlimNum())) {
            AbsObserver observer = new AbsObserver() {
                @Override
                public void post(int method, Object result) {
                    // The task's post callback clears the requesting flag that is set right after
                    // the request starts below.
                    setRequesting(false);
                }
                
            };
            if (!observer.isRequesting()) {
                requestSlimNum(context, observer);
                observer.setRequesting(true);
            }
        }
    }
    /**
     * Returns true only when data sync is enabled and the task was started; the observer is handed
     * to SlimNumAsynTask to receive its result.
     */
    public static boolean requestSlimNum(Context context, Observer observer) {
        boolean isExecute = false;
        if (SlimUtils.dataSyncEnable(context)) {
            SlimNumAsynTask task = new SlimNumAsynTask(context, observer);
            task.execute("");
            isExecute = true;
        }

        return isExecute;
    }

    public static void saveLackUserInfo(Context context, Observer observer, String account, String token) {
        // Stores a local User for the current uid with account and token, and a Plan with id -1
        // carrying the account, then asks for the slim number. requestSlimNum's return value is
        // ignored, so with sync disabled nothing more happens.
        User user = new User(PrefConf.getUid());
        user.setAccount(account);
        user.setToken(token);
        Dao.getUserDao().saveUser(user);
        Plan plan = new Plan(-1);
        plan.setAccount(account);
        Dao.getPlanDao().savetPlan(plan);

        requestSlimNum(context, observer);
    }
    public static boolean checkUserInfoInvalid(int uid) {
        // Invalid means the current weight is null or exactly 1, or the target weight is "0.0" or
        // empty. A missing user or plan row counts as valid; for example, a weight of 1.0 with
        // target "55" returns true.
        boolean invlidCurWeight = false, invalidTargetWeight = false;
        User user = Dao.getUserDao().getUserByID(uid);
        Plan plan = Dao.getPlanDao().getPlanByUid(uid);
        if (user != null) {
            Float curWeight = user.getWeight();
            // The null test comes first because comparing a Float with the int 1 unboxes it and
            // would throw on null.
            if (curWeight == null || curWeight == 1) {
                invlidCurWeight = true;
            }
        }

        if (plan != null) {
            String targetWeight = plan.getTargetWeight();
            // This is a plain string comparison, so "0" or "0.00" is not treated as an empty
            // target.
            if ("0.0".equals(targetWeight) || TextUtils.isEmpty(targetWeight)) {
                invalidTargetWeight = true;
            }
        }

        boolean result = invlidCurWeight || invalidTargetWeight;
        if (result) {
            Log.w(TAG, "user info is not completed, user=" + user+ ", plan: " + plan);
        }
        return result;
    }

    /**
     * 纲领
     */

    public static final int SAVE_MANIFESTO_RESULT_CODE = 0x301;
    /**
     * Request codes passed to EditTextActivity and LoginActivity2 so the caller's onActivityResult
     * can tell the edit and login flows apart; all must stay distinct from one another.
     */
    public static final int EDIT_MANIFESTO_REQUEST_CODE = 0x327;
    public static final int EDIT_NICKNAME_REQUEST_CODE = 0x329; //昵称
    public static final int REQUEST_MANIFESTO_LOGIN_CODE = 0x328;
    public static final int REQUEST_NICKNAME_LOGIN_CODE = 0x330; //昵称

    public static final String PLAN_INIT_ENABLED = "plan_init_enabled";

    public static boolean saveManifesto(Context cxt, String text, Handler handler) {
        String url = UserApi.saveUserManifesto;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("token", PrefConf.getToken());
        paramMap.put("manifesto", text);
        Type gsonType = new TypeToken<StringParser>() {}.getType();
        SlimLog.i(TAG, "saveUserManifesto manifesto: " + text);
        // The response is parsed as a StringParser and delivered to handler under
        // SAVE_MANIFESTO_RESULT_CODE; the return value is whatever excuteNetAsyncBase reports.
        return NetManager.excuteNetAsyncBase(cxt, HttpApi.ReqMethod.post, url, paramMap, handler, SAVE_MANIFESTO_RESULT_CODE,
                gsonType, 0, 10000, true);
    }

    /**
     * Returns the server error message only when the call failed and an error is present. It
     * returns null on success, on a null parser, or on a failure without an error; for example,
     * isSuccess false with error message "x" gives "x".
     */
    public static String parseSaveManifestoResult(int uid, StringParser parser) {
        SlimLog.i(TAG, "ManifestoResult parser: " + parser);
        String msg = null;
        if (parser != null) {
            boolean isSuccess = parser.isSuccess();
            if (isSuccess) {
                parser.getData();
            }
            if (isSuccess && parser.getError() != null) {
                msg = null;
            } else if (parser.getError() != null) {
                msg = parser.getError().getMsg();
            }
        }

        return msg;
    }

    public static void openEditManifesto(Activity mAct, int uid, String value) {
        // Logged in and online opens the editor for EDIT_MANIFESTO_REQUEST_CODE; offline shows a
        // toast with the manifesto label filled into the message; logged out forces login with
        // REQUEST_MANIFESTO_LOGIN_CODE.
        if (PrefConf.getLoginState()) {
            if (NetWork.isConnected(mAct)) {
                EditTextActivity.openEditText(mAct, 2,
                        uid, 18,
                        value, mAct.getString(R.string.input_manifest),
                        mAct.getString(R.string.set_manifesto), EDIT_MANIFESTO_REQUEST_CODE);
                MobclickAgent.onEvent(mAct, "in_manifesto");
            } else {
                String manifesto = mAct.getString(R.string.slim_manifesto);
                ToastManager.show(mAct, mAct.getString(R.string.edit_text_net_disable_msg, manifesto));
            }
        } else {
            LoginActivity2.startMustLogin(mAct, REQUEST_MANIFESTO_LOGIN_CODE);
        }
    }

    public static void openEditNickname(Activity mAct, int uid, String value){
        // Same three-way flow as openEditManifesto, but using the nickname labels and the two
        // nickname request codes.
        if (PrefConf.getLoginState()) {
            if (NetWork.isConnected(mAct)) {
                EditTextActivity.openEditText(mAct, 1,
                        uid, 10,
                        value, mAct.getString(R.string.input_nick_name),
                        mAct.getString(R.string.set_nickname), EDIT_NICKNAME_REQUEST_CODE);
                MobclickAgent.onEvent(mAct, "in_nickname");
            } else {
                String nickname = mAct.getString(R.string.nick_name);
                ToastManager.show(mAct, mAct.getString(R.string.edit_text_net_disable_msg, nickname));
            }
        } else {
            LoginActivity2.startMustLogin(mAct, REQUEST_NICKNAME_LOGIN_CODE);
        }
    }

    /**
     * keyCode values for uploadAvatarNickname; each one chooses the POST field name and which DAO
     * update runs on success.
     */
    public static final int NICKNAME_CODE = 0X1;
    public static final int AVATAR_CODE = 0X2;

    /**
     * The class lock only covers building and queuing the request, because the response arrives
     * later in onPost. Offline it returns false without invoking the callback.
     */
    public static synchronized boolean uploadAvatarNickname(final Activity mAct,
            final int uid, final int keyCode,final String value,
            final OnResultCallback callBack) {
        boolean ok = false;
        if (NetWork.checkConnected(mAct)) {
            String url = ServerUrl.siteUrl + ServerUrl.setAvatarNickname;
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("token", PrefConf.getToken());
            String uploadKey = null;
            if (keyCode == NICKNAME_CODE) {
                uploadKey = "nickname";
            } else if (keyCode == AVATAR_CODE) {
                uploadKey = "avatar";
            }
            paramMap.put(uploadKey, value);
            NetObserver netObserver = new NetObserver() {
                @Override
                public void onPost(int method, QueueResponce quResponce, Throwable t, Object ex) {
                    // A null response or empty JSON reports failure with the server_busy text; a
                    // parsed failure reports the error's toString, or server_busy when there is no
                    // error object.
                    if (quResponce != null) {
                        String json = quResponce.getJson();
                        if (!TextUtils.isEmpty(json)) {
                            Type type = new TypeToken<GsonBase>(){
                            }.getType();
                            GsonBase object = SlimApp.parseJson(json, type);
                            String msg = "";
                            boolean successful = false;
                            if (object != null) {
                                successful = object.isSuccess();
                                if (object.isSuccess()) {
                                    msg = mAct.getString(R.string.upload_seccess);
                                    // The local DB is changed only after the server reports
                                    // success, then the "selfinfo_text_change" flag is set and
                                    // UserData is reloaded for uid.
                                    if (keyCode == NICKNAME_CODE) {
                                        Dao.getUserDao().updateNickName(uid, value);
                                    } else if (keyCode == AVATAR_CODE) {
                                        Dao.getUserDao().updateAvatarUrl(uid, value);
                                    }
                                    PrefConf.setBoolean("selfinfo_text_change", true);
                                    UserData.init(uid);
                                } else if (object.getError() != null) {
                                    msg = object.getError().toString();
                                } else {
                                    msg = mAct.getString(R.string.server_busy);
                                }
                            } else {
                                msg = mAct.getString(R.string.server_busy);
                            }
                            if (callBack != null) {
                                // uid is passed as a string, and successful mirrors isSuccess, so
                                // a null parse reports false.
                                callBack.onResult(keyCode, successful, "" + uid, value, msg, null);
                            }
                        } else if (callBack != null) {
                            callBack.onResult(keyCode, false, "" + uid, value, mAct.getString(R.string.server_busy), null);
                        }
                    } else if (callBack != null) {
                        callBack.onResult(keyCode, false, "" + uid, value, mAct.getString(R.string.server_busy), null);
                    }
                }
            };
            // ok reflects whether excuteNetAsync accepted the request, not whether the upload
            // succeeded; the outcome arrives through callBack.
            ok = NetManager.excuteNetAsync(mAct, HttpApi.ReqMethod.post, uid, url, paramMap, netObserver
                , uploadKey, 10000, true);
        }

        return ok;
    }
}
