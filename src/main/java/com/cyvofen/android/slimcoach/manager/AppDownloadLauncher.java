/*
 * Starts a download for an app: an http or https URL first starts a service in this app's own
 * package with the app id, then opens the URL with any activity that handles ACTION_VIEW. An empty
 * URL is ignored and any other scheme is only logged.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * APP下载管理类
 */
public class AppDownloadLauncher {
    /**
     * 标签
     */
    private static final String TAG = "PkgManager";

    /**
     * 启动app下载器
     * 同时启动下载服务
     * @param context 上下文
     * @param url     下载的url
     * @param appId   下载的id值
     */
    public static void launch(final Context context,
                              final String url,
                              final int appId) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // 启动下载服务
                Intent intent = new Intent("lib.queue.transaction.service");
                // Limiting the intent to this package keeps the action from resolving to another
                // app's service, and Android rejects implicit service intents from API 21 on.
                intent.setPackage(context.getPackageName());
                intent.putExtra("app_id", appId);
                context.startService(intent);

                // 普通的浏览器打开App下载地址
                final Uri download = Uri.parse(url);
                final Intent browserIntent = new Intent(Intent.ACTION_VIEW, download);
                context.startActivity(browserIntent);
            } else {
                Log.e(TAG, "startDownLoadView end: url is invalid... ");
            }
        }
    }
}
