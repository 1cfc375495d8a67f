/*
 * Reports and clears the app's cached files in two places: the Context's internal cache directory
 * and the directory that CacheUtils returns. getCacheSize adds up file lengths recursively through
 * getFolderSize and turns the byte total into text with formatSize. clearCache empties both
 * directories through deleteContents and keeps the directories themselves.
 */
package com.cyvofen.android.slimcoach.app;

import android.content.Context;

import java.io.File;
import java.util.Locale;

import app.file.CacheUtils;

/**
 * 缓存清理：应用的内部缓存目录和磁盘缓存目录（图片等）
 */
public class CacheManager {

    private CacheManager() {
    }

    /**
     * 缓存大小，如 "0.00KB"、"1.25MB"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        File diskCache = CacheUtils.getCacheDirectory(context);
        // File.equals compares paths. When CacheUtils hands back the internal cache directory
        // itself, adding it again would count every file twice.
        if (!diskCache.equals(context.getCacheDir())) {
            size += getFolderSize(diskCache);
        }
        return formatSize(size);
    }

    /**
     * 删除缓存目录下的所有文件，目录本身保留
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        // No equality check is needed here, because a second pass over the same directory only
        // finds it empty.
        deleteContents(CacheUtils.getCacheDirectory(context));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles gives null on an I/O error or for a non-directory, so such a folder counts as
        // zero bytes and does not stop the sum.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // File.delete cannot remove a non-empty directory, so a directory's contents are
            // cleared first and the directory is deleted after.
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // The result of delete is ignored, so a file that cannot be removed stays and is still
            // counted by getCacheSize.
            child.delete();
        }
    }

    /**
     * Each unit step is 1024. For example, 512 bytes gives 0.50KB, and 1,572,864 bytes is 1536 KB,
     * which passes the first limit and gives 1.50MB. The fixed locale keeps the decimal separator
     * from following the device setting.
     */
    private static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        double mb = kb / 1024.0;
        if (mb < 1024) {
            return String.format(Locale.CHINA, "%.2fMB", mb);
        }
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024.0);
    }
}
