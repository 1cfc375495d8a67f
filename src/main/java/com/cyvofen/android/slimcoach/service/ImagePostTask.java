/*
 * Uploads one image file to a URL on a new thread and leaves handling of the reply to a subclass.
 * execute keeps the URL only when, after trimming, it starts with "http", and then starts a thread
 * on this Runnable. run refuses to post when the path or the stored URL is empty; otherwise it
 * passes NetTask.postImage's reply to handleResult. By default parseType supplies the UrlParser
 * Gson type for subclasses to use when decoding.
 */
package com.cyvofen.android.slimcoach.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.cyvofen.android.slimcoach.authorization.SlimAuth;
import com.cyvofen.android.slimcoach.bean.UrlParser;

import java.lang.reflect.Type;

import lib.queue.transaction.NetTask;

/**
 * 简介：图片上传异步线程，需要实现处理结果函数实现回调，并指定结果json解析type
 * 
 */
public abstract class ImagePostTask implements Runnable
{
    private static final String TAG = "ImagePostTask";

    public static final int UPLOAD_RESULT = -2;

    /**
     * Stays null, or keeps its earlier value, when execute gets an empty or non-http URL; if it is
     * still null, run logs an error and stops.
     */
    public String mUrl = null;

    Context mContext;

    String imagePath;

    NetTask task = null;

    public ImagePostTask(Context context, String path)
    {
        mContext = context;
        imagePath = path;
        // The NetTask and its header are built once here and reused by every execute.
        task = new NetTask(mContext, SlimAuth.getHttpHeader(mContext));
    }

    public void setImagePath(String str)
    {
        imagePath = str;
    }

    public void execute(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            if (url.trim().startsWith("http"))
            {
                mUrl = url;
            }
        }
        // The thread starts even when the URL was rejected; run then returns without calling
        // handleResult, so the subclass gets no callback.
        new Thread(this).start();
    }

    public void run()
    {
        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(mUrl))
        {
            Log.e(TAG, "invalid url = " + mUrl + ", imagePath= " + imagePath);
            return;
        }
        String result = task.postImage(mUrl, imagePath);

        handleResult(result);
    }

    /**
     * 处理结果，在子线程中执行结果解析，解析结果可以根据需要放入Message中或以参数形式呈现给用户。
     * 
     * @param result
     * @return void
     */
    public abstract void handleResult(String result);

    /**
     * 返回解析参数type
     * 
     * @return Type
     */
    public Type parseType()
    {
        return new TypeToken<UrlParser>()
        {
        }.getType();
    }
}
