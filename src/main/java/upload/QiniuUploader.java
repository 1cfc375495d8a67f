/*
 * Uploads a byte array, a file path or a File with the Qiniu UploadManager, sending each request
 * to AppPref.getHost() plus /qiniu/upload instead of a Qiniu zone host. One UploadManager, built
 * once per instance, serves all three upload overloads. Each caller's UploadCallback is wrapped so
 * the SDK's completion reaches it with the same key, ResponseInfo and JSON body.
 */
package upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.io.File;

import app.prefs.AppPref;

/**
 * 七牛表单上传。上传地址取服务器设置（AppPref.getHost()）下的 /qiniu/upload；
 * token 由 ArticleManager.loadPicToken() 取得。
 */
public class QiniuUploader {

	private static final String UPLOAD_PATH = "/qiniu/upload";

	private final UploadManager uploadManager;

	public QiniuUploader() {
		// The "upload" zone host is never used as given: the converter replaces every URL it is
		// handed, and it reads AppPref.getHost() on each call, so a host changed after
		// construction applies to later conversions.
		Configuration config = new Configuration.Builder()
				.zone(new FixedZone(new String[]{"upload"}))
				.useHttps(false)
				.urlConverter(new UrlConverter() {
					@Override
					public String convert(String url) {
						return AppPref.getHost() + UPLOAD_PATH;
					}
				})
				.build();
		uploadManager = new UploadManager(config);
	}

	public void upload(byte[] data, String key, String token, UploadCallback callback, UploadOptions options) {
		uploadManager.put(data, key, token, wrap(callback), options);
	}

	public void upload(String filePath, String key, String token, UploadCallback callback, UploadOptions options) {
		uploadManager.put(filePath, key, token, wrap(callback), options);
	}

	public void upload(File file, String key, String token, UploadCallback callback, UploadOptions options) {
		uploadManager.put(file, key, token, wrap(callback), options);
	}

	/**
	 * A null callback is allowed; the completion is then dropped without error.
	 */
	private static UpCompletionHandler wrap(final UploadCallback callback) {
		return new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (callback != null) {
					callback.onComplete(key, info, response);
				}
			}
		};
	}
}
