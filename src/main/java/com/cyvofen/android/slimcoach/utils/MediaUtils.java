/*
 * Starts system activities to take photos or video, record sound, and pick images, video, audio or
 * ringtones. Each one goes through startActivityForResult, so the caller's onActivityResult gets
 * the outcome under the request code that was passed in or fixed here. The class also turns
 * content URIs into file paths and names through FileUtils and maps a file path back to a
 * media-store image URI. It builds the app's image directory paths under DeviceConf's storage
 * path, downloads and saves remote images, and loads images into views through the app's image
 * manager. Callers must check the fixed codes: 10 for the default camera, 13 for video, and 16 and
 * 17 for the ring picker.
 */
package com.cyvofen.android.slimcoach.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.listener.OnSelectListener;
import com.cyvofen.android.slimcoach.exception.AppException;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.MenuItemManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import lib.cache.bitmap.api.BitmapLoadCallback;
import lib.cache.bitmap.utils.ImageUtils;

public class MediaUtils {

    public static final String TAG = "MediaUtils";


    /**
     * Looks up the set_avatar string and hands off to the dialog-based capturePhoto with the same
     * output path and cancel listener.
     */
    public static void captureAvatar(final Activity activity, final String filePath, DialogInterface.OnCancelListener ICancel) {
        String title = activity.getString(R.string.set_avatar);
        capturePhoto(activity, title, filePath, ICancel);
    }

    public static void capturePhoto(final Activity activity, String dlgTitle, final String cameraFilePath, DialogInterface.OnCancelListener ICancel) {
        DialogManager.showPickImgDlg(activity, null, null, cameraFilePath, null,
                11, 10, false, ICancel);
    }

    /**
     * Fetches the photo options from MenuItemManager and passes them to DialogManager's grid menu
     * together with actionSelListener.
     */
    public static void capturePhoto(final Activity activity, String dlgTitle, final OnSelectListener actionSelListener) {
        List<Map<String, Object>> data = MenuItemManager.getPhotoOptions(activity);
        DialogManager.showGridMenuDlg(activity, dlgTitle, data, 2, actionSelListener, null);
    }

    /**
     * The shorter overloads pass size 0, which adds no size extra, and request code 10.
     */
    public static void startCamera(final Activity activity, String filePath) {
        startCamera(activity, filePath, 0);
    }

    public static void startCamera(final Activity activity, String filePath, int size) {
        startCamera(activity, filePath, size, 10);
    }

    public static void startCamera(final Activity activity, String filePath, int size, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes its full image to filePath, so the caller reads the
        // result from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filePath)));
        // size is in kilobytes and is sent in bytes under "_size": 200 becomes 204800. A size of
        // zero or less adds no extra.
        if (size > 0) {
            intent.putExtra("_size", size * 1024);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 开启相机（拍摄录像）
     *
     */
    public static void captureVideo(final Activity activity) {
        // 10 × 60 = 600 seconds of maximum recording time.
        int durationLimit = 10 * 60;
        int maxSize = 100; // 100M
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Quality 0 asks MediaStore for low quality. The size limit is 100 × 1024 × 1024 =
        // 104857600 bytes, passed as a long, and the result arrives under request code 13.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, maxSize * 1024L * 1024L);
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
        activity.startActivityForResult(intent, 13);
    }


    //录音
    public static void recordSound(final Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/amr");
        // Pins the intent to the com.android.soundrecorder component, so startActivityForResult
        // throws ActivityNotFoundException on devices without that recorder.
        intent.setClassName("com.android.soundrecorder", "com.android.soundrecorder.SoundRecorder");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void selectImage(Activity activity, int requestCode) {
        selectMediaByType(activity, "image/*", requestCode);
    }

    /**
     * 选择视频文件
     *
     * @param activity
     */
    public static void selectVideo(Activity activity, int requestCode) {
        selectMediaByType(activity, "video/*", requestCode);
    }

    public static void selectAudio(Activity activity, int requestCode) {
        selectMediaByType(activity, "audio/*", requestCode);
    }

    /**
     * @param activity
     * @param mediaType
     *            audio/*
     *            video/*
     *            image/*
     */
    public static void selectMediaByType(Activity activity, String mediaType, int requestCode) {
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream. Wrapping the
        // intent in a chooser with no title shows the app picker every time instead of a
        // remembered default.
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        it.addCategory(Intent.CATEGORY_OPENABLE);
        it.setType(mediaType);
        Intent wrapperIntent = Intent.createChooser(it, null);
        activity.startActivityForResult(wrapperIntent, requestCode);

    }

    //选择铃声（）
    public static void selectRingtone(Activity activity, int requestCode) {
        // Hides the default and silent entries, leaves out DRM tones and lists every ringtone
        // type. The picked URI comes back in the result under EXTRA_RINGTONE_PICKED_URI.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, activity.getString(R.string.system_ring));
        activity.startActivityForResult(intent, requestCode);
    }

    //铃声选择
    public static void selectRing(final Activity activity) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity);
        // The item order of R.array.select_audio must match the switch below. Position 0 opens the
        // system ringtone picker with code 17, and position 1 opens the audio file picker with
        // code 16.
        String[] items = activity.getResources().getStringArray(R.array.select_audio);

        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:	//选择系统铃声
                        selectRingtone(activity, 17);
                        break;
                    case 1:	//选择本地铃声
                        selectAudio(activity, 16);
                        break;
                    default:
                        break;
                }
            }
        });

        b.create().show();
    }

    /**
     * "_data" is the media-store column that holds the file path; FileUtils.getMediaFileField does
     * the query.
     */
    public static String getMediaFilePath(Activity activity, Uri uri) {
        return FileUtils.getMediaFileField(activity, uri, "_data");
    }

    public static String getMediaFileTitle(Activity activity, Uri uri) {
        String field = FileUtils.getMediaFileField(activity, uri, "title");
        return field;
    }

    /**
     * Returns null for an empty path. Otherwise it asks the media scanner to index the file, then
     * looks it up in external images by display name to get a content URI, and falls back to the
     * plain file URI when no row matches.
     */
    public static Uri getMediaUri(Activity activity, String filePath) {
        Uri fileUri = null;
        if (!TextUtils.isEmpty(filePath)) {
            File tempFile = new File(filePath);
            fileUri = Uri.fromFile(new File(filePath));
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri)); //发送广播通知更新图库，这样系统图库可以找到这张图片
            try {
                // Blocks the calling thread for 500 ms so the scan can register the file before
                // the query. If the scan takes longer, the query finds nothing and the file URI is
                // returned.
                Thread.sleep(500); // 等待系统图库，加入了该图片
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }

            Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = activity.getContentResolver();
            Uri tempUri = null; // 存放临时的（转换过的）URI
            Cursor c = cr.query(URI, null, MediaStore.Images.Media.DISPLAY_NAME + "=?", new String[]{tempFile.getName()}, null);
            if (c != null && c.getCount() > 0) {
                // Several images can share a display name. The last row is used, and its first
                // column is read as the id to append to the images URI.
                c.moveToLast();
                long _id = c.getLong(0);
                tempUri = ContentUris.withAppendedId(URI, _id);
            }
            if (c != null) {
                c.close();
            }

            if (tempUri != null) {
                fileUri = tempUri;
            }
        }

        return fileUri;
    }

    /**
     * Returns the text after the last File.separator: "dir/pic.jpg" gives "pic.jpg". A string with
     * no separator is returned whole, because lastIndexOf gives -1 and start becomes 0, and empty
     * or null input gives "".
     */
    public static String getFileName(String url) {
        String fileName = "";
        if (TextUtils.isEmpty(url)) {
            return  fileName;
        }
        int start = url.lastIndexOf(File.separator) + 1;
        fileName = url.substring(start);
        return fileName;
    }

    /**
     * Returns "" for a null URI but null when the path can't be resolved or points to a directory,
     * so callers must handle both.
     */
    public static String getFullFileName(Activity activity, Uri tempUri) {
        String name = "";
        if (tempUri == null) {
            return name;
        }
        name = null;

        String filePath = getMediaFilePath(activity, tempUri);
        if (filePath != null) {
            File readfile = new File(filePath);
            if (readfile != null && !readfile.isDirectory()) {
                name = readfile.getName();
                Log.i(TAG, "getFullFileName: readfile = "+ readfile + ", name = "  + name);
            }
        }

        return name;
    }

    /**
     * Returns null when the stream can't be opened or BitmapFactory can't decode it. A stream that
     * was opened is closed in the finally block.
     */
    public static Bitmap getBitmapByUri(Context c, Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = c.getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }

    /**
     * The directory getters below all build on this image directory and pass their result through
     * FileUtils.newPath.
     */
    public static String getImagePath() {
        String path = DeviceConf.getSlimStoragePath() + "/image/";
        return FileUtils.newPath(path);
    }

    public static String getPhotosRecordsPath() {
        String path = getImagePath() + "/photos_records/";
        return FileUtils.newPath(path);
    }

    public static String getAvatarPath() {
        String path = getImagePath() + "/avatar/";
        return FileUtils.newPath(path);
    }

    public static String getPostImgPath() {
        String path = getImagePath() + "/post_img/";
        return FileUtils.newPath(path);
    }

    public static String getLizhiPath() {
        String path = getImagePath() + "/lizhi/";
        return FileUtils.newPath(path);
    }

    /**
     * The temp photo file name is fixed, so each capture that uses it overwrites the previous one.
     */
    public static String getPhotoTempPath() {
        String tempPath =  getPhotosRecordsPath() + "/slim_photo_temp.jpg";
        return tempPath;
    }

    /**
     * Places prefix.jpg directly in the image directory; prefix "plan" gives a path ending in
     * "/plan.jpg".
     */
    public static String getSharePlanImageFlie(String prefix) {
        return getImagePath() + "/" + prefix + ".jpg";
    }

    /**
     * Tries the download at most twice and returns null if neither try gives a bitmap. With no
     * filePath, the image is saved in the image directory under the URL's last path segment. The
     * method returns whatever ImageUtils.saveImage returns, or null on any exception.
     */
    public static String saveUrlImageToLoacal(String url, String filePath) {
        int tryCount = 1;
        try {
            Bitmap bitmap = FileUtils.getNetBitmap(url);
            if (bitmap == null) {
                tryCount++;
                bitmap = FileUtils.getNetBitmap(url);
                if (bitmap == null && tryCount >= 2) {
                    Log.e(TAG, "DOWNLOAD Bitmap FAILED: url= " + url);
                    return null;
                }
            }

            String path;
            if (TextUtils.isEmpty(filePath)) {
                path = getImagePath() + getFileName(url);
            } else {
                path = filePath;
            }

            String saveResult = ImageUtils.saveImage(bitmap, path);
            if (TextUtils.isEmpty(saveResult)) {
                Log.e(TAG, "SAVE FAILED: filePath= " + filePath);
            }
            return saveResult;
        } catch (AppException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 下载图片
     * @param context
     * @param url
     * @param view
     */
    public static void loadImg(final Context context, String url, final View view) {
        // Loads the image asynchronously through the app's image manager. The callback puts the
        // bitmap into an ImageView, or sets it as a background drawable on any other view. A null
        // bitmap or view is ignored, and an OutOfMemoryError while displaying is caught so it does
        // not reach the caller.
        if(!TextUtils.isEmpty(url)){
            BitmapLoadCallback callBack =  new BitmapLoadCallback() {
                @Override
                public void onAsyncLoad(String url, Bitmap bitmap) {
                    try {
                        if(bitmap != null && view != null){
                            if (view instanceof ImageView) {
                                ImageView iv = (ImageView)view;
                                iv.setImageBitmap(bitmap);
                            } else {
                                Drawable drawable = new BitmapDrawable(bitmap);
                                view.setBackgroundDrawable(drawable);
                            }
                        }
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            SlimApp.getImageManager().loadBitmap(url, callBack);

        }else{
            // An empty URL only logs, and the view is left as it is.
            Log.i(TAG, "AD logo url is null !! ");
        }

    }



}
