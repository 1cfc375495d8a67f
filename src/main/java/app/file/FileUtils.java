/*
 * Static helpers for creating, writing, deleting, measuring and naming files on local storage,
 * plus copying a bundled asset out to disk. The two write methods check their arguments on the
 * caller's thread, then queue the actual I/O on one shared single-thread executor. Writes
 * therefore run one at a time in submission order, and the caller returns before the bytes reach
 * disk; I/O failures there are only logged. The delete methods build on deleteFile and
 * deleteDirectoryRecursive and stop at the first failed entry. The size methods sum file lengths
 * recursively through getDirectorySizeBytes, and the name helpers pass getFileName or
 * getLastPathSegment to trimExtension.
 */
package app.file;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.exception.ParamException;
import com.cyvofen.android.slimcoach.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对文件的增，删，查，改的操作工具类。<br>
 * <b>注意：请理解，读写IO流有异常的可能，请捕捉异常，不建议IO写操作耗时过长(将运行在子线程)</b>
 *
 */
public class FileUtils {
    /** The Constant TAG. */
    public static final String TAG = FileUtils.class.getSimpleName();
    
    /** The executor. */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Instantiates a new file utils.
     */
    private FileUtils() {
    }

    /**
     * 写入内容到指定目录下的文件<br>
     * 确保目录存在，该操作将会运行在子线程
     * 
     * @param dir
     *            文件位置所在目录
     * @param fileName
     *            文件名称
     * @param contents
     *            要写入的内容
     * @param overwrite
     *            true:覆盖；false:文件已存在时接在后面
     */
    public static void writeBytes(final String dir, final String fileName,
            final byte[] contents, final boolean overwrite) {
        // Argument checks run synchronously, so a bad call fails at once on the caller's thread
        // with a NullPointerException instead of silently inside the background task; an empty
        // byte array passes and produces an empty write.
        if (TextUtils.isEmpty(dir)) {
            throw new NullPointerException("fileDir不能为空");
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName不能为空");
        }
        if (contents == null) {
            throw new NullPointerException("contents不能为空");
        }
        // The runnable captures the final parameters; because the executor has a single thread, a
        // later write to the same file cannot overtake this one.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The path is plain concatenation, e.g. dir "/sdcard/app" and fileName "a.log"
                // give "/sdcard/app/a.log".
                StringBuffer buffer = new StringBuffer();
                buffer.append(dir).append(File.separator).append(fileName);
                FileOutputStream fos = null;
                try {
                    ensureDir(dir);
                    // If the directory still does not exist after ensureDir, the task ends without
                    // writing and without logging.
                    if (new File(dir).exists()) {
                        final File file = new File(buffer.toString());
                        Boolean exists = file.exists();
                        // Append mode is used only when the file already exists and overwrite is
                        // false; otherwise the single-argument constructor creates the file or
                        // truncates it.
                        if (exists && !overwrite) {
                            if (!overwrite && exists) {
                                fos = new FileOutputStream(file, true);
                            }
                        } else {
                            fos = new FileOutputStream(file);
                        }
                        fos.write(contents);
                    }
                } catch (IOException e) {
                    // Errors are logged, not rethrown, since nothing on the caller's side waits
                    // for this task.
                    Log.e(TAG, "无法使用文件的I/O流", e);
                } finally {
                    // fos stays null when the directory is missing or the stream constructor
                    // throws, so close is only called on a stream that was opened.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, "无法关闭文件的I/O流", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the dir.
     * 
     * @param dir
     *            the dir
     */
    public static void createDir(String dir) {
        // Like ensureDir: mkdirs also creates missing parents, and its boolean result is not
        // checked.
        if (TextUtils.isEmpty(dir)) {
            throw new NullPointerException("dir不能为空");
        }
        final File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 写入内容到指定目录下的文件<br>
     * 确保目录存在，该操作将会运行在子线程，执行完成后会执行flush方法
     * 
     * @param dir
     *            文件位置所在目录
     * @param fileName
     *            文件名称
     * @param contents
     *            要写入的内容
     * @param overwrite
     *            true:覆盖；false:接在后面
     */
    public static void writeBytesFlushed(final String dir,
            final String fileName, final byte[] contents, final boolean overwrite) {
        // Same synchronous checks as writeBytes, with the same NullPointerException messages.
        if (TextUtils.isEmpty(dir)) {
            throw new NullPointerException("fileDir不能为空");
        }
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("fileName不能为空");
        }
        if (contents == null) {
            throw new NullPointerException("contents不能为空");
        }
        // Queued on the same executor as writeBytes, so interleaved calls to both methods still
        // run strictly in order.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer buffer = new StringBuffer();
                buffer.append(dir).append(File.separator).append(fileName);
                FileOutputStream fos = null;
                try {
                    ensureDir(dir);
                    if (new File(dir).exists()) {
                        final File file = new File(buffer.toString());
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // The append flag is the inverse of overwrite: overwrite true opens the
                        // file at length zero, and overwrite false adds after the existing bytes.
                        fos = new FileOutputStream(file, !overwrite);
                        fos.write(contents);
                        // flush runs before the stream is closed in the finally block.
                        fos.flush();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "无法使用文件的I/O流", e);
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            Log.e(TAG, "无法关闭文件的I/O流", e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 确保目录存在
     * 
     * @param dir
     *            要创建的目录
     */
    public static void ensureDir(String dir) {
        // mkdirs creates every missing parent, e.g. "/a/b/c" when only "/a" exists creates b and
        // c; existing directories are left untouched.
        if (TextUtils.isEmpty(dir)) {
            throw new NullPointerException("dir不能为空");
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 删除文件当file是一个文件的时候。
     * 
     * @param file
     *            需要删除的文件
     * @return true:删除成功；false:删除失败
     */
    public static boolean deleteFile(File file) {
        // isFile is false for directories and for missing paths, so both return false without any
        // delete being attempted.
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除文件当file是一个文件的时候。
     * 
     * @param filePath
     *            需要删除的文件路径
     *  @return true:删除成功；false:删除失败
     */
    public static boolean deleteFile(String filePath) {
        // Convenience overload; the directory deleters call it with each child's absolute path.
        return deleteFile(new File(filePath));
    }

    /**
     * 删除指定目录下的文件，跳过以指定前缀开头的文件和子目录。<br>
     * 
     * true:如果目录和目录下的文件都删除成功<br>
     * false:如果目录删除失败或目录下的文件有一个没有删除成功<br>
     * 
     * @param directory
     *            底消毁目录
     * @param deleteSelf
     *            true:删除目录自身；false:仅删除目录下的文件
     * @param exceptStartsFile
     *            不删除的文件名前缀，可为null
     * @param exceptStartsDir
     *            不删除的子目录名前缀，可为null
     */
    public static boolean deleteDirectoryExcept(String directory,
            boolean deleteSelf, String exceptStartsFile,
            String exceptStartsDir) {
        String dir;
        // A trailing separator is added, so "/data/cache" and "/data/cache/" name the same
        // directory.
        if (!directory.endsWith(File.separator)) {
            dir = directory + File.separator;
        } else {
            dir = directory;
        }
        File dirFile = new File(dir);
        // A missing path or a plain file yields false before anything is deleted.
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // listFiles gives only direct children; subdirectories go to deleteDirectoryRecursive,
        // which removes them with all their contents.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // With a null prefix every file is deleted; otherwise a name starting with the
                // prefix is kept, e.g. prefix "log" keeps "log1.txt" and deletes "a.txt".
                if (exceptStartsFile == null) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        // Stopping at the first failure leaves the remaining entries in place, and
                        // the method then returns false.
                        break;
                    }
                } else if (exceptStartsFile != null
                        && !files[i].getName().startsWith(exceptStartsFile)) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            } else {
                // The subdirectory prefix works the same way; a skipped subdirectory is kept
                // whole, including its contents.
                if (exceptStartsDir == null) {
                    flag = deleteDirectoryRecursive(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                } else if (exceptStartsDir != null
                        && !files[i].getName().startsWith(exceptStartsDir)) {
                    flag = deleteDirectoryRecursive(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
        }
        if (!flag) {
            return false;
        }
        // With deleteSelf false, success of the children is enough. With deleteSelf true the
        // directory must also be removed; File.delete fails on a non-empty directory, so any
        // skipped entry makes this return false.
        if (!deleteSelf || dirFile.delete()) {
            return true;
        }
        return false;
    }
    
    
    /**
     * 删除指定目录下的文件。<br>
     * 
     * true:如果目录和目录下的文件都删除成功<br>
     * false:如果目录删除失败或目录下的文件有一个没有删除成功<br>
     * 
     * @param directory
     *            底消毁目录
     * @param deleteSelf
     *            true:删除目录自身；false:仅删除目录下的文件
     */
    public static boolean deleteDirectory(String directory, boolean deleteSelf) {
        String dir;
        if (!directory.endsWith(File.separator)) {
            dir = directory + File.separator;
        } else {
            dir = directory;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // Same loop as deleteDirectoryExcept with no prefixes, so every file and subdirectory is
        // removed.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            /* 删除子文件 */
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {/* 删除子目录 */
                flag = deleteDirectoryRecursive(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // With deleteSelf false the emptied directory stays and the result is true.
        if (!deleteSelf || dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件夹及其下所有文件和子文件夹<br>
     * 
     * @param directory
     *            要删除的文件夹
     * @return true:如果目录和目录下的文件都删除成功；false:如果目录删除失败或目录下的文件有一个没有删除成功<br>
     */
    public static boolean deleteDirectoryRecursive(final String directory) {
        String dir;
        if (!directory.endsWith(File.separator)) {
            dir = directory + File.separator;
        } else {
            dir = directory;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be read; that counts as failure rather
        // than as an empty directory.
        if (files == null) {
            return false;
        }
        // Depth-first: children are removed before their parent, because a directory must be empty
        // to be deleted.
        for (int i = 0; i < files.length; i++) {
            /* 删除子文件 */
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else {/* 删除子目录 */
                flag = deleteDirectoryRecursive(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory itself is always removed here; there is no deleteSelf choice.
        if (dirFile.delete()) {
            return true;
        }
        return false;
    }

    /**
     * 删除文件夹或文件
     * 
     * @param pathName
     *            文件夹或文件路径
     * @param deleteSelf
     *            仅当文件路径为文件夹路径时有效
     * @return true：删除成功|false:删除失败
     */
    public static boolean deleteFileOrDirectory(String pathName,
            boolean deleteSelf) {
        final File file = new File(pathName);
        // A missing path returns false; for a plain file deleteSelf is ignored.
        if (file.exists()) {
            if (file.isFile()) {
                return deleteFile(pathName);
            } else {
                // Goes through deleteDirectory, so with deleteSelf false only the contents are
                // removed.
                return deleteDirectory(pathName, deleteSelf);
            }
        }
        return false;
    }

    /**
     * 删除文件夹或文件
     * 
     * @param pathName
     *            文件夹或文件路径
     * @return true：删除成功|false:删除失败
     */
    public static boolean deleteFileOrDirectory(String pathName) {
        final File file = new File(pathName);
        if (file.exists()) {
            if (file.isFile()) {
                return deleteFile(pathName);
            } else {
                // Unlike the two-argument overload, a directory is always removed along with its
                // contents.
                return deleteDirectoryRecursive(pathName);
            }
        }
        return false;
    }

    /**
     * 判断文件是否存在
     * 
     * @param uri
     */
    public static boolean exists4(Uri uri) {
        // The checks chain from Uri to its path, from path to File, and from File to exists; a
        // null Uri, an empty path or a null File all give false.
        return uri != null ? exists2(uri.getPath()) : false;
    }

    /**
     * 判断文件是否存在
     * 
     * @param filePath
     */
    public static boolean exists2(String filePath) {
        // A null or empty path gives false without a File being created.
        return TextUtils.isEmpty(filePath) == true ? false : exists3(new File(
                filePath));
    }

    /**
     * 判断文件是否存在
     * 
     * @param file
     */
    public static boolean exists3(File file) {
        return file != null ? file.exists() : false;
    }

    /**
     * 获取文件名<br>
     * 请的确认给定的字符串是一个文件
     * 
     * @param filePath
     * @return 返回本地路径中的文件名称；路径为空时返回空字符串，路径为文件夹时返回null
     */
    public static String getFileName(String filePath) {
        String fileName = "";
        // Three outcomes: empty input returns "", an existing directory returns null, and any
        // other path returns its last name element even if nothing exists there, e.g.
        // "/sdcard/a/b.txt" gives "b.txt".
        if (TextUtils.isEmpty(filePath)) {
            return fileName;
        }
        fileName = null;
        File file = new File(filePath);
        if (file != null && !file.isDirectory()) {
            fileName = file.getName();
        }
        return fileName;
    }

    /**
     * 获取路径中最后一个分隔符之后的部分
     * 
     * @param filePath
     *            文件路径
     */
    public static String getLastPathSegment(String filePath) {
        // With no separator lastIndexOf returns -1, so substring starts at 0 and the whole string
        // comes back; "/a/b.txt" gives "b.txt" and "/a/b/" gives "".
        return TextUtils.isEmpty(filePath) == true ? "" : filePath
                .substring(filePath.lastIndexOf(File.separator) + 1);
    }

    /**
     * 获取文件名<br>
     * 
     * @param filePath
     *            文件路径
     * @param fileExtension
     *            文件扩展名
     */
    public static String getFileNameWithoutExtension(String filePath,
            String fileExtension) {
        // getFileName returns null for an existing directory; trimExtension turns that into "".
        return trimExtension(getFileName(filePath), fileExtension);
    }

    /**
     * 获取路径中最后一个分隔符之后的部分，并将扩展名截取掉
     * 
     * @param filePath
     *            文件路径
     * @param fileExtension
     *            文件扩展名
     */
    public static String getPathWithoutExtension(String filePath,
            String fileExtension) {
        // Works on the string alone without touching the file system, e.g. "/a/b.mp3" with "mp3"
        // gives "b".
        return trimExtension(getLastPathSegment(filePath), fileExtension);
    }

    /**
     * 获取文件目录<br>
     * 自动创建目录<br>
     * 
     * @param dir
     * @param defaultPath
     * @param withSeparator
     */
    public static String getDirectoryPath(String dir, String defaultPath,
            boolean withSeparator) {
        String filePath = "";
        // For an existing path its absolute form is used, whether it is a file or a directory.
        File file = new File(dir);
        if (file.exists()) {
            filePath = file.getAbsolutePath();
        } else {
            /** 文件夹不存在,新建文件夹 */
            if (file.mkdirs()) {
                filePath = file.getAbsolutePath();
            } else {
                // defaultPath is used only when mkdirs fails, and it is neither created nor
                // checked.
                if (TextUtils.isEmpty(filePath)) {// 无法创建文件夹时使用默认路径
                    filePath = defaultPath;
                }
            }
        }
        // The trailing separator is normalized: with withSeparator true "/x/y" becomes "/x/y/",
        // and with false "/x/y/" becomes "/x/y". Only one trailing separator is removed.
        if (withSeparator) {
            if (!filePath.endsWith(File.separator)) {
                filePath = filePath + File.separator;
            }
        } else {
            if (filePath.endsWith(File.separator)) {
                filePath = filePath.substring(0,
                        filePath.lastIndexOf(File.separator));
            }
        }
        return filePath;
    }

    /**
     * 移除文件名的扩展名
     * 
     * @param filePath
     *            原文件名
     * @param extension
     *            扩展名
     */
    public static String removeExtension(String filePath, String extension) {
        // Returns exactly what trimExtension returns for the same arguments.
        return trimExtension(filePath, extension);
    }

    /**
     * 从文件名中筛选去除掉扩展名
     * 
     * @param filePath
     *            原文件名
     * @param extension
     *            扩展名
     */
    public static String trimExtension(String filePath, String extension) {
        String extension_ = "";
        // Null or empty input returns "".
        if (TextUtils.isEmpty(filePath)) {
            return extension_;
        }
        // The cut is at the last occurrence of "." plus the extension, e.g. "photo.jpg.jpg" with
        // "jpg" gives "photo.jpg"; a name without it comes back unchanged. This is a substring
        // test, so "a.jpgx" with "jpg" also gives "a".
        if (filePath.contains("." + extension)) {
            extension_ = filePath.substring(0,
                    filePath.lastIndexOf("." + extension));
        } else {
            extension_ = filePath;
        }
        return extension_;
    }

    /**
     * 读取路径中的文件夹的大小
     * 
     * @param file
     * @param filterDirPrefixName
     *            过滤的文件夹
     */
    public static long getDirectorySize(File file, String filterDirPrefixName) {
        long size = 0;
        if (file == null) {
            return size;
        }
        try {
            // For a single file the result is file.length() in bytes; only the directory branch
            // below is converted to megabytes.
            if (file.isFile()) {
                size = file.length();
            } else {
                File[] files = file.listFiles();
                // Bytes are summed over all children and then integer-divided by 1048576:
                // 3,145,728 bytes gives 3, and anything under 1,048,576 gives 0.
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        // The prefix filter applies only to direct children of this directory.
                        // Nested directories are measured by getDirectorySizeBytes, which has no
                        // filter.
                        if (filterDirPrefixName != null
                                && files[i].getName().startsWith(
                                        filterDirPrefixName)) {
                            // The prefix is matched only against direct children, e.g. prefix
                            // "cache" skips "cache_img" at this level; a skipped directory adds
                            // nothing.
                            continue;
                        }
                        size = size + getDirectorySizeBytes(files[i]);
                    } else {
                        size = size + files[i].length();
                    }
                }
                // Mb
                size = size / 1048576;
            }
        } catch (Exception e) {
            // Any exception while listing or measuring resets the result to 0, so a failure reads
            // the same as an empty directory.
            e.printStackTrace();
            size = 0;
        }
        return size;
    }

    /**
     * 读取路径中的文件夹的大小
     * 
     * @param pathName
     *            路径
     * @param filterDirPrefixName
     *            过滤的文件夹
     */
    public static long getDirectorySize(String pathName,
            String filterDirPrefixName) {
        long size = 0;
        if (pathName == null) {
            return size;
        }
        try {
            File file = new File(pathName);
            // The File overload catches its own exceptions, so this wrapper mainly handles the
            // null path, which returns 0.
            size = getDirectorySize(file, filterDirPrefixName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 读取路径中的文件夹的大小
     * 
     * @param file
     * @throws Exception
     */
    public static long getDirectorySizeMb(File file) throws Exception {
        // Same computation as the two-argument getDirectorySize without a prefix filter, but
        // exceptions reach the caller instead of becoming 0.
        long size = 0;
        if (file == null) {
            return size;
        }
        if (file.isFile()) {
            size = file.length();
        } else {
            File[] files = file.listFiles();
            // Every child directory is counted, and the total is integer-divided as above, e.g.
            // 2,500,000 bytes gives 2.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size = size + getDirectorySizeBytes(files[i]);
                } else {
                    size = size + files[i].length();
                }
            }
            // Mb
            size = size / 1048576;
        }
        return size;
    }

    private static long getDirectorySizeBytes(File file) {
        // Returns raw bytes, never megabytes; a file ends the recursion, and a directory sums all
        // its descendants at any depth.
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // An empty directory contributes 0.
        for (int i = 0; i < files.length; i++) {
            size = size + getDirectorySizeBytes(files[i]);
        }
        return size;
    }

    /**
     * 复制asset的外部文件
     * 
     * @param destPath
     *            目标路径
     * @param fileName
     *            要复制的文件名
     * @throws IOException
     */
    public static void copyAssetFile(String destPath, String fileName)
            throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int length = 0;
        // Missing arguments are logged through LogUtils with a ParamException, and the method
        // returns without copying or throwing.
        if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(fileName)) {
            LogUtils.error(AppRoot.getContext(), TAG, "destPath = " + destPath
                    + "，fileName = " + fileName + "，目标路径和目标文件不能为空",
                    new ParamException("fileName不能为空"));
            return;
        }
        File fileDestPath = new File(destPath);
        // mkdirs creates the destination directory and its parents; its result is not checked, so
        // a failure shows up as an exception from FileOutputStream below.
        if (!exists3(fileDestPath)) {
            fileDestPath.mkdirs();
        }
        try {
            // The asset name is reused as the destination name, e.g. asset "init.db" with destPath
            // "/sdcard/app" is copied to "/sdcard/app/init.db".
            inputStream = AppRoot.getContext().getAssets().open(fileName);
            String destFileName = fileDestPath.getAbsolutePath()
                    + File.separator + fileName;
            // The single-argument stream truncates an existing destination, so repeating the copy
            // replaces the file.
            outputStream = new FileOutputStream(destFileName);
            byte buff[] = new byte[1024];
            // read returns -1 at end of stream; each pass moves up to 1024 bytes and writes only
            // the count actually read.
            while ((length = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, length);
            }
            outputStream.flush();
        } finally {
            // The finally block closes the output and then the input whether or not the copy
            // succeeded; an exception from open, read or write still reaches the caller.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }
}
