/*
 * Checks for a newer app version through the UMeng update agent and, when one exists, lets the
 * user pick one of three install routes: UMeng's own update dialog, the 360 assistant via
 * UpdateAppManager, or the market app via UpdatePluManager. Each checkUpdate overload does nothing
 * unless PkgConf.getUpdateEnabled() is true, starts UmengUpdateAgent.update, and may register a
 * listener. That listener either sends the result to a caller's Handler as a Message or passes it
 * to processUpdateInfo, where status 0 opens selectDownloadMode. The 360 and market routes hand
 * off to the installed store, or else download its APK through UpdateDownload under a cancelable
 * progress dialog and install it with PkgConf; the shared instance holds the two download target
 * paths that these callbacks read.
 */
package com.cyvofen.android.slimcoach.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;

import com.hiapk.market.updatesdk.UpdatePluManager;
import com.qihoo.appstore.updatelib.AppInfo;
import com.qihoo.appstore.updatelib.UpdateAppManager;
import com.qihoo.appstore.updatelib.UpdateDownload;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PkgConf;
import com.cyvofen.android.slimcoach.net.NetWork;

/**
 * 版本更新管理器类
 */
public class UpdateManager {

    /**
     * Passed to UpdateAppManager.init each time the user picks the 360 route in
     * selectDownloadMode.
     */
    public final static int QIHOO_360_CHANNEL = 430972;

    private final static String TAG = UpdateManager.class.getSimpleName();

    /**
     * 更新检查结果的消息码
     */
    public final static int CHECK_UPDATE_RESULT_CODE = 0;

    /**
     * Created when the class loads, so the constructor's UMeng setup runs then and every caller of
     * getInstance shares the path fields below.
     */
    private static UpdateManager mInstance = new UpdateManager();
    /**
     * Default target for the downloaded 360 store APK on external storage; showUpdateDialog
     * overwrites it with a cache-directory path when no SD card is mounted, and that new value
     * stays on this shared instance for later downloads.
     */
    private String mAppFilePath = Environment.getExternalStorageDirectory().getPath() + "/360appstore.apk";
    /**
     * Null until downloadHiMarket assigns it before starting a download; its completion callback
     * reads it again to fix permissions and install.
     */
    private String mHiFilePath = null;

    /**
     * Only checkUpdate(Context, boolean) passes this to setUpdateOnlyWifi; the other overloads
     * leave the agent's Wi-Fi setting as it is.
     */
    boolean isUpdateOnlyWifi = true; // 默认只在wifi下更新

    private UpdateManager() {
        UmengUpdateAgent.setUpdateCheckConfig(false); // UMeng升级反馈配置
    }

    public static UpdateManager getInstance() {
        // mInstance is assigned when the class loads, so this returns the shared instance.
        return mInstance == null ? new UpdateManager() : mInstance;
    }

    /**
     * 用手机默认UMeng更新
     */
    public void checkUpdate(Context context) {
        // requestInfo true routes the result to processUpdateInfo with showToast false, so only
        // status 0 (an update exists) produces visible UI.
        checkUpdate(context, true);
    }

    /**
     * 检查版本更新，从开发者服务器获取
     *
     * @param context   会话上下文对象
     * @param handler   外部传递的消息处理句柄
     * @param resultCod 更新检查返回码
     */
    public void checkUpdate(final Context context, final Handler handler, final int resultCod) {
        // obtainMessage binds what to resultCod and target to handler; a null handler throws here,
        // and the catch below swallows it, so no check is started.
        if (PkgConf.getUpdateEnabled()) {
            try {
                final Message msg = handler.obtainMessage(resultCod);
                // With both flags false, UMeng shows no popup and processUpdateInfo is skipped;
                // the caller's handler gets arg1 = status and obj = the UpdateResponse.
                checkUpdate(context, msg, false, false); // 不自动弹出窗口，不手动显示
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查版本更新，从开发者服务器获取
     *
     * @param context     会话上下文对象
     * @param requestInfo 是否需要更新信息
     */
    public void checkUpdate(final Context context, boolean requestInfo) {
        if (PkgConf.getUpdateEnabled()) {
            try {
                // isUpdateOnlyWifi defaults to true, so on mobile data the result can come back as
                // status 2 (no Wi-Fi).
                UmengUpdateAgent.setUpdateOnlyWifi(isUpdateOnlyWifi);
                // UMeng升级会自动获取服务器接口
                UmengUpdateAgent.update(context);
                // When requestInfo is false, neither the agent's auto-popup flag nor its listener
                // is changed by this call.
                if (requestInfo) {
                    // 不显示UMeng升级监听器弹出的消息
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    // UMeng升级监听器返回
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                            // showToast is false here, so no-update, no-Wi-Fi and timeout results
                            // stay silent.
                            processUpdateInfo(context, updateStatus, updateInfo, false);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查版本更新，从开发者服务器获取
     *
     * @param context     会话上下文对象
     * @param requestInfo 是否需要更新信息
     * @param handler     外部传递的消息处理句柄
     */
    public void checkUpdate(final Context context, boolean requestInfo, final Handler handler) {
        // Unlike the two-argument overload, this one does not apply isUpdateOnlyWifi before
        // starting the check.
        if (PkgConf.getUpdateEnabled()) {
            try {
                UmengUpdateAgent.update(context);
                if (requestInfo) {
                    // 不显示UMeng升级监听器弹出的消息
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    // UMeng升级监听器返回
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                            try {
                                if (handler != null) {
                                    // Each callback obtains a fresh Message with what =
                                    // CHECK_UPDATE_RESULT_CODE, arg1 = status and obj = the
                                    // UpdateResponse; a null handler simply drops the result.
                                    Message msg = handler.obtainMessage(CHECK_UPDATE_RESULT_CODE);
                                    msg.arg1 = updateStatus;
                                    msg.obj = updateInfo;
                                    msg.sendToTarget();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查版本更新，从开发者服务器获取
     *
     * @param context           会话上下文对象
     * @param message           外部传递的消息句柄
     * @param isUpdateAutoPopup 是否自动弹出更新窗口
     * @param showUpdate        是否手工显示UI窗口
     */
    public void checkUpdate(final Context context, final Message message,
                            final boolean isUpdateAutoPopup, final boolean showUpdate) {
        try {
            // A null message makes the whole call do nothing: no check is started and no listener
            // is registered.
            if (message != null && PkgConf.getUpdateEnabled()) {
                // UMeng监听器
                UmengUpdateListener listner = new UmengUpdateListener() {
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                        try {
                            // 外部传递的消息
                            if (message != null) {
                                // arg1 carries the raw status that processUpdateInfo interprets (0
                                // update, 1 none, 2 no Wi-Fi, 3 timeout), and obj carries the
                                // UpdateResponse for the receiver.
                                message.arg1 = updateStatus;
                                message.obj = updateInfo;
                                message.sendToTarget();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // UMeng主动显示窗口提供更新
                        if (showUpdate) {
                            // showToast is true on this path, so unlike the requestInfo overloads,
                            // the user also sees toasts for no update, no Wi-Fi and timeout.
                            processUpdateInfo(context, updateStatus, updateInfo, true);
                        }
                    }
                };
                // UMeng升级
                UmengUpdateAgent.update(context);
                // 是否设置自动弹出窗口
                UmengUpdateAgent.setUpdateAutoPopup(isUpdateAutoPopup);
                UmengUpdateAgent.setUpdateListener(listner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析更新信息并处理
     *
     * @param context      会话上下文对象
     * @param updateStatus 更新包返回码
     * @param updateInfo   更新信息对象
     * @param showToast    是否弹出提示信息
     */
    void processUpdateInfo(final Context context, int updateStatus,
                           final UpdateResponse updateInfo, boolean showToast) {
        // Only status 0 opens UI unconditionally; statuses 1 to 3 show a toast only when showToast
        // is set, and any other value is ignored.
        switch (updateStatus) {
            case 0: // 更新包有更新
                selectDownloadMode(context, updateInfo);
                break;
            case 1: // 没有更新
                if (showToast) {
                    ToastManager.show(context, R.string.update_no);
                }
                break;
            case 2: // 没有WIFI网络
                if (showToast) {
                    ToastManager.show(context, R.string.update_only_wifi);
                }
                break;
            case 3: // 超时
                if (showToast) {
                    ToastManager.show(context, R.string.connect_timeout);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The index of the tapped item (which) picks the route, so the order of the items array must
     * match the switch cases.
     */
    void selectDownloadMode(final Context context, final UpdateResponse response) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.find_new_version));
        builder.setIcon(R.drawable.icon);

        // Index 0 is the UMeng dialog, 1 the 360 assistant and 2 the market; reordering these
        // strings without the switch would send users down the wrong route.
        final String[] items = new String[]{
                context.getString(R.string.official_website_update), // 官网
                context.getString(R.string.qihoo_360_update), // 360手机助手
                context.getString(R.string.hiapk_update), // 安卓市场
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: // 官网
                        // Hands the UpdateResponse from the check to UMeng's own update dialog,
                        // then records the "umeng_update" analytics event.
                        UmengUpdateAgent.showUpdateDialog(context, response);
                        MobclickAgent.onEvent(context, "umeng_update");
                        break;
                    case 1: // 360手机助手
                        // init runs on every selection, just before showQihooUpdateDialog calls
                        // UpdateAppManager.getAppInfo.
                        UpdateAppManager.getInstance().init(QIHOO_360_CHANNEL);
                        showQihooUpdateDialog(context);
                        break;
                    case 2: // 安卓市场
                        // UpdatePluManager is initialized with the context before
                        // showHiUpdateDialog queries it.
                        UpdatePluManager.initialize(context);
                        showHiUpdateDialog(context);
                        break;
                    default:
                        break;
                }
            }
        });

        builder.create().show();
    }

    protected void showHiUpdateDialog(final Context context) {
        // If the market app is installed, it shows its own update detail; otherwise its APK is
        // downloaded from the URL given by getMarketPhoDownLoadPach.
        if (UpdatePluManager.checkMarketInstalled()) {
            UpdatePluManager.showAppUpdateDetail();
            MobclickAgent.onEvent(context, "hiapk_update");
        } else {
            String path = UpdatePluManager.getMarketPhoDownLoadPach();
            downloadHiMarket(context, path);
        }
    }

    @SuppressLint("SdCardPath")
    private void downloadHiMarket(final Context context, String url) {
        // Both branches save to the app's cache directory; the missing SD card only adds a toast.
        if (!DeviceConf.isSDcardMounted()) {
            mHiFilePath = context.getCacheDir() + "/anzhuoshichang.apk";
            ToastManager.show(context, R.string.no_sdcard_save_in_memory);
        } else {
            mHiFilePath = context.getCacheDir() + "/anzhuoshichang.apk";
        }

        // The bar runs from 0 to 100 using the percent passed to onProgressChanged; touching
        // outside does not close it, so only Cancel, Back or a dismiss ends it.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.download_hiapk_market));
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);

        UpdateDownload.DownloadListener listener = new UpdateDownload.DownloadListener() {
            @Override
            public void onProgressFinished(boolean successful) {
                // Dismissing here also fires the dismiss listener set below, which calls
                // download.cancel(true).
                dialog.dismiss();
                if (successful) {// 安装新的apk包
                    // 将APK文件变成全局读写
                    PkgConf.changeFileModel(mHiFilePath);
                    MobclickAgent.onEvent(context, "hiapk_update");
                    PkgConf.installApp(context, mHiFilePath);
                }
            }

            @Override
            public void onProgressChanged(int percent) {
                dialog.setProgress(percent);
            }

            @Override
            public void onProgressCancled() {
            }
        };

        // The download starts before the cancel button and dismiss listener are attached and
        // before the dialog is shown; the listeners capture this final reference.
        final UpdateDownload download = new UpdateDownload(context, url, mHiFilePath);
        download.setDownloadListener(listener);
        download.execute();

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping Cancel also closes the dialog, so the dismiss listener calls
                        // cancel(true) a second time.
                        download.cancel(true);
                    }
                });

        // Any dismissal, including the one in onProgressFinished, stops the download.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                download.cancel(true);
            }
        });

        dialog.show();
    }

    protected void showQihooUpdateDialog(final Context context) {
        // Both a network connection and a mounted SD card are needed; otherwise only a toast is
        // shown. The later cache-directory fallback in showUpdateDialog is reached only past this
        // check.
        if (NetWork.checkConnected(context)
                && DeviceConf.isSDcardMounted()) {

            final ProgressDialog dialog = new ProgressDialog(context);
            dialog.setMessage(context.getString(R.string.checking));

            // onPreExecute and onPostExecute run on the UI thread and show or dismiss the dialog
            // there, while getAppInfo runs off it in doInBackground.
            new AsyncTask<Void, Void, AppInfo>() {
                @Override
                protected void onPreExecute() {
                    dialog.show();
                };

                @Override
                protected AppInfo doInBackground(Void... params) {
                    return UpdateAppManager.getAppInfo(context);
                }

                @Override
                protected void onPostExecute(AppInfo result) {
                    dialog.dismiss();
                    // A null result means the lookup failed, newVersion false means the app is
                    // already current, and only otherwise are the update details shown.
                    if (result == null) {
                        ToastManager.show(context, R.string.check_update_failed);
                    } else if (result.newVersion == false) {
                        ToastManager.show(context, R.string.updated_latest_ver);
                    } else {
                        showUpdateDialog(result, context);
                    }
                }
            }.execute();
        } else {
            ToastManager.show(context, R.string.check_network_or_sdcard_error);
        }
    }

    private void showUpdateDialog(final AppInfo result, final Context context) {
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        // The title appends versioName to the tips text; the positive label switches to the
        // traffic-saving text when saveUpdate is true.
        build.setTitle(context.getString(R.string.version_update_tips) + result.versioName);
        String s = context.getString(R.string.high_speed_update);
        if (result.saveUpdate) {
            s = context.getString(R.string.provincial_traffic_updates);
        }
        build.setNegativeButton(context.getString(R.string.cancel), null);
        build.setPositiveButton(s, null);
        build.setMessage(context.getString(R.string.update_content)
                + result.updateTxt + "\n");

        final AlertDialog alertDialog = build.show();
        // getButton returns the button only after show(). Replacing its View click listener stops
        // the dialog from closing on tap, so the offline branch can return and leave the dialog
        // open.
        Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the store installed, its APK is downloaded; with it installed,
                // startAppStoreToUpdate is called with this app's package name.
                if (!UpdateAppManager.appstoreInstalled(context)) {
                    String url = UpdateAppManager.getInstance().getAppStoreDownloadUrl();
                    if (NetWork.checkConnected(context)) {
                        if (!DeviceConf.isSDcardMounted()) {
                            // The cache path replaces the field on the shared instance and is kept
                            // for later downloads.
                            mAppFilePath = context.getCacheDir() + "/360appstore.apk";
                            ToastManager.show(context, R.string.no_sdcard_save_in_memory);
                        }
                        MobclickAgent.onEvent(context, "qihoo_update");
                        downLoadAppstore(url, mAppFilePath, context);
                    } else {
                        ToastManager.show(context, R.string.check_update_failed);
                        // Returning here skips the dismiss below, so the user can retry from the
                        // same dialog.
                        return;
                    }
                } else {
                    MobclickAgent.onEvent(context, "qihoo_update");
                    UpdateAppManager.startAppStoreToUpdate(context, v.getContext()
                            .getPackageName(), true);
                }
                alertDialog.dismiss();
            }
        });

    }

    /**
     * When path is a directory ending in "/", the file name guessed from the URL is appended; for
     * example, a URL whose last segment is store.apk yields path + "store.apk".
     */
    protected void downLoadAppstore(final String url, String path, final Context context) {
        if (path.endsWith("/")) {
            String fileName = URLUtil.guessFileName(url, null, null);
            path += fileName;
        }
        final String filePath = path;
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(context.getString(R.string.download_qihoo_moblie_assistant));
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCanceledOnTouchOutside(false);

        UpdateDownload.DownloadListener listener = new UpdateDownload.DownloadListener() {
            @Override
            public void onProgressFinished(boolean successful) {
                dialog.dismiss();
                if (successful) {// 安装新的apk包
                    // The permission change applies only when the target is mAppFilePath and no SD
                    // card is mounted, which is the cache-directory case; a file on external
                    // storage is installed as it is. mAppFilePath is read when the download
                    // finishes, not when it starts.
                    if (filePath.endsWith(mAppFilePath) && !DeviceConf.isSDcardMounted()) {
                        // 将APK文件变成全局读写
                        PkgConf.changeFileModel(mAppFilePath);
                    }
                    PkgConf.installApp(context, filePath);
                }
            }

            @Override
            public void onProgressChanged(int percent) {
                dialog.setProgress(percent);
            }

            @Override
            public void onProgressCancled() {
            }
        };

        // The cancel and dismiss wiring below mirrors downloadHiMarket, so closing the dialog in
        // any way stops this download.
        final UpdateDownload download = new UpdateDownload(context, url, filePath);
        download.setDownloadListener(listener);
        download.execute();

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download.cancel(true);
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                download.cancel(true);
            }
        });

        dialog.show();
    }
}
