/*
 * Helpers for app file storage. They copy bundled asset images into external storage or the
 * private files directory, read and write JPEG bitmaps, fetch a bitmap over HTTP with a short
 * retry loop, reshape paths and file names, size and delete folders recursively, read MediaStore
 * columns, and download audio behind a dialog. getNetBitmap builds a fresh client and GET through
 * getHttpClient and getHttpGet on each attempt. getAudioCachePath looks in the files directory for
 * the name that downLoadAudioToFiles writes, the URL's last segment. deleteFolder chooses
 * deleteFile or deleteDirectory, and deleteDirectory recurses through both.
 */
package com.cyvofen.android.slimcoach.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.cyvofen.android.slimcoach.exception.AppException;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.MediaBase;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DownloadManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 文件操作工具类
 * 
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	public static final String UTF_8 = "UTF-8";
	public static final String ASC = "ascend";
	public static final String DESC = "descend";

	/**
	 * Total attempts getNetBitmap makes, so 2 means a first try plus one retry after a one-second
	 * sleep.
	 */
	private static final int RETRY_TIME = 2;
	/**
	 * Both timeouts are in milliseconds, 20 seconds each; the socket timeout is set on the client
	 * and again on each GET.
	 */
	private static final int TIMEOUT_CONNECTION = 20000;
	private static final int TIMEOUT_SOCKET = 20000;

	/**
	 * The copy loop in putIntoSdCard reads exactly indexes 0 to 2 of this array.
	 */
	private static String[] assetNames = { "testr1.png", "testr2.png",
			"testr3.png" };

	/**
	 * Created eagerly; getInstance builds a new, unstored instance only if this field is null.
	 */
	private static FileUtils mInstance = new FileUtils();

	private FileUtils() {
	}

	public static FileUtils getInstance() {
		if (mInstance == null) {
			return new FileUtils();
		}

		return mInstance;
	}

	/**
	 * Copies each named asset into a package-named folder under the slim storage path, but only
	 * when external storage is mounted; otherwise it shows a toast. Files that already exist with
	 * nonzero length are skipped, so repeat calls only fill in missing or empty copies. Stream
	 * errors reach the caller as IOException.
	 */
	public void putIntoSdCard(Context context) throws IOException {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String FileDir = DeviceConf.getSlimStoragePath() + "/"
					+ context.getPackageName();

			File dir = new File(FileDir);
			dir.mkdirs();

			for (int i = 0; i < 3; i++) {
				File saveFile = new File(dir, assetNames[i]);

				if (saveFile.exists() && saveFile.length() > 0) {
					continue;
				}
				FileOutputStream outStream = new FileOutputStream(saveFile);

				context.getAssets().getLocales();
				InputStream in = context.getAssets().open(assetNames[i]);

				int len = -1;
				byte[] buff = new byte[1024];
				// Copies in 1 KB chunks until read returns -1.
				while ((len = in.read(buff)) > 0) {
					outStream.write(buff, 0, len);
				}
				outStream.close();
				in.close();
			}
		} else {

			ToastManager.show(context, R.string.no_sdcard);
		}
	}

	/**
	 * 读取sd卡中的图片
	 * 
	 * @param path
	 *            图片路径
	 * @return 读取失败时返回null
	 */
	public Bitmap getBitmapFromSd(String path) {
		Bitmap bitmap = null;
		try {
			// The inner finally closes the stream even when decoding throws. If close fails after
			// a successful decode, the bitmap is still returned because it was assigned first.
			FileInputStream instream = new FileInputStream(new File(path));
			try {
				bitmap = BitmapFactory.decodeStream(instream);
			} finally {
				instream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError o) {
			o.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存图片到SD卡
	 * 
	 * @param bitmap
	 *            保存的bitmap
	 * @param path
	 *            文件路径
	 * @return 是否保存成功
	 */
	public static boolean putBitmapToSd(Bitmap bitmap, String path) {
		// Writes a JPEG at quality 100, creating or overwriting the file. Any exception, including
		// the NullPointerException from a null bitmap, gives false.
		try {
			OutputStream out = new FileOutputStream(new File(path));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;
	}

	/** 下载启动页广告图, 存为 AppStorage 的启动图文件; 成功时为 true */
	public boolean setIndexAdAndSave(String url) {
		try {
			Bitmap bitmap = getNetBitmap(url);
			// The && short-circuits, so nothing is written when the download yields null. The
			// target path comes from the Uri that AppStorage.getIndexImageUri returns.
			return bitmap != null && putBitmapToSd(bitmap, app.file.AppStorage.getIndexImageUri().getPath());
		} catch (AppException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean putBitmapToSys(Context context, Bitmap bitmap) {
		try {
			// Mode 0 is Context.MODE_PRIVATE, so the private file "avator.jpg" is replaced on each
			// save.
			OutputStream out = context.openFileOutput("avator.jpg", 0);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return true;
	}

	/**
	 * 判断sys中名为name的文件是否存在且有内容
	 * 
	 * @param context
	 *            application传来的contexts
	 * @param name
	 *            文件名
	 * @return 是否存在
	 */
	public boolean isBitmapInSys(Context context, String name) {
		// True only when the named private file opens and holds at least one byte. A missing file
		// throws from openFileInput and gives false; an empty file falls through to false.
		try {
			InputStream in = context.openFileInput(name);
			try {
				if (in.read() != -1)
					return true;
			} finally {
				in.close();
			}

		} catch (Exception e) {
			e.printStackTrace();

			return false;
		}

		return false;
	}

	public Bitmap getBitmapFromData(String path) {
		FileInputStream instream = null;
		try {

			// If the file is missing, instream stays null and is still handed to decodeStream
			// below. It is closed only if it was opened.
			instream = new FileInputStream(new File(path));

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		}
		Bitmap bitmap = BitmapFactory.decodeStream(instream);
		if (instream != null) {
			try {
				instream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	/**
	 * 获取Bitmap
	 * 
	 * @param url
	 * @return 获取失败时返回null
	 */
	public static Bitmap getNetBitmap(String url) throws AppException {

		// times counts failed attempts. The loop exits by break on success or when the limit is
		// reached on an out-of-memory or unclassified error, and by throwing on HTTP or IO errors
		// at the limit.
		int times = 0;
		Bitmap bitmap = null;
		GetMethod httpGet = null;
		try {
			do {
				try {
					HttpClient httpClient = getHttpClient();
					httpGet = getHttpGet(url, null, null);

					int statusCode = httpClient.executeMethod(httpGet);

					// Any status other than 200 becomes an AppException here instead of being
					// decoded.
					if (statusCode != HttpStatus.SC_OK) {

						throw AppException.http(statusCode);
					}

					InputStream inStream = httpGet.getResponseBodyAsStream();
					bitmap = BitmapFactory.decodeStream(inStream);
					inStream.close();
					// Success leaves the loop; the finally below still releases the connection.
					break;
				} catch (OutOfMemoryError e) {
					times++;
					// Example: a first OOM sets times to 1, below 2, so the code sleeps one second
					// and loops. A second OOM sets times to 2, prints the error and breaks, so
					// null is returned.
					if (times < RETRY_TIME) {
						try {
							// 等待一秒重试
							Thread.sleep(1000);
						} catch (InterruptedException ee) {
						}
					} else {
						e.printStackTrace();
						break;
					}

				} catch (HttpException e) { // 发生致命的异常，可能是协议不对或者返回的内容有问题

					times++;
					// Protocol failures retry the same way, but on the last attempt they are
					// rethrown wrapped by AppException.http.
					if (times < RETRY_TIME) {
						try {
							// 等待一秒重试
							Thread.sleep(1000);
						} catch (InterruptedException ee) {
						}
					} else {
						e.printStackTrace();
						throw AppException.http(e);
					}
				} catch (IOException e) { // 发生网络异常

					times++;
					// Network IO failures retry the same way and are wrapped by
					// AppException.network at the limit.
					if (times < RETRY_TIME) {
						try {
							// 等待一秒重试
							Thread.sleep(1000);
						} catch (InterruptedException ee) {
						}
					} else {
						e.printStackTrace();
						throw AppException.network(e);
					}

				} catch (Exception e) {
					// Other exceptions get one retry, then the loop gives up and returns null.
					times++;
					if (times < RETRY_TIME) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ee) {
						}
					} else {
						e.printStackTrace();
						break;
					}
				} finally {
					// 释放连接
					if (httpGet != null) {
						// Runs after every attempt, whether it succeeded or failed, so each GET's
						// connection is freed before the next try or the return.
						httpGet.releaseConnection();
					}
				}
			} while (times < RETRY_TIME);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 获取指定超时时间的HttpClient，使用默认的重试处理
	 * 
	 * @return
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// The library retry handler works below getNetBitmap's own retry loop, so one attempt
		// there may already include several connection retries.
		httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
				new DefaultHttpMethodRetryHandler()); // 连接重试
		// 设置connection超时
		httpClient.getHttpConnectionManager().getParams()
				.setConnectionTimeout(TIMEOUT_CONNECTION);
		// 设置socket读取超时
		httpClient.getHttpConnectionManager().getParams()
				.setSoTimeout(TIMEOUT_SOCKET);
		httpClient.getParams().setContentCharset(UTF_8); // 设定默认的响应字符集
		return httpClient;
	}

	/**
	 * 获取GetMethod
	 * 
	 * @param url
	 *            地址
	 * @return GetMethod
	 */
	private static GetMethod getHttpGet(String url, String cookie,
			String userAgent) {
		GetMethod httpGet = new GetMethod(url);
		// 超时设置
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);

		httpGet.setRequestHeader("Connection", "Keep-Alive");// 维持长连接
		// getNetBitmap passes null for both cookie and userAgent.
		httpGet.setRequestHeader("Cookie", cookie);
		httpGet.setRequestHeader("User-Agent", userAgent);
		return httpGet;
	}

	/**
	 * 从路径中取出最后一个分隔符之后的文件名
	 * 
	 * @param filePath
	 * @return filePath为空时返回""
	 */
	public static String getFileName(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}

		// If there is no separator, lastIndexOf gives -1 and the whole string is returned.
		// Example: "/a/b/song.mp3" gives "song.mp3", and "/a/b/" gives "".
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);

	}

	/**
	 * 将asssets中的文件copy到指定目录里面
	 * 
	 * @param context
	 * @param destPath
	 * @param fileName
	 * @throws IOException
	 */
	public static void copyFileFromAssets(Context context, String destPath,
			String fileName) throws IOException {
		// Empty arguments are logged and ignored without throwing. Otherwise the asset is written
		// to destPath + "/" + fileName, and destPath is created first if needed.
		if (TextUtils.isEmpty(destPath) || TextUtils.isEmpty(fileName)) {
			Log.e(TAG, "destPath = " + destPath + "，fileName = " + fileName
					+ "，目标路径和目标文件不能为空");
			return;
		}
		InputStream input = null;
		OutputStream output = null;
		File parentFIle = new File(destPath);
		if (!isExist(parentFIle)) {// 先看目标文件目录是否存在，不存在则创建
			parentFIle.mkdirs();
		}
		try {
			input = context.getAssets().open(fileName);
			String outFileName = parentFIle.getAbsolutePath() + "/" + fileName;
			output = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} finally {
			if (output != null) {
				output.close();
			}
			if (input != null) {
				input.close();
			}
		}
	}

    /**
     * 获取文件的路径
     * @param activity
     * @param uri
     * @return
     */
	public static String getFilePath(Activity activity, Uri uri) {
		String path = null;
        try {
            String field = MediaStore.Images.Media.DATA;
            String[] proj = { field };
            // managedQuery hands the cursor's lifecycle to the activity, which is why it is not
            // closed here. A null or empty cursor, a missing column or any exception leaves path
            // null.
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int colunm_index = cursor
                        .getColumnIndexOrThrow(field);
                path = cursor.getString(colunm_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		return path;
	}


    /**
     * 获取文件媒体文件属性
     * @param activity
     * @param uri
     * @param fieldName
     * @return
     */
    public static String getMediaFileField(Activity activity, Uri uri, String fieldName) {
        String title = null;
        try {
            String[] proj = {fieldName};
            // The projection holds only fieldName, so column 0 is that field. Failures are logged
            // with the uri and field name, and the method returns null.
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(TAG, "getMediaFileField Exception + " + e + ",\n uri: " + uri + ", fieldName: " + fieldName);
            e.printStackTrace();
        }
        return title;
    }
    
	/**
	 * 
	 * 功能描述：获取完整的文件名,即包含文件后缀名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFullFileName(String filePath) {
		String fileName = null;
		// Returns "" for empty input and null for an existing directory. Otherwise it returns the
		// last name element, even when no such file exists.
		if (TextUtils.isEmpty(filePath)) {
			return "";
		}
		File readfile = new File(filePath);
		if (readfile == null || readfile.isDirectory()) {
			return fileName;
		}
		fileName = readfile.getName();
		return fileName;
	}

	/**
	 * 
	 * 功能描述：获取无文件后缀名的文件名，相当于去掉.img .txt 以及.后面的所有字符。
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameNoExtension(String filePath) {
		String fullFileName = getFullFileName(filePath);
		// An empty delimiter makes the cut happen at the last dot: "song.final.mp3" gives
		// "song.final". A directory path gives null, which becomes "".
		return cutExtensionIfExist(fullFileName, "");
	}

	/**
	 * 删除文件名，特定的后缀
	 * 
	 * @param fullFileName
	 * @param delimeter
	 * @return
	 */
	public static String cutExtensionIfExist(String fullFileName,
			String delimeter) {
		String fileName = "";
		if (TextUtils.isEmpty(fullFileName)) {
			return fileName;
		} else if (fullFileName.contains("." + delimeter)) {
			// 有可能出现 "aa..txt"的形式
			fileName = fullFileName.substring(0, fullFileName
					.lastIndexOf("." + delimeter));
			return fileName;
		}
		return fullFileName;

	}

	/**
	 * 功能描述：删除一个文件
	 * 
	 * @param filePath
	 *            the full path of the file.
	 * @return true if delete success, false otherwise.
	 */
	public static boolean deleteFile(String filePath) {
		File file = new File(filePath);
		return deleteFile(file);
	}

	/**
	 * 功能描述：删除一个文件
	 * 
	 * @param file
	 * @return
	 * 
	 */
	public static boolean deleteFile(File file) {
		// Directories and missing paths give false and are left alone; only regular files are
		// deleted.
		if (file.isFile() && file.exists()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 
	 * 功能描述：计算文件夹大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFolderSize(File file) throws Exception {
		// A plain file returns its raw byte length. A directory sums its whole tree through
		// getFolderBytes and then integer-divides by 1048576, so the result is whole megabytes
		// rounded down. Example: 3,500,000 bytes gives 3, and anything under 1 MB gives 0.
		if (file == null) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		File[] fileList = file.listFiles();
		long size = 0;
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getFolderBytes(fileList[i]);
			} else {
				size = size + fileList[i].length();
			}
		}
		size /= 1024 * 1024;
		return (size);
	}

	/**
	 * Recursively sums raw bytes with no unit change, so getFolderSize divides only once, at the
	 * top.
	 */
	private static long getFolderBytes(File file) {
		if (file.isFile()) {
			return file.length();
		}
		File[] fileList = file.listFiles();
		long size = 0;
		for (int i = 0; i < fileList.length; i++) {
			size = size + getFolderBytes(fileList[i]);
		}
		return size;
	}

	/**
	 * 功能描述：删除一个文件夹
	 * 
	 * @param filePath
	 *            full path of the directory
	 * @return true if delete success, false otherwise.
	 */
	public static boolean deleteDirectory(String filePath) {
		// A trailing separator is appended first, and a path that is not an existing directory
		// gives false. Children are deleted depth-first, stopping at the first failure. The
		// directory itself is removed only when every child went, and earlier deletions are not
		// undone.
		boolean flag = false;
		if (!filePath.endsWith(File.separator)) {
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		if (!dirFile.exists() || !dirFile.isDirectory()) {
			return flag;
		}

		flag = true;
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				flag = deleteFile(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			} else {
				flag = deleteDirectory(files[i].getAbsolutePath());
				if (!flag) {
					break;
				}
			}
		}

		if (flag) {
			return dirFile.delete();
		}

		return flag;
	}

	/**
	 * 
	 * 
	 * 功能描述：删除一个目录，不论是文件夹还是文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFolder(String filePath) {
		// A missing path gives false. A file goes to deleteFile and anything else to
		// deleteDirectory.
		File file = new File(filePath);
		if (!file.exists()) {
			return false;
		}
		if (file.isFile()) {
			return deleteFile(filePath);
		}
		return deleteDirectory(filePath);
	}

	/**
	 * 
	 * 功能描述：判断文件是否存在
	 * 
	 * @return true:exist false:not exist
	 */
	public static boolean isExist(String path) {
		// An empty path gives false without touching the filesystem.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		return isExist(f);
	}

	/**
	 * 
	 * 功能描述：判断文件是否存在
	 * 
	 * @param f
	 * @return
	 * 
	 */
	public static boolean isExist(File f) {

		if (f != null && f.exists()) {
			return true;
		}

		return false;
	}

	/**
	 * 
	 * 功能描述：通过传递的path建立起文件夹 如果path不能正常建立文件夹 ，则采用默认的路径进行创建
	 * 
	 * @return 返回建立起的文件夹的路径 path
	 */
	public static String newPath(String path) {
		// Returns the absolute path of the existing or newly made directory with a trailing "/".
		// For example, "/sdcard/x" gives "/sdcard/x/". If mkdirs fails, the path from
		// DeviceConf.getExternalStorage is used instead.
		File file = new File(path);
		String newPath = "";
		if (file.exists()) {
			newPath = file.getAbsolutePath();
		} else {
			if (file.mkdirs()) {
				newPath = file.getAbsolutePath();
			} else {
				if (TextUtils.isEmpty(newPath)) {
					newPath = DeviceConf.getExternalStorage();
				}
			}
		}
		if (!newPath.endsWith("/")) {
			newPath = newPath + "/";
		}
		return newPath;
	}

	/**
	 * 
	 * 功能描述：获取缩略图路径
	 * 
	 * @param url
	 * @return String
	 */
	public static String getStringUrl(String url) {
		if (url.endsWith("jpg")) {
			url = url.substring(0, url.lastIndexOf(".")) + "_s.jpg";
		} else if (url.endsWith("png")) {
			url = url.substring(0, url.lastIndexOf(".")) + "_s.png";
		} else if (url.endsWith("gif")) {
			url = url.substring(0, url.lastIndexOf(".")) + "_s.gif";
		}
		return url;
	}

	/**
	 * 
	 * 功能描述：将assets/recipeimg中的图片复制到应用私有文件目录
	 * 
	 * @param context
	 */
	public static void putPicToFiles(Context context) {
		try {
			// 将目录下的文件名称存入到一个String数组
			String[] list = context.getAssets().list("recipeimg");
			int dirLen = list.length;
			for (int i = 0; i < dirLen; i++) {
				OutputStream out = context.openFileOutput(list[i],
						context.MODE_PRIVATE);

				InputStream in = context.getAssets().open(
						"recipeimg" + File.separator + list[i]);
				int ch;
				while ((ch = in.read()) != -1) {
					out.write(ch);
				}
				out.close();
				in.close();
			}
			PrefConf.setBoolean("recipePic", true);
		} catch (IOException e) {
			e.printStackTrace();
			PrefConf.setBoolean("recipePic", false);
		}
	}

	/**
	 * 得到缓存文件夹中音频文件的路径
	 * 
	 * @Title: getAudioCachePath
	 * @param context
	 * @param AudioId
	 * @return 如果AudioId不存于缓存文件夹中，返回null
	 */
	public static String getAudioCachePath(Context context, int AudioId) {
		String path = null;
		// Returns null when the media record or the file is missing. Only the file's existence is
		// checked.
		MediaBase audio = Dao.getMediaDao().get(AudioId);
		if (audio != null) {
			String fileName = FileUtils.getFileName(audio.getUrl());
			String filePath = context.getFilesDir() + "/" + fileName;
			File file = new File(filePath);
			if (file.exists()) {
				path = file.getAbsolutePath();
			}
		}

		return path;
	}

	/**
	 * 将音频文件下载到文件夹中
	 * 
	 * @param audioId
	 *            音频频文件的id
	 * @param path
	 *            音频文件的存储路径
	 * @param context
	 *            上下文对象
	 * @param handler
	 *            下载完成或取消后删除文件时通过handler发送消息
	 * @return 下载进度对话框，未开始下载时返回null
	 */
	public static ProgressDialog downLoadAudioToFiles(final int audioId,
			final String path, final Context context, final Handler handler) {

		ProgressDialog progressDialog = null;

		// With no network, the method shows a toast and returns null without a dialog.
		if (!NetWork.isConnected(context)) {

			ToastManager.show(context, R.string.network_not_connected);

		} else {
			MediaBase audio = Dao.getMediaDao().get(audioId);

			// Needs a record, a nonempty path and a context; otherwise it returns null without a
			// message.
			if (audio != null && path != null && !path.equals("")
					&& context != null) {
				String fileName = FileUtils.getFileName(audio.getUrl());
				// The name is the URL's last segment, the same one getAudioCachePath looks for
				// when path is the files directory.
				final String filePath = path + "/" + fileName;

				progressDialog = new ProgressDialog(context);

				progressDialog
						.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(context
						.getString(R.string.loading));
				progressDialog.setCanceledOnTouchOutside(false);
				final ProgressDialog progressTemp = progressDialog;

				DownloadManager.DownloadListener downloadListener = new DownloadManager.DownloadListener() {

					@Override
					public void onProgressFinished(boolean result) {

						// Dismissing here also fires the dismiss listener set below, which calls
						// cancel(true) on the download.
						if (progressTemp != null && progressTemp.isShowing()) {
							progressTemp.dismiss();
						}

						if (result) {

							if (handler != null) {
								// Success sends empty message 9 to the handler. Failure shows a
								// toast and removes any partial file.
								handler.sendEmptyMessage(9);
							}

						} else {
							ToastManager.show(context,
									R.string.loading_failed_retry);
							if (FileUtils.isExist(filePath)) {
								FileUtils.deleteFile(filePath);
							}
						}
					}

					@Override
					public void onProgressChanged(int progress) {
						progressTemp.setProgress(progress);
					}

					@Override
					public void onProgressCancled() {
						// The file is deleted only when its length differs from
						// DownloadManager.getContentSize(), so a fully written file survives a
						// cancel. A successful delete sends message 8; a failed one is tried once
						// more without any message.
						if (FileUtils.isExist(filePath)) {
							File file = new File(filePath);
							if (DownloadManager.getContentSize() != file
									.length()) {
								if (FileUtils.deleteFile(filePath)) {
									if (handler != null) {
										handler.sendEmptyMessage(8);
									}
								} else {
									FileUtils.deleteFile(filePath);
								}
							}
						}
					}
				};

				final DownloadManager download = new DownloadManager(context,
						audio.getUrl(), filePath);

				// The listener is attached before execute so callbacks have a target from the
				// start.
				download.setDownloadListener(downloadListener);
				download.execute();

				progressDialog
						.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {
								// Dismissing the dialog by any route cancels the download. Outside
								// touches do not dismiss it because of
								// setCanceledOnTouchOutside(false).
								download.cancel(true);
							}
						});

				progressDialog.show();
			}
		}

		// The shown dialog is returned; dismissing it cancels the download.
		return progressDialog;
	}

}
