/*
 * Sizes in-memory caches from the app's heap limit and picks a disk cache directory, preferring
 * external storage. getMemoryCacheSize returns one fifth of the memory class in bytes, and
 * getLargeMemoryCacheSize doubles it. getCacheDirectory uses getDiskCacheDir when external storage
 * is mounted or not removable, and otherwise the internal cache directory.
 */
package app.file;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;

import com.cyvofen.android.slimcoach.util.DeviceUtils2;

import java.io.File;

/**
 * 缓存工具类
 */
public final class CacheUtils {

    private CacheUtils() {

    }

    /**
     * 获取内存缓存最大值
     *
     * @param context Application Context
     * @return 单位字节
     */
    public static int getMemoryCacheSize(Context context) {
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Multiplies before dividing: a memory class of 64 gives 67108864 / 5 = 13421772 bytes
        // after integer truncation.
        return 1024 * 1024 * am.getMemoryClass() / 5;
    }

    /**
     * 获取大型内存缓存最大值
     * 单位字节
     */
    public static int getLargeMemoryCacheSize(Context context) {
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        // With a memory class of 64, this is 2 * 13421772 = 26843544 bytes.
        return 2 * getMemoryCacheSize(context);
    }

    /**
     * 获取磁盘缓存目录
     */
    @TargetApi(8)
    public static File getDiskCacheDir(Context context) {
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        File result = null;
        if (DeviceUtils2.isFroyoOrLater()) {
            // 在Froyo上，调用 {@link android.content.Context#getExternalCacheDir()}.
            result = context.getExternalCacheDir();
            if (result != null) {
                return result;
            }
        }
        // Reached before Froyo or when getExternalCacheDir returns null; the path is returned as a
        // File without checking or creating it.
        final String cachePath = "/Android/data/" + context.getPackageName()
                + "/cache/";
        return new File(Environment.getExternalStorageDirectory().getPath() + cachePath);
    }

    /**
     * 为应用获取一个硬盘目录，
     * 优先外部SD卡，
     * 当外部SD卡不可用或者没有被挂在上的时候用内部存储.
     *
     * @param context context
     * @return Cache directory
     */
    public static File getCacheDirectory(Context context) {
        if (context == null) {
            throw new NullPointerException("context不能为空");
        }
        File cacheDir = null;
        // Non-removable external storage is tried even when it is not mounted. getDiskCacheDir
        // never returns null, so the internal fallback below runs only when this condition is
        // false.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !AppStorage.isExternalStorageRemovable()) {
            cacheDir = CacheUtils.getDiskCacheDir(context);
        }
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }
}
