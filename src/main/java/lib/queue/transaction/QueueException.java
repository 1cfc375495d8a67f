package lib.queue.transaction;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 请求异常记录
 */
public class QueueException {

	private static final String TAG = "QueueException";
	private static final String LOG_FILE = "slimcoach/log/queue_error.log";

	/**
	 * 把异常和说明追加到存储卡上的日志文件；不可写时只输出到 logcat
	 */
	public static void saveErrorLogToSD(Throwable e, String msg) {
		Log.e(TAG, msg, e);
		try {
			File file = new File(Environment.getExternalStorageDirectory(), LOG_FILE);
			file.getParentFile().mkdirs();
			PrintWriter writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + msg);
			if (e != null) {
				e.printStackTrace(writer);
			}
			writer.close();
		} catch (Exception ignored) {
			// 存储卡不可用
		}
	}
}
