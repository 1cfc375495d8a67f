/*
 * Uploads one image file to a URL on a newly started thread and hands the upload's returned string
 * to a subclass through onUploadFinished. The GetApi uploader is built in the constructor with the
 * given headers and reused by run.
 */
package app.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import lib.queue.transaction.GetApi;

public abstract class ImagePostTask implements Runnable {


    private static final String TAG = "ImagePostTask";
    private String imagePath = null;
    private GetApi uploader = null;
    private String postUrl;


    public ImagePostTask(Context context, String postUrl, String filePath, Map<String, String> headers) {
        this.imagePath = filePath;
        this.postUrl = postUrl;
        this.uploader = new GetApi(context, headers);
    }


    /**
     * Each call starts another thread, so calling it twice uploads the file twice.
     */
    public void execute() {
        Thread mThread = new Thread(this);
        mThread.start();
    }

    public void startUpload() {
        execute();
    }


    @Override
    public void run() {
        // With an empty URL or path nothing is uploaded and onUploadFinished is never called.
        if (!TextUtils.isEmpty(postUrl) && !TextUtils.isEmpty(imagePath)) {
            onUploadFinished(uploader.uploadImage(imagePath, postUrl));
        }
    }


    /**
     * When the task is launched through execute(), this runs on the worker thread rather than the UI
     * thread.
     */
    public abstract void onUploadFinished(String url);
}
