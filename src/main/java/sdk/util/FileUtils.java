package sdk.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import logging.Logger;

//文件辅助类方法合集
public class FileUtils {
    /**
     * 检查是否有配置文件缓存
     */
    public static boolean isConfigFileExists(Context context) {
        File configFile = new File(getConfigFilePath(context));
        // True only when the cache file at getConfigFilePath both exists and is readable.
        return isFileReadable(configFile);
    }
    /**
     * 将内容写到文件
     *
     * @param data     文本格式化内容
     * @param filePath 文件全路径
     */
    public static boolean writeFile(String data, String filePath) {
        boolean isWriteSucceed = true;
        File file = new File(filePath); // 获取指定文件 - 若无则系统新建
        try {
            // Missing parent directories and the file are created first; a path with no parent
            // makes new File(null) throw, which ends in a false return.
            if (!file.exists()) {
                File parent = new File(file.getParent());
                parent.mkdirs();
                file.createNewFile();
            }
            // FileOutputStream without append mode replaces any earlier content; getBytes uses the
            // platform default charset.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("写数据到指定的文件异常:" + e.getLocalizedMessage());
            isWriteSucceed = false;
            return isWriteSucceed;
        }
        return isWriteSucceed;
    }
    /**
     * 写入配置文件
     *
     * @param data 文本内容
     */
    public static boolean writeConfigFile(Context context, String data) {
        String filePath = getConfigFilePath(context);
        boolean ret = writeFile(data, filePath);
        return ret;
    }

    /**
     * 判断文件是否存在且可读
     */
    public static boolean isFileReadable(File file) {
        if (file.exists() && file.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断地址是否是Asset目录下
     */
    public static boolean isAssetPath(String path) {
        if (path == null) {
            return false;
        } else {
            return path.startsWith("file:///android_asset/");
        }
    }

    /**
     * 配置文件的完整路径
     *
     * @return 绝对路径
     */
    public static String getConfigFilePath(Context context) {
        // The relative part is fixed, so writeConfigFile and isConfigFileExists always refer to
        // the same file.
        return context.getFilesDir() + "/qnSDK/sdk.txt";
    }
    /**
     * 判断文件是否存在
     * 若包含在assets目录下，判断文件是否存在：
     * 给的路径很特殊，以file:///android_asset/开头，后面跟的是待判断文件的文件名。
     */
    public static boolean isFileAvailable(Context context, String path) {
        // The asset lookup is tried first; if it fails, the same string is checked as a plain file
        // path.
        return isAssetExists(context, path) || isFileReadable(new File(path));
    }
    /**
     * 根据传入的file对象读取文件数据
     */
    public static String readFile(File file) {
        String ret = null;
        try {
            if (file.exists() && file.canRead()) {
                try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                    StringBuilder builder = new StringBuilder();
                    String lineString;
                    while ((lineString = reader.readLine()) != null) {
                        // readLine strips line terminators and nothing is added back, so a
                        // multi-line file comes back as one joined line.
                        builder.append(lineString);
                    }
                    ret = builder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("读取指定地址的文件数据异常:" + e.getLocalizedMessage());
        }
        // Null means missing, unreadable or failed to read.
        return ret;
    }
    // 判断assets文件夹下是否存在此文件
    public static boolean isAssetExists(Context context, String path) {
        boolean isAvailable = false;
        if (isAssetPath(path)) {
            // Only the last path segment is kept, so the name is opened from the assets root
            // whatever folders precede it.
            String[] assetsPaths = path.split("/");
            String fileName = assetsPaths[assetsPaths.length - 1];
            InputStream inputStream = null;
            try {
                // Opening and closing the stream is the existence test; a missing asset throws and
                // the method returns false.
                inputStream = context.getAssets().open(fileName);
                if (inputStream != null) {
                    inputStream.close();
                }
                isAvailable = true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return isAvailable;
    }

    //读取assets目录下文件
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            StringBuilder builder = new StringBuilder();
            String lineString;
            while ((lineString = reader.readLine()) != null) {
                builder.append(lineString);
            }
            inputStreamReader.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("读取assets目录下文件数据异常:" + e.getLocalizedMessage());
        }
        return null;
    }

    public static String readFileContent(Context context, String path) {
        String content = null;
        try {
            if (path != null && path.startsWith("file:///android_asset/")) {
                // Stripping the prefix keeps any subfolders, unlike isAssetExists, which keeps
                // only the last segment.
                String fileName = path.replace("file:///android_asset/", "");
                content = readAssetFile(context, fileName);
            } else {
                // A null path reaches new File(null), which throws; the catch below then leaves
                // the result null.
                content = readFile(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("同步读取文件数据异常：" + e.getLocalizedMessage());
        }
        return content;
    }
}
