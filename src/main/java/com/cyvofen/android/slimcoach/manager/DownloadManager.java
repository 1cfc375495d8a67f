/*
 * Downloads one URL to a local file on an AsyncTask. onPreExecute builds an HTTP client with
 * 45-second connect and read timeouts and redirects turned on. doInBackground sends a GET and,
 * only for status 200, streams the body into a freshly recreated file. onPostExecute then reports
 * true or false to the listener. The client is created in onPreExecute and closed at the end of
 * doInBackground, and the response length goes into a static field shared by all instances.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.appstore.updatelib.AndroidHttpClient;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadManager extends AsyncTask<Void, Void, Boolean> {

    private static final int BUFFER_SIZE = 4096;
    private Context mContext;
    private AndroidHttpClient mClient;
    private String mUrl;
    private String mFilePath;
    private DownloadListener mListener;
    /**
     * Static, so it holds the Content-Length of the latest 200 response from any instance. It is
     * negative when the server sends no length, and 0 until some download gets a 200.
     */
    private static long contentSize = 0;

    public static long getContentSize() {
        return contentSize;
    }

    public DownloadManager(Context context, String url, String filePath) {
        this.mContext = context;
        this.mUrl = url;
        this.mFilePath = filePath;
    }

    /**
     * Runs before doInBackground, which uses mClient and closes it, so the client must be created
     * here.
     */
    @Override
    protected void onPreExecute() {
        //创建http client
        mClient = AndroidHttpClient.newInstance(null, mContext);
        final HttpParams httpParams = mClient.getParams();
        //设置连接超时和 Socket 超时
        HttpConnectionParams.setConnectionTimeout(httpParams, 45 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 45 * 1000);
        HttpClientParams.setRedirecting(httpParams, true);//开启重定向
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        //开启网络请求
        HttpGet request = new HttpGet(mUrl);

        // Stays false for a non-200 status, for any exception, and for a cancel, because the
        // IOException thrown on cancel is caught below.
        boolean result = false;
        //开启http请求，获取数据
        try {
            HttpResponse response = mClient.execute(request);

            final int httpStatusResponse = response.getStatusLine()
                    .getStatusCode();

            if (httpStatusResponse == 200) {
                contentSize = response.getEntity().getContentLength();
                Log.i("DownloadManager", "size = " + contentSize);
                //这里不处理content-type，存储的时候根据url自行处理文件类型
                InputStream in = response.getEntity().getContent();
                FileOutputStream out = null;
                // The inner finally closes the input even if creating or writing the file fails,
                // and then closes the output if it was opened. The exception still reaches the
                // outer catch.
                try {
                    //准备存储下载的文件
                    File file = prepareFile();
                    out = new FileOutputStream(file);
                    //处理下载逻辑
                    handleDownload(in, out);
                } finally {
                    try {
                        in.close();
                    } finally {
                        if (out != null) out.close();
                    }
                }

                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The client is closed after every attempt, so an instance cannot download a second
            // time.
            mClient.close();
        }

        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mListener != null) mListener.onProgressFinished(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
    }

    /**
     * Deletes any existing file and creates the parent directories, so each download starts from
     * an empty file at mFilePath.
     */
    private File prepareFile() throws IOException {
        File file = new File(mFilePath);
        if (file.exists()) {
            //删除已存在的文件
            file.delete();
        }
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private void handleDownload(InputStream in, FileOutputStream out) throws IOException {
        //如果没有取消，继续下载
        byte[] buffer = new byte[BUFFER_SIZE];
        while (true) {
            final int bufferLength = in.read(buffer);
            // Cancellation is checked after each read, so the bytes from the read that sees it are
            // not written.
            if (bufferLength == -1 || isCancelled()) break;
            //写入文件
            out.write(buffer, 0, bufferLength);
            out.flush();
            onProgressUpdate();
        }
        // Throwing here turns a cancel into a failed result, since doInBackground catches the
        // exception and leaves result false.
        if (isCancelled()) {
            onCancelled(false);
            throw new IOException("download cancled");
        }
    }

    @Override
    protected void onCancelled(Boolean result) {
        if (mListener != null) mListener.onProgressCancled();
    }

    public void setDownloadListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * onProgressFinished receives the doInBackground result on the UI thread, and
     * onProgressCancled is reached through onCancelled.
     */
    public interface DownloadListener {
        void onProgressChanged(int percent);

        void onProgressFinished(boolean result);

        void onProgressCancled();
    }

}
