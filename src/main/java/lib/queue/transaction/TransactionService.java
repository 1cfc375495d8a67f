/*
 * An Android Service that runs network transactions one at a time on a single HandlerThread.
 * onStartCommand checks for a bundle and a network, then posts EVENT_NEW_REQUEST. On the handler
 * thread, handleRequest builds a Transaction and enqueues it, replacing an equivalent queued one,
 * and starts the head of the queue when idle. When a transaction completes, onComplete dispatches
 * its result, removes it, schedules the next after NEXT_DELAY_MS and calls stopSelf with its start
 * id. The result goes to an OnDispatchListener, or else out as a broadcast Intent. The queue list
 * is guarded by synchronized blocks, while processing and currentTransaction are not.
 */
package lib.queue.transaction;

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

import java.util.ArrayList;

import lib.queue.transaction.gson.GsonError;
import lib.queue.transaction.gson.JsonBase;

/**
 * Transaction Service 此服务采用单一线程模式(通过服务中的looper实例化的handler开启一个后台线程)
 * 监听一个网络请求事件队列, 重复请求的事件会被过滤掉,放入事件队列中如果网络(WiFi或手机网络)不可用,则事件可能会被遗弃
 * 可以通过监听器注册观感请求事件的依序变化情况
 *
 * @see Service
 */
public class TransactionService extends Service implements TransactionCallback {

    /**
     * Gap between the end of one transaction and the start of the next, for example 2000 ms after
     * onComplete.
     */
    public static final int NEXT_DELAY_MS = 2000;

    /** 请求超时(8s) */
    public static final int DEFAULT_TIMEOUT = 8000;

    /**
     * Handled by EventHandler, which clears the queue, cancels the current transaction and quits
     * the looper.
     */
    public static final int EVENT_QUIT = -1;
    /** 添加一个新的需要请求的事件*/
    public static final int EVENT_NEW_REQUEST = 100;
    /** 准备执行下一个事件 */
    public static final int EVENT_NEXT_PROCESS = 101;
    /** 事件超时 */
    public static final int EVENT_TIMEOUT = 102;
    /** 事件结束 */
    public static final int EVENT_FINISH = 103;

    private static final String TAG = "TransactionService";

    /**
     * Set in onCreate and passed to each new Transaction as its context.
     */
    Service service;



    // message handler thread
    private Looper looper;
    private EventHandler handler;

    /**
     * Written by the connectivity receiver, by isNetworkAvailable and by onStartCommand;
     * processTransaction reads it before starting anything.
     */
    private boolean networkAvailable = false;

    IntentFilter intentFilter = new IntentFilter();

    /**
     * Keeps networkAvailable current, reacting only to CONNECTIVITY_ACTION broadcasts.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                networkAvailable = isNetworkAvailable(context);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        service = this;
        // 注册网络变化事件监听
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(networkReceiver, intentFilter);

        // 创建handler用于处理事件时间
        HandlerThread thread = new HandlerThread(TAG);
        // All EventHandler messages run one after another on this single thread, so handleRequest
        // and processNext never overlap with each other.
        thread.start();
        looper = thread.getLooper();
        handler = new EventHandler(looper);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        // The quit message is queued after messages already waiting, so those are handled first;
        // delayed EVENT_NEXT_PROCESS messages that fall due after the looper quits are never
        // delivered.
        handler.sendEmptyMessage(EVENT_QUIT);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind : action == " + intent.getAction());
        // Returning null means binding gives no interface; work arrives only through start
        // intents.
        return null;
    }

    boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isAvailable()) {
            Log.d(TAG, "no net work !!");
            networkAvailable = false;
        } else {
            networkAvailable = true;
        }
        return networkAvailable;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The bundle is read here only to decide whether to go on; handleRequest reads it again
        // from the same intent.
        TransactionBundle bundle = (TransactionBundle) intent.getSerializableExtra("intent_extra_bundle");
        TransactionConfig.logInfo(TAG, "transaction bundle= " + bundle);
        if (bundle == null) {
            Log.e(TAG, "transaction bundle is null , service end!!  ");
        } else {
            networkAvailable = isNetworkAvailable(this);
            // Without a network the request is dropped rather than queued.
            if (!networkAvailable) {
                Log.i(TAG, "net work disable"
                        + "  , service end!!  ");
            } else {
                // The intent is handed to the handler thread, so onStartCommand returns without
                // doing network work.
                sendRequest(startId, intent);
            }
        }

        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }



    /**
     * 接受一个事件
     */
    private void sendRequest(int startId, Intent intent) {
        Message message = handler.obtainMessage(EVENT_NEW_REQUEST);
        // The start id travels with the message and is passed to the Transaction in handleRequest.
        message.arg1 = startId;
        message.obj = intent;
        handler.sendMessage(message);
    }

    /**
     * 事件队列
     */
    ArrayList<Transaction> queue = new ArrayList<Transaction>();
    /**
     * Set to true when a transaction starts and cleared in onComplete or on a start failure; it
     * keeps processTransaction to one running transaction at a time.
     */
    boolean processing = false;
    Transaction currentTransaction;

    @Override
    public void onComplete(BaseTransaction transaction1) {
        // When offline nothing below runs: the transaction stays queued, processing stays true and
        // no next step is scheduled.
        if (RequestTask.isOffline()) {
            return;
        }
        Transaction transaction = (Transaction) transaction1;
        TransactionConfig.logDebug(TAG, "POST: queue size= " + queue.size() + ", transaction: \n" + transaction);
        // The result is dispatched before the transaction's own listener is notified.
        dispatchResult(transaction);
        //handle callback
        transaction.notifyListener();
        // Cleared before the removal so that the delayed EVENT_NEXT_PROCESS can start the next
        // transaction.
        processing = false;
        synchronized (queue) {
            if (queue != null) {
                queue.remove(transaction);
                if (!queue.isEmpty()) {
                    // The next transaction starts later on the handler thread through
                    // EVENT_NEXT_PROCESS, not directly from here.
                    handler.sendEmptyMessageDelayed(EVENT_NEXT_PROCESS, NEXT_DELAY_MS);
                }
            }
            if (transaction != null) {
                // stopSelf(int) stops the service only when this id is its most recent start id,
                // so later pending starts keep it alive.
                stopSelf(transaction.getServiceId());
            }
        }
    }

    public void dispatchResult(Transaction result) {
        //PLEASE return true in the listener to cancel result broadcasting
        OnDispatchListener listener = TransactionConf.getOnDispatchTransactionListener();
        if(listener != null){
            boolean isDone = listener.onDispatch(result.getId(), result);
            if (TransactionConfig.isDebug()) {
                Log.i(TAG, "dispatched transaction: " + result);
            }
            if(isDone){
                Log.w(TAG, "The transaction is dispatched ");
                return;
            }
        }else{
            Log.i(TAG, "OnDispatchListener is null !!");
        }
        Intent intent = new Intent();

        //parse data
        int actionType = -1;//default is unknown value
        String action = null;
        Object data = null;
        TransactionState state = null;

        if (result == null) {
            //failed
            Log.e(TAG, "dispatchResult : result is null !! ");
        } else {
            actionType = result.getActionType();
            action = result.getAction();
            data = result.getResult();
            state = result.getState();
            if (data != null) {
                // Raw strings, or any data when no data type is set, go into the "json" extra.
                if ((data instanceof String || result.getDataType() == null)) {
                    intent.putExtra("json", (String) data);
                } else if (data instanceof JsonBase) {
                    JsonBase rep = (JsonBase) data;
                    GsonError err = rep.getError();
                    // For error code "003", a message naming the url and the request data is built
                    // and logged.
                    if (err != null && "003".equals(err.getCode())) {
                        String errMsg = "Illegal Argument: " + result.getUrl()
                                + ", param data: " + result.getData();
                        Log.e(TAG, "Post error : " + errMsg);
                        // In strict mode this exception propagates out of dispatchResult and
                        // onComplete; otherwise the detail is appended to the error message.
                        if (TransactionConfig.strictMode) {
                            throw new IllegalArgumentException(errMsg);
                        } else {
                            err.setMessage(err.getMessage() + ", " + errMsg);
                        }
                    }
                    intent.putExtra("data", rep);
                    // A failed JsonBase also carries its raw json in the "json" extra.
                    if (!rep.isSuccess()) {
                        intent.putExtra("json", rep.getJson());
                    }
                } else {
                    Log.i(TAG, " unknown result: " + data);
                }
            }
        }
        TransactionConfig.logDebug(TAG, "DIAPATCH: action= " + action + "\n result: " + data);
        // With no action set, the url becomes the broadcast action.
        if(TextUtils.isEmpty(action)){
            action = result.getUrl();
            Log.i(TAG, "action is null,but use url: " + action);
        }
        // send broadcast message to UI
        intent.setAction(action);
        intent.putExtra("id", result.getId());
        intent.putExtra("action_type", result.getActionType());
        intent.putExtra("remark", result.getRemark());
        intent.putExtra("state", state);
        intent.putExtra("intent_extra_bundle", result.getBundle());

        boolean alertEnable  = TransactionConfig.isLoggingOn();
        TransactionConfig.logDebug(TAG, "## transaction result state: " + state+", alertEnable= "+alertEnable);
        if ( state != null && state.getError() != null) {
            //非法的token 或处于其它状态
            String errorCode = state.getError().getCode();
            // With logging on, each configured token equal to the error code triggers one
            // broadcastTokenError call, so duplicate tokens each alert once; exceptions there are
            // swallowed, and the normal broadcast still follows.
            for (String token : TransactionConfig.getTokens()) {
                if (alertEnable && token.equals(errorCode)) {
                    try {
                        Log.e(TAG, "## invalid login token, alert state: "+state);
                        TransactionManager.broadcastTokenError(this, actionType, state);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        sendBroadcast(intent);
    }

    /**
     * 处理一个事件
     *
     * @param intent
     */
    void handleRequest(int startId, Intent intent) {
        TransactionBundle extraBundle = (TransactionBundle) intent
                .getSerializableExtra("intent_extra_bundle");
        if (extraBundle == null) {
            Log.i(TAG, "bundle is null, return failed !! ");
            dispatchResult(null);
        } else {
            Transaction transaction = new Transaction(service, startId, extraBundle);
            // When the transaction has no token, the configured token is read and saved again if
            // it is non-empty; the transaction object itself is not changed here.
            if (TextUtils.isEmpty(transaction.getToken())) {
                String token = TransactionConfig.getToken(this);
                if (!TextUtils.isEmpty(token)) {
                    TransactionConfig.saveToken(this, token);
                }
            }
            enqueueTransaction(transaction);

            TransactionConfig.logDebug(TAG, "isProccessing= " + processing + ", queue size= " + queue.size());
            // Starts at once only when idle; otherwise the new transaction waits until an
            // onComplete schedules EVENT_NEXT_PROCESS.
            if (!processing) {
                boolean isOk = processNext();
                if (!isOk) {
                    Log.e(TAG, "failed transaction action= : " + transaction.getAction()+", url= "+transaction.getUrl());
                }
            } else {
                Log.i(TAG, "processing transaction actionType= " + currentTransaction.getAction());
            }
        }
    }

    /**
     * 移除相同的事件,如相同的事件会被取消处理,并从事件队列中移除
     *
     * @param transaction
     */
    void enqueueTransaction(Transaction transaction) {
        // Only the last equivalent entry is removed, and the new one goes to the end, so a
        // replaced request loses its place: queue [A, B, C] plus a new B' equal to B gives [A, C,
        // B'].
        synchronized (queue) {
            Transaction sameTransaction = null;
            for (Transaction trans : queue) {
                if (trans.isSameRequest(transaction)) {
                    sameTransaction = trans;
                }
            }
            if (sameTransaction != null) {
                Log.i(TAG, " remove Equivalent transaction: " + sameTransaction);
                queue.remove(sameTransaction);
            }
            TransactionConfig.logDebug(TAG, "queue size= " + queue.size() + ", add new : " + transaction);
            queue.add(transaction);
        }
    }

    /**
     * 处理和执行一个事件
     *
     * @return
     */
    boolean processNext() {
        boolean isOk;
        Transaction transaction = null;
        synchronized (queue) {
            if (queue == null || queue.isEmpty()) {
                Log.i(TAG, " queue is null !! ");
                return false;
            } else {
                // The head is read but not removed; removal happens in onComplete or when starting
                // it throws.
                transaction = queue.get(0);
            }
        }
        if (transaction != null) {
            isOk = processTransaction(transaction);
        } else {
            Log.e(TAG, " transaction is null !! ");
            isOk = false;
        }
        return isOk;
    }

    /**
     * 执行请求
     *
     * @param transaction
     */
    boolean processTransaction(Transaction transaction) {
        boolean isOk = false;
        if (transaction != null) {
            // Without a network this returns false, and the transaction stays queued with no next
            // step scheduled.
            if (!networkAvailable) {
                Log.i(TAG, "net work not Available, cancel transaction: " + transaction);
            } else {
                try {
                    if (!processing) {
                        processing = true;
                        currentTransaction = transaction;
                        TransactionConfig.logInfo(TAG, " process transaction : " + transaction);
                        transaction.setListener(this);
                        // If starting throws, processing is reset, the transaction is removed, and
                        // the next one is scheduled after NEXT_DELAY_MS when any remain.
                        transaction.start15();
                        isOk = true;
                    } else {
                        Log.i(TAG, "waiting process mTransaction: " + currentTransaction);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processing = false;
                    synchronized (queue) {
                        queue.remove(transaction);
                        if (!queue.isEmpty()) {
                            handler.sendEmptyMessageDelayed(EVENT_NEXT_PROCESS, NEXT_DELAY_MS);
                        }
                    }
                }
            }
        }
        return isOk;
    }

    final class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_QUIT: {
                    TransactionConfig.logInfo(TAG, "EVENT_QUIT : queue size= " + queue.size());
                    queue.clear();
                    if (currentTransaction != null) {
                        currentTransaction.cancel();
                    }
                    currentTransaction = null;
                    getLooper().quit();
                }
                break;

                // Posted by sendRequest for each accepted start intent.
                case EVENT_NEW_REQUEST: {
                    TransactionConfig.logDebug(TAG, "EVENT_NEW_TRANSACTION_REQUEST queue size== " + queue.size());
                    int startId = msg.arg1;
                    Intent intent = (Intent) msg.obj;
                    handleRequest(startId, intent);

                }
                break;

                // Posted with a NEXT_DELAY_MS delay after a transaction finishes or fails to
                // start.
                case EVENT_NEXT_PROCESS: {
                    TransactionConfig.logDebug(TAG, "EVENT_NEXT_TRANSACTION_PROECSS size== " + queue.size());
                    boolean isOk = processNext();
                    if (!isOk) {
                        Log.e(TAG, "failed next mTransaction  : " + currentTransaction);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }
}
