/*
 * Builds the app's storage directories and file Uris, choosing between external storage and the
 * internal data directory, and also copies assets and reads MediaStore columns. The path methods
 * stack: getAppRootPath or getAppRootPathFor build the package directory, getAppFilesPath appends
 * files, and getImagePath appends image. Each result goes through getFilesSubPath, which hands it
 * to FileUtils.getDirectoryPath together with the internal files directory. The profile image
 * directories instead start from the context's getFilesDir(), and the Uri helpers join one of
 * these directories with a fixed file name. The directory and Uri methods read the Context from
 * AppRoot.getContext(), so it must be set before they run.
 */
package app.file;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.DeviceUtils2;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AppStorage {

    // 目录
    public final static String DIR_CACHE = "cache";
    public final static String DIR_FILES = "files";
    public final static String DIR_LOG = "log"; // 外部存储目录
    public final static String DIR_COMMON = "common";
    // 二级目录
    public final static String DIR_LOG_SECONDARY = "log";
    // 应用日志文件
    public final static String FILE_LOG = "log.txt";
    // 图片后缀
    public final static String EXT_JPEG = ".jpeg";
    // 图片目录
    public final static String DIR_IMAGE = "image";

    // 三级目录
    public final static String DIR_SS_INDEX = "ss_index";
    // 个人信息页图片
    public final static String FILE_INDEX_IMAGE = "index_image" + EXT_JPEG;

    // 三级目录
    public final static String DIR_SS_AVATAR = "ss_avatar";
    //个人信息页头像
    public final static String FILE_AVATAR_IMAGE = "avatar_image" + EXT_JPEG;

    //三级目录
    public final static String DIR_SS_AVATAR_BACKGROUND = "ss_avatar_background";
    //个人信息页头像背景图片
    public final static String FILE_AVATAR_BACKGROUND_IMAGE = "avatar_background_image" + EXT_JPEG;

    //临时存储的图片
    public final static String FILE_TEMP_IMAGE = "temp" + EXT_JPEG;

    /**
     * Log tag used by copyAsset and by the two media field lookups that log.
     */
    public final static String TAG = AppStorage.class.getSimpleName();

    private AppStorage() {

    }

    /**
     * Converts the heap limit, which ActivityManager reports in megabytes, to bytes: 64 becomes 64
     * * 1024 * 1024 = 67108864. The int product overflows once the memory class reaches 2048.
     */
    public static int getMemoryClassBytes() {
        ActivityManager am = (ActivityManager) AppRoot.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am.getMemoryClass() * 1024 * 1024;
    }

    /**
     * 获取默认存储根路径（SD卡或者 内部存储）
     * @return 存储根路径
     */
    public static String getDefaultStorageRoot() {
        // Only the MEDIA_MOUNTED state picks the external root; read-only or absent storage falls
        // back to the data directory.
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return Environment.getDataDirectory().getAbsolutePath();
        }
    }

    /**
     * 获取内部存储根路径或者 SD 卡存储根路径
     * @param external true -- SD卡，false -- 内部存储
     * @return 应用存储根路径
     */
    public static String getStorageRoot(boolean external) {
        // Unlike getDefaultStorageRoot, no mount check is made, so the external root is returned
        // whatever the storage state.
        if (external) {
           return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return Environment.getDataDirectory().getAbsolutePath();
        }
    }

    /**
     * 获取应用存储根目录（SD卡 或者 内部存储） 不存在会新建
     * Android SD卡： <pre>根/Android/data/包名/</pre>
     * 内部存储：<pre>根/data/包名/</pre>
     * @return 应用存储根目录
     */
    public static String getAppRootPath() {
        // For package p, this builds <external root>/Android/data/p when external storage is
        // mounted, and <data root>/data/p otherwise, then passes it through getFilesSubPath.
        StringBuilder buf = new StringBuilder();
        if (isExternalStorageMounted()) {
            buf.append(getStorageRoot(true))
                    .append(File.separator).append("Android/data/")
                    .append(AppRoot.getContext().getPackageName());
        } else {
            buf.append(getStorageRoot(false))
                    .append(File.separator).append("data/")
                    .append(AppRoot.getContext().getPackageName());
        }
        return getFilesSubPath(buf.toString());
    }

    /**
     * 获取对应存储根目录（SD卡 或者 内部存储） 不存在会新建
     * Android SD卡： <pre>根/Android/data/包名/</pre>
     * 内部存储：<pre>根/data/包名/</pre>
     * @return 对应应用存储根目录
     */
    public static String getAppRootPathFor(boolean external) {
        // Same layout as getAppRootPath, but the caller picks the side and the mount state is not
        // consulted.
        StringBuilder buf = new StringBuilder();
        if (external) {
            buf.append(getStorageRoot(true))
                    .append(File.separator).append("Android/data/")
                    .append(AppRoot.getContext().getPackageName());
        } else {
            buf.append(getStorageRoot(false))
                    .append(File.separator).append("data/")
                    .append(AppRoot.getContext().getPackageName());
        }
        return getFilesSubPath(buf.toString());
    }

    /**
     * 获取应用存储的 files 目录（SD卡 或者 内部存储） 不存在会新建
     * Android SD卡：<pre> 根/Android/data/包名/files/</pre>
     * 内部存储：<pre> 根/data/包名/files/</pre>
     * @return 应用存储的 files目录
     */
    public static String getAppFilesPath() {
        StringBuilder buf = new StringBuilder();
        // No separator is added before DIR_FILES, so the result is only a child directory if
        // getAppRootPath returns a path ending in one.
        buf.append(getAppRootPath()).append(DIR_FILES);
        return getFilesSubPath(buf.toString());
    }

    /**
     * 获取应用存储的 files 目录 不存在会新建
     * Android SD卡：<pre> 根/Android/data/包名/files/</pre>
     * 内部存储：<pre> 根/data/包名/files/</pre>
     * @return 应用存储的 files目录
     */
    public static String getAppFilesPathFor(boolean external) {
        StringBuilder buf = new StringBuilder();
        // Same as getAppFilesPath, with the storage side chosen by the caller.
        buf.append(getAppRootPathFor(external)).append(DIR_FILES);
        return getFilesSubPath(buf.toString());
    }

    /**
     * 优先获取SD卡上的缓存目录，不存在会新建
     * @return 缓存目录
     */
    public static String getCachePath(Context context) {
        // The storage side is chosen by isExternalStorageMounted, so read-only external storage
        // counts as unavailable.
        return getCachePathFor(context, isExternalStorageMounted());
    }

    /**
     * 获取对应的缓存目录(SD卡 或者 内部存储） 不存在会新建
     * @return 对应存储的缓存目录
     */
    public static String getCachePathFor(Context context, boolean external) {
        File dir;
        if (external) {
            dir = context.getExternalCacheDir();
        } else {
            dir = context.getCacheDir();
        }
        // Either Context cache directory may be null, for example getExternalCacheDir when
        // external storage is unavailable; then a cache folder under getAppRootPathFor(external)
        // is used instead.
        if (dir == null) {
            StringBuilder buf = new StringBuilder();
            buf.append(getAppRootPathFor(external)).append(File.separator).append(DIR_CACHE);
            return getFilesSubPath(buf.toString());
        } else {
            StringBuilder buf = new StringBuilder();
            // A "cache" child is appended here too, so the result is a subfolder of the Context's
            // cache directory, not that directory itself.
            buf.append(dir.getAbsolutePath()).append(File.separator).append(DIR_CACHE);
            return getFilesSubPath(buf.toString());
        }
    }

    /**
     * 获取应用图片存储路径 files/image/ 不存在会新建
     * @return 图片存储路径
     */
    public static String getImagePath() {
        StringBuilder buf = new StringBuilder();
        // As in getAppFilesPath, DIR_IMAGE is appended without a separator and relies on the path
        // before it ending in one.
        buf.append(getAppFilesPath()).append(DIR_IMAGE);
        return getFilesSubPath(buf.toString());
    }

    /**
     * 获取个人信息页的面图片的的路径  files/ss_index/ 不存在会新建
     */
    public static String getIndexPath() {
        StringBuilder buf = new StringBuilder();
        // Unlike getImagePath, this always starts from internal getFilesDir(), whatever the state
        // of external storage; the two avatar directories below follow the same rule.
        buf.append(AppRoot.getContext().getFilesDir().toString()).append(File.separator).append(DIR_SS_INDEX);
        return getFilesSubPath(buf.toString());
    }

    /**
     * 获取个人信息页的头像的路径  files/ss_avatar/ 不存在会新建
     */
    public static String getAvatarPath() {
        StringBuilder buf = new StringBuilder();
        buf.append(AppRoot.getContext().getFilesDir().toString()).append(File.separator).append(DIR_SS_AVATAR);
        return getFilesSubPath(buf.toString());
    }

    /**

     * 获取个人信息页的背景图片的路径  files/ss_avatar_background/ 不存在会新建
     */
    public static String getAvatarBackgroundPath() {
        StringBuilder buf = new StringBuilder();
        buf.append(AppRoot.getContext().getFilesDir().toString()).append(File.separator).append(DIR_SS_AVATAR_BACKGROUND);
        return getFilesSubPath(buf.toString());
    }


    /**
     * 获取应用图片的 Uri
     */
    public static Uri getImageUri(String path) {
        // The argument is joined under the image directory as a child name; Uri.fromFile builds a
        // file: Uri whether or not the file exists.
        File file = new File(getImagePath(), path);
        return Uri.fromFile(file);
    }

    /**
     * 获取个人信息页的的图片的 Uri
     */
    public static Uri getIndexImageUri() {
        File file = new File(getIndexPath(), FILE_INDEX_IMAGE);
        return Uri.fromFile(file);
    }

    /**
     * 获取个人信息页的头像的 Uri
     */
    public static Uri getAvatarImageUri() {
        File file = new File(getAvatarPath(), FILE_AVATAR_IMAGE);
        return Uri.fromFile(file);
    }

    /**
     * 获取个人信息页的临时头像的 Uri
     */
    public static Uri getTempAvatarUri() {
        // The temporary image shares the avatar directory with the final one; only the name
        // differs, temp.jpeg versus avatar_image.jpeg.
        File file = new File(getAvatarPath(), FILE_TEMP_IMAGE);
        return Uri.fromFile(file);
    }

    /**
     * 获取个人信息页的头像背景的 Uri
     */
    public static Uri getAvatarBackgroundImageUri() {
        File file = new File(getAvatarBackgroundPath(), FILE_AVATAR_BACKGROUND_IMAGE);
        return Uri.fromFile(file);
    }

    /**
     * 获取个人信息页的临时背景的 Uri
     */
    public static Uri getTempBackgroundUri() {
        // Also named temp.jpeg, but it lives in the background directory, so it does not collide
        // with the temporary avatar.
        File file = new File(getAvatarBackgroundPath(), FILE_TEMP_IMAGE);
        return Uri.fromFile(file);
    }


    /**
     * 判断文件是否存在
     */
    public static boolean isFileExists(String path) {
        File file = new File(path);
        // A directory at the path returns false because isFile() is also required.
        return file.exists() && file.isFile();
    }

    /**
     * 返回 External Storage 是否可用
     */
    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means readable and writable; MEDIA_MOUNTED_READ_ONLY returns false.
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 判断 External Storage 能否被拔掉（SD卡）
     */
    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        // When DeviceUtils2.isGingerbreadOrLater() is false, the method returns true without
        // calling Environment.isExternalStorageRemovable, the API 9 call that @TargetApi(9) marks.
        return !DeviceUtils2.isGingerbreadOrLater() || Environment
                .isExternalStorageRemovable();
    }

    /**
     * Every directory builder above funnels through here, passing its path along with the internal
     * files directory and true to FileUtils.getDirectoryPath.
     */
    public static String getFilesSubPath(String path) {
        return FileUtils.getDirectoryPath(path, AppRoot.getContext().getFilesDir().toString(), true);
    }

    /**
     * 将assets下面的文件拷贝到目标目录
     *
     * @param context
     * @param destPath
     * @param fileName
     * @throws IOException
     */
    public static void copyAsset(Context context, String destPath, String fileName)
            throws IOException {
        // A null or empty argument is logged through LogUtils.error with a ParamException, and the
        // method then returns without throwing or copying anything.
        if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(fileName)) {
            LogUtils.error(context, TAG, "destPath = " + destPath + "，fileName = " + fileName
                    + "，目标路径和目标文件不能为空", new ParamException("fileName不能为空"));
            return;
        }
        File file = new File(destPath);
        // If mkdirs fails, the FileOutputStream below throws FileNotFoundException, and that
        // reaches the caller as an IOException.
        if (!FileUtils.exists3(file)) {
            file.mkdirs();
        }

        OutputStream os = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // The asset name is reused as the destination name after a '/'; an existing file of
            // that name is overwritten.
            String destfilePath = file.getAbsolutePath() + "/" + fileName;
            os = new FileOutputStream(destfilePath);
            byte[] bs = new byte[1024];
            int len = 0;
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            while ((len = is.read(bs)) > 0) {
                os.write(bs, 0, len);
            }
            os.flush();
        } finally {
            // Both streams are closed even if the copy throws, and the IOException then propagates
            // to the caller.
            if (os != null) {
                os.close();
            }
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * 获取多媒体值
     */
    public static String getMediaFieldValue(Activity act, Uri uri, String fieldName) {
        try {
            // Returns the named column of the first row, or null when the cursor is null or empty,
            // the column is missing or the query throws; exceptions are logged, not rethrown.
            // managedQuery lets the Activity manage the cursor, so it is not closed here.
            Cursor cursor = act.managedQuery(uri, new String[]{fieldName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(fieldName);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMediaFileField Exception + "
                    + e + ",\n uri: "
                    + uri + ", fieldName: "
                    + fieldName);
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取文件路径
     */
    public static String getMediaFilePath(Activity act, Uri uri) {
        try {
            // Same pattern, fixed to the MediaStore DATA column that holds the file path; a
            // failure only prints the stack trace and returns null.
            Cursor cursor = act.managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMediaFieldValueAt(Activity act, Uri uri, String fieldName) {
        try {
            Cursor cursor = act.managedQuery(uri, new String[]{fieldName}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is fieldName because the projection holds only that column, so no name
                // lookup is needed.
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMediaFileField Exception + "
                    + e + ",\n uri: "
                    + uri + ", fieldName: "
                    + fieldName);
            e.printStackTrace();
        }
        return null;
    }


}
