/*
 * Runs the take-or-pick-then-crop flow for an Activity. The host starts the camera or gallery with
 * the public request codes and forwards onActivityResult to processData. It then receives the
 * final Bitmap through the Handler: the message's what is REQUEST_CODE_RESULT, its obj is the
 * bitmap, and its data bundle holds the file path under path. In crop mode the image first goes to
 * the system crop activity, whose result returns under REQUEST_CODE_PHOTO_CROP. If launching the
 * crop fails, the uncropped file is decoded and delivered instead.
 */
package com.cyvofen.android.slimcoach.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.utils.MediaUtils;

import lib.cache.bitmap.utils.ImageUtils;

public class PhotoManager {
	private static final String TAG = "PhotoManager";

    public static final int REQUEST_CODE_PHOTOGRAPH = 10;

    public static final int REQUEST_CODE_GALLERY = 11;

    public static final int REQUEST_CODE_PHOTO_CROP = 12;

    public static final int REQUEST_CODE_RESULT = 100;

    /**
     * Path of the file the camera writes to. It must be set before a REQUEST_CODE_PHOTOGRAPH
     * result arrives, because that branch reads nothing from the result Intent.
     */
    String tempPath = null;

    boolean mCropMode = false;

    /**
     * These default to the device screen size from DeviceConf until setCropSize changes them.
     * sendToTarget also decodes files at this size.
     */
    int width = DeviceConf.getWidth();
    int height = DeviceConf.getHeight();

    Activity mActivity;

	Handler mHandler;

	/**
	 * With a null handler every result is logged and dropped, so set one here or through
	 * setHandler before results arrive.
	 */
	public PhotoManager(Activity ctx, boolean cropMode, Handler handler) {
		mActivity = ctx;
		mCropMode = cropMode;

		mHandler = handler;
	}

	public PhotoManager(Activity ctx) {
		this(ctx, false);
	}

	public PhotoManager(Activity ctx, boolean cropMode) {
		this(ctx, cropMode, null);
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

    public void setCropMode(boolean cropMode) {
        mCropMode = cropMode;
    }

	/**
	 * 设置裁剪后的图片大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setCropSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

    public String getTempPath() {
        return tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * 设置头像
     * @param fileUri
     */
    public void cropAvatar(Uri fileUri) throws Exception
    {
        // Gallery crops use this fixed 140 by 140 output instead of the configured width and
        // height.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("outputX", 140);
        intent.putExtra("outputY", 140);
        cropPhotoZoomBase(fileUri, intent);
    }

    /**
     * 裁剪图像方法实现
     *
     * @param fileUri
     *            文件的Uri
     */
    public void cropPhotoZoom(Uri fileUri) throws Exception
    {
        // 调用系统裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        cropPhotoZoomBase(fileUri, intent);
    }

    public void cropPhotoZoomBase(Uri fileUri, Intent intent) throws Exception
    {
        try
        {
            intent.setDataAndType(fileUri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // return-data makes the crop activity put the cropped Bitmap in the result extras
            // under data, which the REQUEST_CODE_PHOTO_CROP branch reads. The 1 to 1 aspect forces
            // a square.
            intent.putExtra("return-data", true);
            intent.putExtra("noFaceDetection", true);
            mActivity.startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    public void processData(int requestCode, int resultCode, Intent data) {
        SlimLog.d(TAG, "resultCode == " + resultCode + ", requestCode == " + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_PHOTOGRAPH:
                if(resultCode == Activity.RESULT_CANCELED) {
                    Log.d(TAG, "Activity.RESULT_CANCELED !! ");
                } else if (mCropMode) {
                    // The captured file becomes a content Uri for the crop activity. A
                    // SecurityException or any other launch failure falls back to delivering the
                    // raw capture.
                    Uri fileUri = MediaUtils.getMediaUri(mActivity, tempPath);
                    try {
                        cropPhotoZoom(fileUri);
                    } catch (SecurityException e) {
                        sendToTarget(tempPath);
                    } catch (Exception e) {
                        sendToTarget(tempPath);
                        e.printStackTrace();
                    }
                } else {
                    SlimLog.v(TAG, "width = " + width + ", height = " + height
                            + ", tempPath= " + tempPath);
                    if (tempPath != null) {
                        sendToTarget(tempPath);
                    } else {
                        Log.d(TAG, "tempPath is null !! ");
                    }
                }
                break;

            case REQUEST_CODE_GALLERY:
                if (data != null) {
                    Uri fileUri = data.getData();
                    // The file path is resolved before cropping so the fallback can still deliver
                    // the original picture.
                    String path = MediaUtils.getMediaFilePath(mActivity, fileUri);
                    if (mCropMode) {
                        try {
                            cropAvatar(fileUri);
                        } catch (SecurityException e) {
                            sendToTarget(path);
                        } catch (Exception e) {
                            sendToTarget(path);
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            sendToTarget(path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case REQUEST_CODE_PHOTO_CROP:
                if (data != null) {
                    Bundle bundle;
                    if ((bundle = data.getExtras()) != null)
                    {
                        try
                        {
                            //获取返回数据
                            Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                            // The crop result has no file path, so the message carries null under
                            // path.
                            sendToTarget(null, bitmap);
                        }
                        catch(Exception e)
                        {
                            Log.e(TAG, "Exception : " + e);
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Decode errors leave bmp null, and sendToTarget then logs instead of sending.
     */
    void sendToTarget(String path) {
        Bitmap bmp = null;
        try {
            bmp = ImageUtils.getBitmap(path, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sendToTarget(path, bmp);
    }

    void sendToTarget(String path, Bitmap bmp) {
        Message msg;
        if (mHandler != null && bmp != null) {
            msg = mHandler.obtainMessage(REQUEST_CODE_RESULT, bmp);
            msg.getData().putString("path", path);
            msg.sendToTarget();
        } else {
            Log.e(TAG, "sendToTarget failed !! ");
        }
    }

}
