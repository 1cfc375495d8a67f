/*
 * Runs queued data-sync network transactions one at a time on a private HandlerThread.
 * Transactions arrive as a serialised extra in a start Intent or as DATA_SYNC_REQUEST_CODE
 * messages from a bound client through the Messenger. Both paths go through launchTransaction to
 * ServiceHandler, which appends the transaction to the shared processings list and starts it if it
 * is at the head. NetManager runs it asynchronously and calls onPost, which lets DataSyncManager
 * judge the result, removes the transaction and replies to the last client Messenger. onPost then
 * schedules the next transaction after a delay, or stops the service when the list is empty. Every
 * change to processings is made while synchronized on the list.
 */
package com.cyvofen.android.slimcoach.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.syviza.interfaces.NetObserver;
import com.syviza.log.SlimLog;
import com.syviza.manager.NetManager;
import com.cyvofen.android.slimcoach.bean.NetTransaction;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.util.ArrayList;
import java.util.List;

import lib.queue.transaction.QueueResponce;

/**
 * 简介：数据上传与下载同步服务
 * 
 */
public class DataSyncService extends Service implements NetObserver
{

    private static final String TAG = "DataSyncService";

    public static final String DATA_SYNC_ACTION = "com.cyvofen.slimcoach.DATA_SYNC_ACTION"; // 数据同步行为定义

    /**
     * Used as the what for incoming client requests and also for the replies sent back through
     * mReplyMessenger.
     */
    public static final int DATA_SYNC_REQUEST_CODE = 1001; // 数据同步request code 数值

    boolean debug = SlimLog.isDebugMode();

    /** extra name for the extra in the intent */
    public static final String DATA_EXTRA = "data_extra";

    private ServiceHandler mHandler;

    private Looper mServiceLooper;

    public static final int EVENT_NEW_TRANSACTION_REQUEST = 1;

    public static final int EVENT_NEXT_TRANSACTION_PROECSS = 2;

    public static final int EVENT_QUIT = -1;

    /**
     * Timeout value handed to NetManager.excuteNetAsync with each transaction.
     */
    public static final int TIMEOUT = 500;

    /**
     * Delay in milliseconds between one transaction's onPost and the start of the next, so each
     * queued transaction starts 1000 ms after the previous one finishes.
     */
    public static final int INTERVAL_TIME = 1 * 1000;

    List<NetTransaction> processings = new ArrayList<NetTransaction>();

    /**
     * Refreshed by connectivity broadcasts and at each start command; only onStartCommand reads
     * it.
     */
    private boolean mNetAvailable = false;

    IntentFilter mFilter = new IntentFilter();

    /**
     * Set by processFirstTransaction to the head of the list, or to null when the list is empty;
     * onPost removes exactly this object.
     */
    NetTransaction transaction;

    /**
     * 通过broadcast 监听网络状态
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
            {
                mNetAvailable = NetWork.isConnected(context);
            }
        }
    };

    private Messenger mReplyMessenger = null; // 回复消息messenger，客户端传来的action
                                              // handler

    private final Messenger mMessenger = new Messenger(new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {

            // Each incoming message replaces the reply target, so replies for all queued
            // transactions go to the most recent sender, and a message without replyTo clears it.
            mReplyMessenger = msg.replyTo;
            if (debug)
            {
                Log.d(TAG, "received what= " + msg.what + ", obj: " + msg.obj);
            }
            switch (msg.what)
            {
                case DATA_SYNC_REQUEST_CODE:
                {
                    // This Handler was created on the thread that built the service, so the work
                    // is passed to ServiceHandler's thread instead of being run here.
                    NetTransaction transaction = (NetTransaction) msg.obj;
                    launchTransaction(transaction);
                }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    });

    public void sendReplyMessage(int typeId, boolean isSuccess)
    {

        if (mReplyMessenger != null)
        {
            try
            {
                int size = processings.size();
                if (debug)
                {
                    Log.d(TAG, "sendReplyMessage typeId= " + DataSyncManager.decodeType(typeId)
                            + ", size= " + size);
                }

                // arg1 carries the finished transaction's type, arg2 the number of transactions
                // still queued after its removal, and obj the success flag.
                Message msg = Message.obtain(null, DATA_SYNC_REQUEST_CODE, typeId, size);
                msg.obj = isSuccess;
                mReplyMessenger.send(msg);
            }
            catch (RemoteException e)
            {
                Log.e(TAG, "sendReplyMessage RemoteException: " + e);
                e.printStackTrace();
            }
        }
        else
        {
            Log.e(TAG, "mReplyMessenger is null !! ");
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.d(TAG, "onBind " + TAG + " !! ");
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
        // Transactions are queued and started on this background thread rather than on the main
        // thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mServiceLooper = thread.getLooper();
        mHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(mReceiver);
        // Quitting the looper drops the messages still pending in it, including a delayed
        // next-transaction event.
        mServiceLooper.quit();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        mNetAvailable = NetWork.isConnected(this);
        // Without a network the start request is ignored and the Intent's transaction is dropped
        // rather than queued for later.
        if (!mNetAvailable)
        {
            Log.i(TAG, "net work disable  , service end!!  ");
            return START_NOT_STICKY;
        }

        NetTransaction transaction = (NetTransaction) intent.getSerializableExtra(DATA_EXTRA);
        // The start id lets onPost call stopSelf(startId) for this particular start.
        transaction.setServiceId(startId);

        launchTransaction(transaction);
        if (debug)
        {
            Log.d(TAG, "received transaction: " + transaction);
        }

        return START_NOT_STICKY;
    }

    private void launchTransaction(NetTransaction transaction)
    {
        if (debug)
        {
            Log.i(TAG, "launching transaction: " + transaction);
        }
        // Every transaction, from either entry path, is passed to ServiceHandler so that additions
        // to processings happen on one thread.
        Message msg = mHandler.obtainMessage(EVENT_NEW_TRANSACTION_REQUEST);
        msg.obj = transaction;
        mHandler.sendMessage(msg);
    }

    private void processFirstTransaction()
    {
        synchronized (processings)
        {
            // Only the head is sent, and it stays in the list until onPost removes it, so a list
            // size of 1 after an add means nothing else was in flight.
            transaction = processings.isEmpty() ? null : processings.get(0);
            if (transaction != null)
            {
                NetManager.excuteNetAsync(this, transaction, this, TIMEOUT);
            }
            else
            {
                Log.w(TAG, "The transaction queue is empty, quit service ! ");
                // An empty queue makes ServiceHandler quit the looper and stop the service.
                mHandler.sendEmptyMessage(EVENT_QUIT);
            }
        }
    }

    @Override
    public void onPost(int typeId, QueueResponce res, Throwable e, Object obj)
    {

        // DataSyncManager decides whether the response counts as success; a failure is logged, but
        // the transaction is still removed and not retried.
        boolean isSuccess = DataSyncManager.get().dispatchResult(typeId, res, e, obj);

        if (!isSuccess)
        {
            SlimLog.e(TAG, "onPost typeId: " + DataSyncManager.decodeType(typeId)
                    + ", \n QueueResponce: " + res + ", remark obj: " + obj + ", \n Success= " + isSuccess
                    + ", transaction: " + transaction);
        }

        synchronized (processings)
        {
            processings.remove(transaction);
            sendReplyMessage(typeId, isSuccess);

            if (!processings.isEmpty())
            {// to post next transaction
                mHandler.sendEmptyMessageDelayed(EVENT_NEXT_TRANSACTION_PROECSS, INTERVAL_TIME);
            }
            else
            {// end Service
                // A transaction whose serviceId is -1 does not stop the service here.
                // stopSelf(int) stops the service only if that id belongs to the most recent
                // start.
                if (transaction != null && transaction.getServiceId() != -1)
                {
                    stopSelf(transaction.getServiceId());
                }
            }
        }
    }

    private final class ServiceHandler extends Handler
    {

        public ServiceHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case EVENT_QUIT:
                {
                    if (debug)
                    {
                        Log.d(TAG, "EVENT_QUIT queue size=" + processings.size());
                    }
                    // Ends the handler thread before the service is stopped.
                    mServiceLooper.quit();
                    stopSelf();
                }
                break;
                case EVENT_NEW_TRANSACTION_REQUEST:
                {
                    NetTransaction param = (NetTransaction) msg.obj;
                    boolean head;
                    synchronized (processings)
                    {
                        processings.add(param);
                        // True only when the list was empty before this add, meaning no
                        // transaction is waiting for onPost.
                        head = processings.size() == 1;
                        if (debug)
                        {
                            Log.d(TAG, "EVENT_NEW_TRANSACTION_REQUEST queue size= " + processings.size());
                        }
                    }
                    // a transaction queued behind others is sent when those are done (onPost)
                    if (head)
                        processFirstTransaction();// query it
                }
                break;
                case EVENT_NEXT_TRANSACTION_PROECSS:
                {
                    if (debug)
                    {
                        Log.d(TAG, "EVENT_NEXT_TRANSACTION_PROECSS queue size= " + processings.size());
                    }
                    // An empty queue makes this event do nothing.
                    if (!processings.isEmpty())
                    {
                        processFirstTransaction();
                    }
                }
                break;
            }
        }
    }

}
