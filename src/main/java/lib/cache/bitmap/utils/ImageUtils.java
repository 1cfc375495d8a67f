package lib.cache.bitmap.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的读取, 截屏和保存
 */
public class ImageUtils {

	private ImageUtils() {
	}

	private static void write(Bitmap bitmap, OutputStream out, int quality) throws IOException {
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	private static File prepareFile(String destPath) {
		File file = new File(destPath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return file;
	}

	/** 按 quality 存为 JPEG, 返回路径 */
	public static String saveDestImage(Bitmap bitmap, String destPath, int quality) throws IOException {
		return saveDestImage(bitmap, destPath, quality, false);
	}

	/** 按 quality 存为 JPEG, recycle 为 true 时存后回收图片 */
	public static String saveDestImage(Bitmap bitmap, String destPath, int quality, boolean recycle) throws IOException {
		write(bitmap, new FileOutputStream(prepareFile(destPath)), quality);
		if (recycle) {
			bitmap.recycle();
		}
		return destPath;
	}

	public static String saveImage(Bitmap bitmap, String destPath) throws IOException {
		return saveDestImage(bitmap, destPath, 100);
	}

	/** 缩到不超过 width x height, 再降低质量直到不超过 maxKb, 返回路径 */
	public static String saveImage(Bitmap bitmap, String destPath, int width, int height, int maxKb) throws IOException {
		Bitmap scaled = bitmap;
		if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
			float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
			scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio), (int) (bitmap.getHeight() * ratio), true);
		}
		int quality = 100;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() / 1024 > maxKb && quality > 10) {
			quality -= 10;
			bytes.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		FileOutputStream out = new FileOutputStream(prepareFile(destPath));
		try {
			bytes.writeTo(out);
		} finally {
			out.close();
		}
		return destPath;
	}

	/** 存到应用私有目录 */
	public static void saveImageToMemo(Context context, String fileName, Bitmap bitmap) throws IOException {
		write(bitmap, context.openFileOutput(fileName, Context.MODE_PRIVATE), 100);
	}

	public static Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 按不小于 width x height 的采样率读入 */
	public static Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 截取 view 的画面 */
	public static Bitmap shotViewScreen(Activity activity, View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** 圆形图片 */
	public static Bitmap getRoundedBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawOval(new RectF(0, 0, size, size), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
