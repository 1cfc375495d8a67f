/*
 * Static helpers that read images downsampled to a size bound, and then scale, rotate or round
 * them, encode them as JPEG bytes or write them to files. Most reads go through
 * decodeSampledBitmap. Most writes go through saveBitmap(bitmap, dir, fileName), which picks PNG
 * or JPEG from the file name's ending. Many public names are aliases of these two. Each call
 * decodes or writes afresh, with no caching.
 */
package com.cyvofen.android.slimcoach.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.file.AppStorage;

/**
 * 图片的截取, 缩放, 压缩和保存
 */
public class ImageUtils {

	private static final String TAG = ImageUtils.class.getSimpleName();
	/** 压缩上传图片的 JPEG 质量 */
	private static final int JPEG_QUALITY = 80;

	private ImageUtils() {
	}

	/** 把 View 当前的样子画成图片 */
	public static Bitmap captureView(View view) {
		// The view must already be laid out, because createBitmap throws for a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 去掉 file:// 前缀的文件路径 */
	public static String getRealPath(String path) {
		return path != null && path.startsWith("file://") ? path.substring("file://".length()) : path;
	}

	/** 按不超过 maxWidth x maxHeight 的采样率读入图片 */
	public static Bitmap decodeSampledBitmap(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image dimensions into options and loads no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Only powers of two are tried, and the loop stops only when both halves fall below their
		// bounds. For example, 4000x3000 with bounds 720x1280 stops at 4 and decodes about
		// 1000x750. The bounds must be positive or the loop cannot end normally. An unreadable
		// file leaves the sample at 1, and the second decode returns null.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap decodeScaledBitmap(String path, float maxWidth, float maxHeight) {
		return decodeSampledBitmap(path, maxWidth, maxHeight);
	}

	public static Bitmap scaleImage(String path, float maxWidth, float maxHeight) {
		return decodeSampledBitmap(path, maxWidth, maxHeight);
	}

	public static Bitmap compress(String path, float maxWidth, float maxHeight) {
		return decodeSampledBitmap(path, maxWidth, maxHeight);
	}

	public static Bitmap compressImage(String path, float maxWidth, float maxHeight) {
		return decodeSampledBitmap(path, maxWidth, maxHeight);
	}

	public static Bitmap compressImage(String path, int maxWidth, int maxHeight) {
		// The int bounds are widened to float and reach the same sampling.
		return decodeSampledBitmap(path, maxWidth, maxHeight);
	}

	/** 读入并缩放到 width x height */
	public static Bitmap loadBitmap(String path, int width, int height) {
		Bitmap sampled = decodeSampledBitmap(path, width, height);
		// createScaledBitmap stretches the image to exactly width x height and does not keep the
		// aspect ratio. It is skipped only when the decoded size already matches.
		if (sampled == null || (sampled.getWidth() == width && sampled.getHeight() == height)) {
			return sampled;
		}
		return Bitmap.createScaledBitmap(sampled, width, height, true);
	}

	/** JPEG 字节 */
	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
		return out.toByteArray();
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		return toJpegBytes(bitmap);
	}

	public static byte[] compressImage(Bitmap bitmap) {
		return toJpegBytes(bitmap);
	}

	/** 存为 dir/fileName, 返回路径; 失败时为 null */
	public static String saveBitmap(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		// Missing folders are created first. If that fails, opening the stream throws, and the
		// method returns null.
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// The check is case-insensitive. Any other ending, such as .jpeg or .webp, is written
			// as JPEG. PNG output ignores the quality value.
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, JPEG_QUALITY, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtils.debug(TAG, "saveBitmap: " + e);
			return null;
		} finally {
			// The stream is closed on every path, and a failure while closing does not change the
			// result.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/** 存到图片目录, 文件名取当前时间 */
	public static String saveBitmap(Bitmap bitmap) {
		// The name is the current millis plus ".jpg", so two saves within the same millisecond use
		// the same file name and the later one overwrites the earlier.
		return saveBitmap(bitmap, AppStorage.getImagePath(), System.currentTimeMillis() + ".jpg");
	}

	public static String saveImage(Bitmap bitmap) {
		return saveBitmap(bitmap);
	}

	public static File toFile(Bitmap bitmap) {
		String path = saveBitmap(bitmap);
		// Null when the save fails.
		return path == null ? null : new File(path);
	}

	/** 压缩后另存, 返回新文件路径 */
	public static String processImage(String path) {
		// Decodes within a 720x1280 bound and writes a new file, leaving the source untouched.
		// Returns null if the source cannot be decoded.
		Bitmap bitmap = decodeSampledBitmap(getRealPath(path), 720f, 1280f);
		return bitmap == null ? null : saveBitmap(bitmap);
	}

	/** 按 1/sample 读入后另存, 返回新文件路径 */
	public static String getImagePath(String path, int sample) {
		// The decoder rounds inSampleSize down to a power of two. Values below 1 act as 1.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(getRealPath(path), options);
		// Unlike processImage, a failed decode returns the original path rather than null.
		return bitmap == null ? path : saveBitmap(bitmap);
	}

	public static String prepareImage(String path, int sample) {
		return getImagePath(path, sample);
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as an opaque mask on the transparent output.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps the bitmap's pixels only where the mask is, so the corners outside the arcs
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 存到 path 指定的文件, 返回路径 */
	public static String saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		// path must include a directory part, because a bare file name has a null parent.
		return saveBitmap(bitmap, file.getParent(), file.getName());
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return MediaUtils.getPathFromUri(uri);
	}

	/** 照片的 EXIF 旋转角度 */
	public static int readPictureDegree(String path) {
		try {
			// Only the three plain rotations map to an angle. Flips, a missing tag and read errors
			// all give 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Returns a new bitmap and leaves the input as it is. Turning by 90 or 270 swaps width and
		// height.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap decodeBitmapFromUri(Context context, Uri uri) {
		InputStream input = null;
		try {
			// An unopenable URI gives null, and so does data that does not decode as an image. The
			// stream is closed either way.
			input = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(input);
		} catch (IOException e) {
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
