/*
 * Builds camera and picker intents, resolves image Uris to file paths or MediaStore entries, and
 * decodes, scales and re-saves bitmaps. decodeBitmap reads any Uri through AppRoot's
 * ContentResolver. compressAvatar, compressPortraitCover and compressCover use it, then write the
 * processed image back over the source file. compressAvatar saves through saveBitmap,
 * compressPortraitCover through saveBitmapAsJpeg, and compressCover writes the bytes directly.
 * Each compress method recycles its source and scaled bitmaps in a finally block and logs failures
 * through LogUtils instead of throwing them.
 */
package com.cyvofen.android.slimcoach.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvofen.android.slimcoach.app.AppRoot;
import app.file.AppStorage;
import app.file.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaUtils {

	public static final String tag = "MediaUtils";

	/**
	 * dataPath 文件路径,为空不处理
	 * 将拍照时刻获取到的图像文件，通知媒体库扫描，同时返回可访问的uri
	 * 
	 * @param activity
	 * @param dataPath
	 * @return 媒体库中查到该文件时返回媒体库uri，否则 dataPath对应的URI
	 */
	public static Uri getMediaUri(Activity activity, String dataPath) {
		// Stays null, and null is returned, when dataPath is null or empty.
		Uri imgUri = null;
		if (!TextUtils.isEmpty(dataPath)) {
			File galleryImgFile = new File(dataPath);
			Uri localImgUri = Uri.fromFile(new File(dataPath));
			// Asks the media scanner to index the new file, then waits a fixed 500 ms so the
			// following query has a chance to find it; an interruption is only printed.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localImgUri));
			try {
				Thread.sleep(500);
			}
			catch (InterruptedException e) {
				e.printStackTrace();
			}

			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			// Matches on display name alone, so several files with the same name can match; the
			// last row is taken and its first column is appended as the id to the external images
			// Uri.
			Cursor cur = activity.getContentResolver().query(baseUri, null,
					MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[] { galleryImgFile.getName() }, null);
			// query by file name
			if (cur != null && cur.getCount() > 0) {
				cur.moveToLast();
				imgUri = ContentUris.withAppendedId(baseUri, cur.getLong(0));
			}
			if (cur != null) {
				cur.close();
			}
			if (imgUri == null) {
				imgUri = localImgUri;
			}

		}
		return imgUri;
	}

	/**
	 * 启动拍照,将拍照图片保存到参数dataPath
	 * 
	 * @param activity
	 * @param dataPath
	 *            照片保存路径
	 * @param maxSize
	 *            最大值，单位K
	 * @param resuestCode
	 *            请求码，自定义
	 */
	public static void startCamera(Activity activity, String dataPath, int maxSize, int resuestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera app writes the picture straight to dataPath, so the result Intent need not
		// carry the image data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(dataPath)));
		// maxSize is in KB, so 200 becomes 204800 bytes; zero or a negative value leaves the limit
		// unset.
		if (maxSize > 0) {
			// 设置最大的大小，可能手机不支持该参数
			intent.putExtra(MediaStore.MediaColumns.SIZE, 1024 * maxSize);
		}

		activity.startActivityForResult(intent, resuestCode);

	}

	/**
	 * 启动图片选择器
	 * 
	 * @param activity
	 * @param requestCode
	 *            请求码，自定义
	 */
	public static void startImagePicker(Activity activity, int requestCode) {
		pickContent(activity, "image/*", requestCode);
	}

	/**
	 * 根据类型启动选择器
	 * 
	 * @param activity
	 * @param type
	 *            选择器类型
	 * @param requestCode
	 */
	public static void pickContent(Activity activity, String type, int requestCode) {

		// CATEGORY_OPENABLE limits results to content that can be opened as a stream, and wrapping
		// the intent in a chooser with a null title lets the user pick the app.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType(type);
		activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);

	}

	/**
	 * 获取文件真实路径
	 * 
	 * @param activity
	 * @param uri
	 * @return
	 */
	public static String getRealPath(Activity activity, Uri uri) {
		// Delegates to AppStorage, asking for the MediaStore DATA column of the given Uri.
		return AppStorage.getMediaFieldValueAt(activity, uri, MediaStore.MediaColumns.DATA);
	}

	/**
	 * 通过文件路径获取文件名
	 * 
	 * @param dataPath
	 * @return
	 */
	public static String getFileName(String dataPath) {
		String fileName = "";
		if (!TextUtils.isEmpty(dataPath)) {
			// lastIndexOf gives -1 when there is no separator, so +1 yields 0 and the whole string
			// is returned; "/sdcard/a.jpg" gives "a.jpg".
			fileName = dataPath.substring(dataPath.lastIndexOf(File.separator) + 1);
		}
		return fileName;
	}

	/**
	 * 获取图片缓存文件夹
	 * 
	 * @return
	 */
	public static String getImageDir() {
		return AppStorage.getFilesSubPath(AppStorage.getAppFilesPath() + "/image/");
	}


	/**
	 * 将用户头像按宽度缩放到avatarSize并覆盖原文件
	 * 
	 * @param avatarUri
	 *            用户头像原文件路径
	 * @return 保存成功返回true，否则false
	 */
	public static boolean compressAvatar(Uri avatarUri, final float avatarSize) {
		// Starts true, but every failing branch sets it to false; on the normal path only the
		// saveBitmap result decides success.
		boolean flag = true;
		Bitmap newBitmap = null;
		Bitmap srcBitmap = null;
		try {
			srcBitmap = decodeBitmap(avatarUri);
			if (srcBitmap != null) {
				// Compares the int width with the float target; when they are equal the source
				// bitmap is saved unchanged.
				if (srcBitmap.getWidth() != avatarSize) {
					// 宽高按同一比例缩放
					Matrix matrix = new Matrix();
					// One factor for both axes keeps the aspect ratio: a 400x300 source with
					// avatarSize 200 gives 0.5 and a 200x150 result.
					float scale = avatarSize / srcBitmap.getWidth();
					matrix.postScale(scale, scale);
					LogUtils.debug(tag, "scale : " + scale);
					newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(),
							matrix, true);
				}
				else {
					newBitmap = srcBitmap;
				}
				// Overwrites the original path with JPEG at quality 70 and recycles newBitmap;
				// when newBitmap is the source itself, the isRecycled checks in finally keep it
				// from being recycled twice.
				flag = saveBitmap(newBitmap, avatarUri.getPath(), true);
			}
			else {
				// An image that cannot be decoded is deleted and reported as a failure.
				FileUtils.deleteFile(avatarUri.getPath());
				flag = false;
			}
		}
		catch (FileNotFoundException e) {
			// A missing file is not deleted here, unlike on the generic exception path below.
			LogUtils.error(AppRoot.getContext(), tag, "compressAvatar: FileNotFoundException", e);
			flag = false;
		}
		catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), tag, "compressAvatarBackground: Exception", e);
			// 当异常存在，默认删除原文件
			FileUtils.deleteFile(avatarUri.getPath());
			flag = false;
		}
		finally {
			if (srcBitmap != null && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
			}
			if (newBitmap != null && !newBitmap.isRecycled()) {
				newBitmap.recycle();
			}
		}
		return flag;
	}



	/**
	 * Reads only the image header to learn its orientation. Portrait images, where width is
	 * smaller than height, are fully decoded and passed to scaleBitmap with target width set to
	 * the source height and target height set to the source width. The result is rewritten as a
	 * quality-100 JPEG at the same path. Landscape and square files are left untouched.
	 */
	public static void compressPortraitCover(String uri) {
		Bitmap newBitmap = null;
		Bitmap srcBitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds only outWidth and outHeight are filled, so srcBitmap stays
			// null here and no pixel memory is allocated.
			options.inJustDecodeBounds = true;
			Uri dataUri = Uri.fromFile(new File(uri));
			InputStream boundsStream = AppRoot.getContext().getContentResolver().openInputStream(dataUri);
			try {
				srcBitmap = BitmapFactory.decodeStream(boundsStream, null, options);
			}
			finally {
				if (boundsStream != null) {
					boundsStream.close();
				}
			}
			int width = options.outWidth;
			int height = options.outHeight;
			if (width < height) { // 竖图
				srcBitmap = decodeBitmap(dataUri);
				newBitmap = scaleBitmap(srcBitmap, srcBitmap.getHeight(), srcBitmap.getWidth());
				saveBitmapAsJpeg(newBitmap, uri);
			}
		}
		catch (Exception e) {
			// Any failure, including a missing file, is only logged, and the method returns
			// normally.
			LogUtils.error(AppRoot.getContext(), "MediaUtils", "compressCover: Exception", e);
		}
		finally {
			if (srcBitmap != null && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
			}
			if (newBitmap != null && !newBitmap.isRecycled()) {
				newBitmap.recycle();
			}
		}
	}

	/**
	 * Encodes at JPEG quality 100 directly into a file stream; an IOException while closing also
	 * makes the result false.
	 */
	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String uri) {
		boolean isSuccess = false;
		Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(uri);

		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		try {
			isSuccess = bitmap.compress(compressFormat, 100, outputStream);
		}
		finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Scales each axis by its own factor, so the aspect ratio is kept only if the caller passes
	 * matching proportions: 200x100 to 100x100 gives factors 0.5 and 1.0.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {

		int width = bitmap.getWidth();

		int height = bitmap.getHeight();

		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();

		matrix.postScale(scaleWidth, scaleHeight);

		// The input bitmap is not recycled here, so the caller still owns it.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

	}

	/**
	 * 压缩封面图
	 * 
	 * @param uri
	 *            封面图文件路径
	 */
	public static void compressCover(String uri) {
		Bitmap newBitmap = null;
		Bitmap srcBitmap = null;
		try {
			srcBitmap = decodeBitmap(Uri.fromFile(new File(uri)));
			Matrix matrix = new Matrix();
			// Scales each axis independently to 1080x608 pixels, so sources with another aspect
			// ratio are stretched.
			matrix.postScale((float) 1080 / srcBitmap.getWidth(), (float) 608 / srcBitmap.getHeight());
			newBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap
					.getWidth(), srcBitmap.getHeight(), matrix, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); // 质量压缩方法
			int options = 100;
			newBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 循环判断如果压缩后图片是否大于
			// 40kb,大于继续压缩
			while (baos.toByteArray().length / 1024 > 40) {
				options -= 20;
				if (options <= 0) {
					break;
				}
				baos.reset(); // 重置baos即清空baos，这里压缩options%，把压缩后的数据存放到baos中
				newBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}
			
			// Overwrites the source file with the compressed bytes.
			FileOutputStream fos = new FileOutputStream(uri);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			}
			finally {
				fos.close();
			}
		}
		catch (FileNotFoundException e) {
			LogUtils.error(AppRoot.getContext(), tag, "compressCover: FileNotFoundException", e);
		}
		catch (IOException e) {
			LogUtils.error(AppRoot.getContext(), tag, "compressCover: IOException", e);
		}
		catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), tag, "compressCover: Exception", e);
		}
		finally {
			if (srcBitmap != null && !srcBitmap.isRecycled()) {
				srcBitmap.recycle();
			}
			if (newBitmap != null && !newBitmap.isRecycled()) {
				newBitmap.recycle();
			}
		}
	}

	/**
	 * uri 转成地址路径 支持文件方式，和资源文件方式调用这个方法
	 * 
	 * @param uri
	 *            图片{@link Uri}
	 */
	public static String getPathFromUri(Uri uri) {
		String path = null;
		if (uri != null) {
			String uriScheme = uri.getScheme();
			if (uriScheme == null) {
				path = uri.getPath();
			}
			else if (ContentResolver.SCHEME_FILE.equals(uriScheme)) {
				path = uri.getPath();
			}
			else if (ContentResolver.SCHEME_CONTENT.equals(uriScheme)) {
				// Reads the DATA column of the first row; a null cursor, an empty result or a
				// missing column leaves path null.
				Cursor cursor = AppRoot.getContext().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex > -1) {
							path = cursor.getString(columnIndex);
						}
					}
					cursor.close();
				}

			}
		}
		return path;
	}

	/**
	 * 将uri转bitmap
	 * 
	 * @param imgUri
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap decodeBitmap(Uri imgUri) throws FileNotFoundException {
		Bitmap bitmap = null;
		if (imgUri != null) {
			// openInputStream throws FileNotFoundException for a Uri it cannot open, and that
			// exception propagates to the caller.
			InputStream imgStream = AppRoot.getContext().getContentResolver().openInputStream(imgUri);
			try {
				// decodeStream returns null for data it cannot decode, so callers must check the
				// result.
				bitmap = BitmapFactory.decodeStream(imgStream);
			}
			finally {
				if (imgStream != null) {
					try {
						imgStream.close();
					}
					catch (IOException e) {
						// A failure while closing is only logged and does not discard the decoded
						// bitmap.
						LogUtils.error(AppRoot.getContext(), tag, "decodeBitmap: IOException", e);
					}
				}
			}
		}
		else {
			throw new NullPointerException("uri不能为空");
		}
		return bitmap;
	}

	/**
	 * 将bitmap保存文件路径
	 * 
	 * @param bitmap
	 *            需要保存的位图
	 * @param file
	 *            保存文件路径
	 * @param hasRecycled
	 *            是否自动回收
	 * @return true 保存成功，false 保存失败
	 */
	public static boolean saveBitmap(final Bitmap bitmap, String file, boolean hasRecycled) {
		boolean flag = true;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes into memory first at JPEG quality 70, so an exception while encoding happens
			// before the target file is opened.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			}
			finally {
				fos.close();
			}

		}
		catch (FileNotFoundException e) {
			// When the file cannot be opened it is left in place; the IOException and generic
			// branches below delete the partly written file.
			LogUtils.error(AppRoot.getContext(), tag, "putBitmapToDir: FileNotFoundException", e);
			flag = false;
		}
		catch (IOException e) {
			LogUtils.error(AppRoot.getContext(), tag, "putBitmapToDir: IOException", e);
			FileUtils.deleteFile(file);
			flag = false;
		}
		catch (Exception e) {
			LogUtils.error(AppRoot.getContext(), tag, "putBitmapToDir: Exception", e);
			FileUtils.deleteFile(file);
			flag = false;
		}
		finally {
			// When asked, the bitmap is recycled even if saving failed, so the caller must not use
			// it afterwards.
			if (hasRecycled) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}

		}

		return flag;
	}

}
