/*
 * Application subclass that keeps process-wide static state (the running instance, a toast message
 * handler, cached image managers) and starts the app's libraries. A static initializer routes the
 * push SDK's logging to logcat before any instance exists. onCreate records the instance first,
 * then moves the toast handler to the main looper and initializes HTTP timeouts, the database and
 * XML stores, the bitmap cache, transaction dispatch, push and AppRoot. Most static helpers go
 * through sApp, so calling them before onCreate has run throws a NullPointerException.
 */
package com.cyvofen.android.slimcoach;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.syviza.manager.NetActionManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Constants;
import com.xiaomi.mipush.sdk.Logger;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.DBManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.manager.XiaoMiPushManager;

import java.lang.reflect.Type;

import lib.cache.bitmap.CacheBitmapSDK;
import lib.cache.bitmap.IconManager;
import lib.cache.bitmap.ImageManager;
import lib.queue.transaction.HttpApi;
import lib.queue.transaction.OnDispatchListener;
import lib.queue.transaction.Transaction;
import lib.queue.transaction.TransactionConf;

public class SlimApp extends Application {
    private static final String TAG = "SlimApp";
    static SlimApp sApp = null;
    static boolean exit = false;
    public static boolean isInitDB = false;
    public static final String PREF_CACHE_DIR = "/slim/image/cache";
    public static final int REQUEST_NET_TIMEOUT = 10000; //10s超时

    public static final int TOAST_MSG = 8;

    /**
     * onCreate replaces this handler with a main-looper Handler that forwards its messages to this
     * switch, so TOAST_MSG messages are handled before and after that replacement.
     */
    private static Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TOAST_MSG:
                    // The cast assumes the sender put a String in obj; any other object type
                    // throws ClassCastException here.
                    final String msgText = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgText)) {
                        // Re-posts to sHandler rather than showing directly, so the toast appears
                        // on a later pass of the handler's looper.
                        postToastMsg(msgText);
                    } else {
                        Log.w(TAG, "Toast msgText is null !! ");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    static IconManager iconManager;
    static ImageManager imageManager;
    public static int INVALID_UID = -1;

    static {
        Constants.useOfficial();
        // Forwards every push SDK log call, with or without a throwable, to logcat at debug level
        // under this class's TAG.
        LoggerInterface newLogger = new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                Log.d(TAG, "" + tag);
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }
        };
        Logger.setLogger(newLogger);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sApp = this;
        // The original handler is captured before sHandler is overwritten, so the new main-looper
        // handler can delegate to its switch.
        final Handler toastHandler = sHandler;
        sHandler = new Handler(getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                toastHandler.handleMessage(msg);
                // Returning true marks the message as handled, so the Handler's own handleMessage
                // is not called after the delegate.
                return true;
            }
        });

        // 加入Http api的超时特性
        HttpApi.setPrefTimeout(this, REQUEST_NET_TIMEOUT);

        initData();

        initManager(this);

        // The listener calls getContext, which relies on sApp having been assigned at the start of
        // onCreate.
        initOnDispatchTransactionListener();

        XiaoMiPushManager.getIntance().init(this);

        // 新版界面（ui/view）的初始化
        AppRoot.init(this);
    }

    /**
     * 设置队列事务的自定义分发支持
     */
    public static void initOnDispatchTransactionListener() {
        TransactionConf.setOnDispatchTransactionListener(new OnDispatchListener() {
            @Override
            public boolean onDispatch(int status, Transaction trans) {
                return NetActionManager.dispatchResult(getContext(), trans);
            }
        });
    }

    public static SlimApp getApp() {
        return sApp;
    }


    public static Handler getHandler() {
        return sHandler;
    }

    /**
     * The caller sets obj to the message text and sends it; null or empty text only logs a warning
     * instead of showing a toast.
     */
    public static Message getToastHandlerMsg() {
        return sHandler.obtainMessage(TOAST_MSG);
    }

    public static void postToastMsg(final String msgText) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastManager.show(getContext(), msgText);
            }
        });
    }

    /**
     * Replacing the handler redirects every later toastMsg, postToastMsg and getToastHandlerMsg
     * call to the new handler.
     */
    public static void setsHandler(Handler sHandler) {
        SlimApp.sHandler = sHandler;
    }


    public static boolean isExit() {
        return exit;
    }

    public static void setExit(boolean exit) {
        SlimApp.exit = exit;
    }


    public static Context getContext() {
        return sApp.getApplicationContext();
    }

    /**
     * Falls back to "1.0" when the package lookup throws NameNotFoundException; otherwise returns
     * the installed versionName.
     */
    public static String getVersion() {
        String version = "1.0";

        PackageManager packageManager = sApp.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(sApp.getPackageName(), 0);
            if (packInfo != null)
                version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersion NameNotFoundException: " + e);
            e.printStackTrace();
        }
        return version;
    }


    /**
     * The static isInitDB flag makes DB and XML init run once per process even if initData is
     * called again; the check is not synchronized.
     */
    public void initData() {

        if (!isInitDB) {
            DBManager.init();
            XMLManager.init();
            isInitDB = true;
        }
    }

    public void initManager(Context context) {
        CacheBitmapSDK.init(getContext());
        CacheBitmapSDK.setPrefCacheDir(PREF_CACHE_DIR);
    }

    public void resetCacheBitmap() {
        CacheBitmapSDK.resetCache();
    }

    /**
     * Cached on first use; if the SDK returns null, the next call asks again.
     */
    public static IconManager getIconManager() {
        if (iconManager == null) {
            iconManager = CacheBitmapSDK.getIconManager();
        }
        return iconManager;
    }

    public static ImageManager getImageManager() {
        if (imageManager == null) {
            imageManager = CacheBitmapSDK.getImageManager();
        }
        return imageManager;
    }

    /**
     * Synchronized on the class, so JSON conversion here runs one call at a time, with a fresh
     * Gson each call.
     */
    public synchronized static String getJson(Object object) {
        Gson gson = new Gson();
        return gson.toJson(object);
    }

    public synchronized static <T> T parseJson(String json, Type type) {
        Gson gson = new Gson();
        return gson.fromJson(json, type);
    }

    /**
     * The id is resolved through the application context; an unknown id throws
     * Resources.NotFoundException before anything is posted.
     */
    public static void toastMsg(int msgId) {
        String msg = getContext().getString(msgId);
        toastMsg(msg);
    }

    /**
     * Posting lets callers on any thread request a toast; unlike the TOAST_MSG path, null or empty
     * text is passed through unchecked.
     */
    public static void toastMsg(final String msg) {
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                ToastManager.show(getContext(), msg);
            }
        });
    }

}
