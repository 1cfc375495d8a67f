/*
 * Runs network requests one at a time in a background service. Each start intent carries a
 * serialized bundle, which becomes a Transaction that is queued and then processed from a private
 * handler thread. Only the head of the queue is in flight. When it finishes it calls back into
 * post, which applies the result to local storage and preferences, broadcasts it under the type's
 * action, removes it from the queue and schedules the next one after a configured interval. The
 * connectivity flag, the queue and the in-flight flag are shared by the start path, the handler
 * thread and the completion callback. Finished requests, duplicates and uploads with an empty
 * payload release their start id through stopServiceId.
 */
package com.syviza.transaction;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.manager.AdManager;
import com.syviza.manager.AppManager;
import com.syviza.manager.BulletinManager;
import com.syviza.transaction.gson.GsonBase;
import com.syviza.transaction.gson.JsonBase;
import com.syviza.transaction.gson.parser.GsonStringParser;
import com.syviza.transaction.gson.parser.IntParser;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.bean.bulletin.AdParser;
import com.cyvofen.android.slimcoach.bean.bulletin.BulletinParser;
import com.cyvofen.android.slimcoach.bean.parser.ReqAppBean;
import com.cyvofen.android.slimcoach.bean.task.CompleteTasksParser;
import com.cyvofen.android.slimcoach.bean.task.SlimDayParser;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.RecipeData;
import com.cyvofen.android.slimcoach.data.SubmitData;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.login.LoginAlertActivity;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.utils.SlimUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * transaction service
 */
public class TransactionService extends Service implements TransactionObserver {

    private static final String TAG = "TransactionService";

    /**
     * Whether an active network is available. onStartCommand, isConnected and the connectivity
     * receiver write it, and processTransaction reads it and refuses to run anything while it is
     * false.
     */
    private boolean mNetAvailable = false;

    IntentFilter mFilter = new IntentFilter();
    /**
     * Keeps mNetAvailable current between start commands by querying connectivity again on every
     * CONNECTIVITY_ACTION broadcast. It is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // get network state
                mNetAvailable = isConnected(context);
            }
        }
    };

    /**
     * Pending requests in arrival order. The head stays in the list while it is processed and is
     * removed only in post, so the equivalence check in addReqQueue also sees the request in
     * flight. Structural changes happen inside synchronized blocks on this list.
     */
    ArrayList<Transaction> mReqQueue = new ArrayList<Transaction>();

    /**
     * Request most recently handed to processTransaction. The quit event uses it to stop a request
     * that is still running.
     */
    Transaction mTransaction;

    private ServiceHandler mServiceHandler;

    private Looper mServiceLooper;

    /**
     * The service itself, passed as the context of each new Transaction.
     */
    Service mService;

    /**
     * Builds the user, question-answer and plan payloads for the upload types in handleIntent.
     */
    SubmitData mSubmitData;

    /**
     * Set when a request starts processing and cleared in post for it. While it is set, new
     * requests are only queued.
     */
    boolean isProccessing = false;

    public static final int WAITING_TIME = 8 * 1000;
    /**
     * Message codes for ServiceHandler: quit, turn a start intent into a request, and run the
     * current head of the queue.
     */
    public static final int EVENT_QUIT = -1;
    public static final int EVENT_NEW_TRANSACTION_REQUEST = 100;
    public static final int EVENT_NEXT_TRANSACTION_PROECSS = 101;
    public static final int EVENT_UPLOAD = 102;
    public static final int EVENT_RECEIVE = 103;

    @Override
    public void onCreate() {
        super.onCreate();

        mService = this;

        // The receiver is registered before any request arrives, so connectivity changes are
        // tracked from the first start onward.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);

        mSubmitData = new SubmitData();

        // Copies a saved login token into TransactionConf. An empty saved token leaves
        // TransactionConf unchanged.
        String token = PrefConf.getToken();
        if (!(TextUtils.isEmpty(token))) {
            TransactionConf.setToken(token);
        }

        // All queue handling runs on this thread's looper, so handleIntent and
        // processTransactionIfNeed are serialized on one background thread rather than the main
        // thread.
        HandlerThread thread = new HandlerThread("TransactionService");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * stopSelfResult stops the service only when startId is the most recent start id. For example,
     * after starts 1, 2 and 3, stopping 1 returns false and the service keeps running, while
     * stopping 3 ends it.
     */
    public boolean stopServiceId(int startId) {
        boolean result = stopSelfResult(startId);
        Log.w(TAG, "STOP: startId= " + startId + ", result= " + result);
        return result;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mReceiver);
        // The quit message is handled after the messages already due ahead of it. It clears the
        // queue, stops the running request and ends the looper thread.
        mServiceHandler.sendEmptyMessage(EVENT_QUIT);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported. Returning null means clients can only start this service.
        String action = intent.getAction();
        Log.d(TAG, "onBind : action == " + action);
        return null;
    }

    /**
     * Stores the answer in mNetAvailable as well as returning it. No active network, or one that
     * is not available, counts as disconnected.
     */
    boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = manager.getActiveNetworkInfo();
        if (netinfo != null && netinfo.isAvailable()) {
            mNetAvailable = true;
        } else {
            Log.d(TAG, "no net work !!");
            mNetAvailable = false;
        }
        return mNetAvailable;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String action = intent.getAction();
        TransactionBundle bundle = (TransactionBundle) intent
                .getSerializableExtra("intent_extra");
        TransactionConf.logi(TAG, "receive action= " + action + ", bundle= " + bundle);

        // Connectivity is checked again on each start. When offline, nothing is posted to the
        // handler and this start id is not released here.
        mNetAvailable = isConnected(this);
        if (!mNetAvailable) {
            Log.i(TAG, "net work disable  , service end!!  ");
        } else {
            launchTransaction(startId, intent);
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Hands the start to the handler thread. arg1 carries the start id that post or a rejection
     * later releases, and obj carries the intent whose bundle describes the request.
     */
    private void launchTransaction(int startId, Intent intent) {
        Message msg = mServiceHandler.obtainMessage(EVENT_NEW_TRANSACTION_REQUEST);
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    /**
     * Completion callback from a Transaction this service attached itself to in
     * processTransaction. The result is dispatched and parsed first. Then the in-flight flag is
     * cleared and the request removed, and only then is the next one scheduled, so that request
     * can pass the isProccessing check in processTransaction.
     */
    @Override
    public void post(Observable observable) {

        // While the app is exiting nothing is dispatched, and the queue and isProccessing are left
        // as they are.
        if (SlimApp.isExit()) {
            Log.i(TAG, "app exit , cancel operating, post ensd !!");
            return;
        }

        Transaction transaction = (Transaction) observable;
        TransactionConf.logd(TAG, "POST: queue size= " + mReqQueue.size());

        dispatchResult(transaction);

        transaction.parseResult();

        isProccessing = false;
        synchronized (mReqQueue) {
            if (mReqQueue != null) {
                mReqQueue.remove(transaction);

                // The next request is not started directly. It is posted to the handler thread
                // after TransactionConf.getIntervalTime() milliseconds, which spaces consecutive
                // requests apart.
                if (!mReqQueue.isEmpty()) {
                    mServiceHandler.sendEmptyMessageDelayed(EVENT_NEXT_TRANSACTION_PROECSS,
                            TransactionConf.getIntervalTime());
                }
            }

            // Releases the start id of the finished request. The service stops only if this was
            // the latest start id.
            if (transaction != null) {
                stopServiceId(transaction.getServiceId());
            }
        }

    }

    /**
     * Applies a finished request's result and broadcasts it under the action for its type.
     * resultBase is set only when the result is a JsonBase, so every success test below fails for
     * other result types. For a non-null transaction the intent carries id, type, state and
     * remark, plus per-type extras such as the parsed result or the star count.
     */
    public void dispatchResult(Transaction transaction) {

        JsonBase resultBase = null;
        // Without a transaction a plain completed broadcast with no extras is sent, so listeners
        // still learn that a request ended.
        if (transaction == null) {
            Log.e(TAG, "dispatchResult : result is null !! ");
            Intent intent = new Intent();
            intent.setAction(Transaction.RECEIVE_COMPLETED_ACTION);
            sendBroadcast(intent);
        } else {

            int type = transaction.getType();
            String action = decodeAction(type);

            Intent intent = new Intent();
            intent.setAction(action);

            Object result = transaction.getResult();
            if (result instanceof JsonBase) {
                resultBase = (JsonBase) result;
            }

            TransactionConf.logd(TAG, " DISPATCH result: " + result);

            /*
             * store data
             */
            switch (type) {

                case Transaction.TYPE_FIND_DAY_TASKS:

                    intent.putExtra("data", resultBase);
                    break;
                case Transaction.TYPE_COMPLETE_TASKS:

                    intent.putExtra("data", resultBase);
                    break;
                case Transaction.TYPE_WEIGHTS:

                    // The remark holds the ids of the weight log rows sent in this batch. On
                    // success those rows get status "0".
                    if ((resultBase != null) && resultBase.isSuccess() && (transaction != null)) {
                        String remark = null;
                        remark = transaction.getRemark();
                        int count = 0;
                        if (remark != null) {
                            // Example: remark "3;7" updates rows 3 and 7, and count is the sum of
                            // the rows changed. Each piece must parse as an integer, or
                            // Integer.valueOf throws NumberFormatException.
                            String ids[] = remark.split(";");
                            for (String id : ids) {
                                count += Dao.getWeightLogDao().updateField(Integer.valueOf(id), "status", "0");
                            }
                        }
                        TransactionConf.logd(TAG, "TYPE_WEIGHTS ids= " + remark + ", count= "
                                + count);
                    }
                    break;
                case Transaction.TYPE_WEIGHT:

                    // A single weight upload marks the row whose id came in the bundle.
                    if ((resultBase != null) && resultBase.isSuccess() && (transaction != null)) {
                        int id = transaction.getId();
                        int count = Dao.getWeightLogDao().updateField(id, "status", "0");
                        TransactionConf.logd(TAG, "TYPE_WEIGHT id= " + id + ", count= " + count);
                    }
                    break;
                case Transaction.TYPE_USERINFO:

                    // For the user info, reason and plan uploads, success sets status 0 on the
                    // current user's rows. The reason case also resets the per-user
                    // submit_question preference.
                    if ((resultBase != null) && resultBase.isSuccess()) {
                        Dao.getUserDao().updateStatusByUid(PrefConf.getUid(), 0);
                    } else {
                        Log.i(TAG, "SUBMIT_USERINFO  failed uid= " + PrefConf.getUid());
                    }
                    break;
                case Transaction.TYPE_REASON:

                    if ((resultBase != null) && resultBase.isSuccess()) {
                        Dao.getUserQARelationDao().updateStatusByUid(PrefConf.getUid(), 0);
                        PrefConf.setSubmitPref(
                                "submit_question_" + PrefConf.getUid(), 0);
                    } else {
                        Log.i(TAG, "SUBMIT_QUESTION REASON  failed  uid= " + PrefConf.getUid());
                    }
                    break;
                case Transaction.TYPE_PLAN:

                    if ((resultBase != null) && resultBase.isSuccess()) {
                        Dao.getPlanDao().updateStatusByUid(PrefConf.getUid(), 0);
                    } else {
                        Log.i(TAG, "SUBMIT_PLAN  failed  uid= " + PrefConf.getUid());
                    }
                    break;
                case Transaction.TYPE_RECIPE:

                    // The remark lists the uploaded recipe ids. An empty list skips both the row
                    // updates and the preference changes.
                    if ((resultBase != null) && resultBase.isSuccess()) {
                        String list = transaction.getRemark();
                        if (list != null && !"".equals(list)) {
                            RecipeData mRecipeData = RecipeData.getInstance();
                            // Example: remark "12,15" sets upload state 0 for recipes 12 and 15,
                            // then clears submit_recipe and sets modify_recipe.
                            String[] idList = list.split(",");
                            for (int i = 0; i < idList.length; i++) {
                                mRecipeData.updateRecipeData(Integer.valueOf(idList[i]), 0);// 更新上传状态
                            }

                            PrefConf.setSubmitPref("submit_recipe", 0);
                            if (!PrefConf.getBoolean("modify_recipe", false)) {
                                PrefConf.setBoolean("modify_recipe", true);
                            }
                        }

                    } else {
                        Log.i(TAG, "SUBMIT_QUESTION REASON  failed ");
                    }
                    break;
                case Transaction.TYPE_BULLETIN_DOWNLOAD:

                    // BulletinManager stores the downloaded bulletins. A false return only logs
                    // the failure.
                    BulletinParser parser = (BulletinParser) result;
                    if (!BulletinManager.get().parseReqData(parser)) {
                        Log.i(TAG, "TYPE_BULLETIN save failed:  " + parser);
                    }
                    break;
                case Transaction.TYPE_AD_LIST_DOWNLOAD:
                    // The ad and app recommendation results are handed to their managers only when
                    // the result has the expected parser type.
                    if (result instanceof AdParser) {
                        AdParser adParser = (AdParser) result;
                        AdManager.get().parseReqData(adParser);
                    }
                    break;

                case Transaction.TYPE_APP_REC_DOWNLOAD:
                    if (result instanceof ReqAppBean) {
                        ReqAppBean reqAppBean = (ReqAppBean) result;
                        AppManager.get().parseReqData(reqAppBean);
                    }
                    break;
                case Transaction.TYPE_GET_SLIMDAY:
                    intent.putExtra("data", resultBase);
                    break;

                // The star count is sent to the UI under the extra key "startNum" and saved to
                // preferences and the user table.
                case Transaction.TYPE_GET_STARNUM:// 获取星星数量
                    if (resultBase != null && resultBase.isSuccess()) {
                        if (result instanceof IntParser) {
                            IntParser startObj = (IntParser) result;
                            if (startObj != null) {
                                int starNum = startObj.getData();
                                TransactionConf.logi(TAG, "starNum == " + starNum);
                                intent.putExtra("startNum", starNum);// 把星星数量通过intent发给ui
                                PrefConf.setStarNum(starNum);
                                Dao.getUserDao().updateStars(PrefConf.getUid(), starNum);
                            }
                        }

                    } else {
                        Log.i(TAG, "GET_STARNUM  failed ");
                    }
                    break;
                case Transaction.TYPE_DEL_RECIPE:// 删除食谱
                    // del_recipe_list holds the ids of deletions the server has not confirmed,
                    // each preceded by an underscore, for example "_5_9". The remark is the id
                    // list sent in this request.
                    String delPref = PrefConf.getString("del_recipe_list", "");
                    StringBuffer sb = new StringBuffer(delPref);
                    String tempRemark =transaction.getRemark();
                    if (resultBase != null && resultBase.isSuccess()) {
                        if (!TextUtils.isEmpty(delPref) && delPref.contains(tempRemark)) {
                            // Removes the id together with one separator. Example: list "_5_9" and
                            // remark "9" contain "_9", so the list becomes "_5". A list "9_5" has
                            // no "_9" and falls to the next branch, which gives "5".
                            if (delPref.contains("_" + tempRemark)) {
                                delPref = delPref.replace("_" + tempRemark, "");
                            } else if (delPref.contains(tempRemark + "_")) {
                                delPref = delPref.replace(tempRemark + "_", "");
                            } else {
                                delPref = delPref.replace(tempRemark, "");
                            }

                            PrefConf.setString("del_recipe_list", delPref);
                        }

                    } else {
                        // On failure the id is appended once, so it stays recorded as unconfirmed.
                        // An empty list with remark "5" becomes "_5".
                        if (TextUtils.isEmpty(delPref) || !delPref.contains(transaction.getRemark())) {
                            delPref = sb.append("_" + tempRemark).toString();
                            PrefConf.setString("del_recipe_list", delPref);
                        }
                        Log.i(TAG, "DEL_RECIPE REASON  failed ");
                    }
                    break;
                case Transaction.TYPE_GET_INDEXPIC:// 第一页图片
                    // The response data is the URL of the first-page picture.
                    if (resultBase != null && resultBase.isSuccess()) {
                        GsonBase base = (GsonBase) resultBase;
                        if (base.getData() != null) {
                            final String url = (String) base.getData();
                            // An empty URL disables the page ad. The break leaves the switch, so
                            // the download is skipped but the broadcast below is still sent.
                            if (TextUtils.isEmpty(url)) {
                                PrefConf.setPageAdEnable(false);
                                break;
                            }
                            String lastPic = PrefConf.getString("index_pic", "");
                            // The picture is fetched only when the URL differs from the stored
                            // one. The fetch runs on its own thread, so the caller of
                            // dispatchResult does not wait for it.
                            if (!url.equals(lastPic)) {
                                PrefConf.setString("index_pic", url);// 存储网址
                                new Thread() {
                                    @Override
                                    public void run() {
                                        FileUtils.getInstance().setIndexAdAndSave(url);
                                    }
                                }.start();
                            }
                        }
                    }
                    break;
                default:
                    Log.i(TAG, "post unknown action type = " + type);
                    break;
            }

            // These extras are added for every type after the per-type handling.
            TransactionState state = transaction.getState();
            intent.putExtra("id", transaction.getId());
            intent.putExtra("type", type);
            intent.putExtra("state", state);
            intent.putExtra("remark", transaction.getRemark());

            boolean isLogin = PrefConf.getLoginState();
            TransactionConf.logw(TAG, "## DISPATCH action= " + action + ",\nSTATE: " + state
                    + ", isLogin= " + isLogin);

            if (state != null) {
                if ((state.getError() != null) && (state.getError().getCode() != null)) {
                    String code = state.getError().getCode();

                    // A logged-in user who gets either of these two error codes is logged out.
                    // System dialogs are closed, the token is cleared in preferences and the user
                    // table, and LoginAlertActivity starts with the request type and state.
                    if (isLogin
                            && ("019".equals(code) || "015"
                                    .equals(code))) {

                        // Any exception here is caught, so the regular broadcast below is still
                        // sent.
                        try {

                            Intent closeDialogs = new Intent(
                                    Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                            sendBroadcast(closeDialogs);

                            PrefConf.setToken("");
                            PrefConf.setLoginState(false);
                            Dao.getUserDao().updateToken(PrefConf.getUid(), "");

                            TransactionConf.logd(TAG, "## invalid login, start LoginAlertActivity !!");

                            Intent errorIntent = new Intent(this, LoginAlertActivity.class);
                            errorIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            errorIntent.putExtra("type", type);
                            errorIntent.putExtra("state", state);

                            // FLAG_CANCEL_CURRENT cancels a matching existing PendingIntent before
                            // the new one is created and sent, so the activity gets this request's
                            // extras.
                            PendingIntent.getActivity(this,
                                    0, errorIntent, PendingIntent.FLAG_CANCEL_CURRENT).send();

                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Sent for every non-null transaction, including after a forced logout.
            sendBroadcast(intent);
        }
    }

    /**
     * Runs on the HandlerThread looper from onCreate, so messages are handled one at a time in
     * order.
     */
    final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_QUIT:
                    TransactionConf.logi(TAG, "EVENT_QUIT : queue size= " + mReqQueue.size());
                    // Clearing the queue stops any further request from starting.
                    mReqQueue.clear();

                    if (mTransaction != null) {
                        mTransaction.stopProcess();
                    }
                    mTransaction = null;
                    // Quitting the looper ends the thread and drops delayed messages still
                    // waiting, such as a scheduled next-request event.
                    getLooper().quit();
                    break;
                case EVENT_NEW_TRANSACTION_REQUEST:
                    TransactionConf.logd(TAG, "EVENT_NEW_TRANSACTION_REQUEST queue size== "
                            + mReqQueue.size());
                    // handle new transaction
                    int startId = msg.arg1;
                    Intent intent = (Intent) msg.obj;
                    handleIntent(startId, intent);
                    break;
                // Posted by post after the interval. It runs whatever is now at the head of the
                // queue.
                case EVENT_NEXT_TRANSACTION_PROECSS:
                    TransactionConf.logd(TAG, "EVENT_NEXT_TRANSACTION_PROECSS size== "
                            + mReqQueue.size());
                    if (!processTransactionIfNeed()) {
                        Log.e(TAG, "failed next mTransaction  : " + mTransaction);
                    }
                    break;
            }
        }
    };

    /**
     * Turns one start intent into a queued Transaction on the handler thread. When the bundle is
     * missing, the fields keep id 0, empty strings and type 0. The per-type switch fills the
     * request parameters, may replace the URL with a fixed server address, picks the response
     * parser type and rejects uploads whose payload is empty. A type of zero or less is never
     * queued, while an unknown positive type is queued with the default GsonBase parser.
     */
    void handleIntent(int startId, Intent intent) {

        TransactionBundle bundle = (TransactionBundle) intent
                .getSerializableExtra("intent_extra");
       
        int id = 0;
        String url = "";
        String value = "";
        String remark ="";
        int actionType = 0;
        Type gsonType = null;
        if (bundle != null) {
            id = bundle.getId();
            url = bundle.getUrl();
            value = bundle.getValue();
            remark = bundle.getRemark();
            actionType = bundle.getType();
        }
        // The Transaction keeps startId, so post can release this start once the request finishes.
        Transaction trans = new Transaction(mService, startId, actionType);
        Map<String, String> data = new HashMap<String, String>();
        switch (actionType) {
            case Transaction.TYPE_FIND_DAY_TASKS:
                gsonType = new TypeToken<GsonStringParser>() {
                }.getType();
                data.put("day", value);
                break;
            case Transaction.TYPE_COMPLETE_TASKS:
                // A rejected request is never queued, so its start id is released right away.
                if (TextUtils.isEmpty(value)) {
                    Log.e(TAG, "TYPE_COMPLETE_TASKS invalid : task value is null !! ");
                    stopServiceId(startId);
                    return;
                } else {
                    gsonType = new TypeToken<CompleteTasksParser>() {
                    }.getType();
                    data.put("params", value);
                }
                break;
            case Transaction.TYPE_WEIGHTS:
                if (TextUtils.isEmpty(value)) {
                    Log.e(TAG, "TYPE_WEIGHTS invalid : weight value is null !! ");
                    stopServiceId(startId);
                    return;
                } else {
                    data.put("param", value);
                }
                break;
            case Transaction.TYPE_WEIGHT:
                if (TextUtils.isEmpty(value)) {
                    Log.e(TAG, "TYPE_WEIGHT invalid : weight value is null !! ");
                    stopServiceId(startId);
                    return;
                } else {
                    data.put("weight", value);
                }
                break;
            case Transaction.TYPE_USERINFO:
                // The formatted user data is serialized to JSON. An empty string means there is
                // nothing to upload.
                Gson gson = new Gson();
                String data1 = gson.toJson(mSubmitData.formateUserData(PrefConf.getUid()));
                if (TextUtils.isEmpty(data1)) {
                    stopServiceId(startId);
                    return;
                }

                url = ServerUrl.siteUrl + ServerUrl.uploadUserInfo;
                data.put("data", data1);
                break;
            case Transaction.TYPE_REASON:
                String option = mSubmitData.formateQAData(PrefConf.getUid());

                if (TextUtils.isEmpty(option)) {
                    stopServiceId(startId);
                    return;
                }

                url = ServerUrl.siteUrl + ServerUrl.uploadReason;
                data.put("option", option);
                break;
            case Transaction.TYPE_PLAN:
                Gson gson1 = new Gson();
                String data2 = gson1.toJson(mSubmitData.formatePlanData(PrefConf.getUid()));
                if (TextUtils.isEmpty(data2)) {
                    stopServiceId(startId);
                    return;
                }

                url = ServerUrl.siteUrl + ServerUrl.uploadPlan;
                data.put("data", data2);
                break;
            case Transaction.TYPE_RECIPE:
                url = ServerUrl.siteUrl + ServerUrl.uploadRecipe;
                data.put("cookbooks", RecipeData.getInstance().getUpLoadList());
                break;
            case Transaction.TYPE_BULLETIN_DOWNLOAD:
                String sync_time = String.valueOf(PrefConf.getBulletinSyncTime());
                data.put("sysTime", sync_time);
                gsonType = new TypeToken<BulletinParser>() {
                }.getType();
                break;
            case Transaction.TYPE_AD_LIST_DOWNLOAD:
                gsonType = new TypeToken<AdParser>() {
                }.getType();
                data.put("imgwidth", value);
                // Ad list and click-count requests are sent with the token disabled.
                trans.setTokenEnable(false);
                break;
            case Transaction.TYPE_AD_CLICK_COUNT:
                // Click counts need a positive id. Otherwise the method returns without queueing
                // anything.
                if (id <= 0) {
                    Log.i(TAG, "TYPE_AD_CLICK_COUNT invalid id= " + id);
                    return;
                } else {
                    data.put("adid", id + "");
                    trans.setTokenEnable(false);
                }
                break;
            case Transaction.TYPE_APP_REC_DOWNLOAD:
                gsonType = new TypeToken<ReqAppBean>() {
                }.getType();
                trans.setReqMethod(1);
                break;
            case Transaction.TYPE_APP_REC_CLICK_COUNT:
                if (id <= 0) {
                    Log.i(TAG, "TYPE_APP_REC_CLICK_COUNT invalid appid= " + id);
                    return;
                } else {
                    data.put("appid", id + "");
                    trans.setTokenEnable(false);
                }
                break;
            case Transaction.TYPE_GET_SLIMDAY:
                gsonType = new TypeToken<SlimDayParser>() {
                }.getType();
                break;
            case Transaction.TYPE_GET_STARNUM:
                gsonType = new TypeToken<IntParser>() {
                }.getType();
                break;
            case Transaction.TYPE_DEL_RECIPE:
                url = ServerUrl.siteUrl + ServerUrl.deleteRecipe;
                data.put("cidList", remark);
                break;
            case Transaction.TYPE_GET_INDEXPIC:
                url = ServerUrl.siteUrl + ServerUrl.getIndexPic;
                gsonType = new TypeToken<GsonBase>() {
                }.getType();
                data.put("imgwh", SlimUtils.getWidthAndHeight());
                break;
            default:
                Log.i(TAG, "unknown action type = " + actionType);
                break;
        }

        if (actionType <= 0) {
            Log.e(TAG, "invalid action type == " + actionType);
        } else {

            // Types that set no parser get the generic GsonBase response type.
            if (gsonType == null) {
                gsonType = new TypeToken<GsonBase>() {
                }.getType();
            }

            trans.setId(id);
            trans.setUrl(url);
            trans.setGsonType(gsonType);
            trans.setData(data);
            // An empty remark leaves the Transaction's remark untouched.
            if (!TextUtils.isEmpty(remark)) {
                trans.setRemark(remark);;
            }

            addReqQueue(trans);
            TransactionConf.logd(TAG, "isProccessing= " + isProccessing + ", queue size= "
                    + mReqQueue.size());

            // Starts at once when idle. Otherwise the request waits until post schedules the next
            // one.
            if (!isProccessing) {

                if (!processTransactionIfNeed()) {
                    Log.e(TAG, "failed transaction type= : " + mTransaction.getType() + ", url= "
                            + mTransaction.getUrl());
                }
            } else {
                Log.i(TAG, "processing transaction type= " + mTransaction.getType());
            }
        }

    }

    /**
     * Drops a request equivalent to any queued one, including the head in flight, and releases the
     * duplicate's start id. Otherwise the request is appended at the tail.
     */
    void addReqQueue(Transaction transaction) {
        synchronized (mReqQueue) {
            for (Transaction t : mReqQueue) {
                if (t.isEquivalent(transaction)) {
                    Log.i(TAG, " Equivalent transaction: " + transaction);
                    stopServiceId(transaction.getServiceId());
                    return;
                }
            }
            TransactionConf.logd(TAG, "queue size= " + mReqQueue.size() + ", add new : "
                    + decodeAction(transaction.getType()));
            mReqQueue.add(transaction);
        }
    }

    /**
     * Reads the head under the lock but processes it outside the lock. The head is not removed
     * here, and an empty queue returns false.
     */
    boolean processTransactionIfNeed() {

        Transaction transaction = null;
        synchronized (mReqQueue) {
            if ((mReqQueue == null) || (mReqQueue.isEmpty())) {
                Log.i(TAG, " queue is null !! ");
                return false;
            }

            // Only the head is ever processed, so requests run in arrival order.
            transaction = mReqQueue.get(0);
        }

        boolean isOk = false;
        if (transaction != null) {
            isOk = processTransaction(transaction);
        } else {
            Log.e(TAG, " transaction is null !! ");
        }
        return isOk;
    }

    /**
     * Runs the request only when the network is available and nothing is in flight. It returns
     * true only when process() returns without an exception.
     */
    boolean processTransaction(Transaction transaction) {
        boolean isOk = false;
        Transaction transa = transaction;
        if (transa != null) {
            if (!mNetAvailable) {
                Log.i(TAG, "net work not Available, cancel transaction: " + transa);
            } else {
                try {
                    // The flag and mTransaction are set before processing starts, so requests that
                    // arrive meanwhile are only queued.
                    if (!isProccessing) {
                        isProccessing = true;
                        mTransaction = transa;
                        TransactionConf.logw(TAG,
                                "PROCESSING action : " + decodeAction(transa.getType()));
                        // Attaching first means post is called when this request completes.
                        transa.attach(this);
                        transa.process();
                        isOk = true;
                    } else {
                        Log.i(TAG, "waiting process mTransaction: " + mTransaction);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return isOk;
    }

    /**
     * Maps a transaction type to the broadcast action used for its result.
     */
    public String decodeAction(int type) {
        return Transaction.decodeAction(type);
    }

}
