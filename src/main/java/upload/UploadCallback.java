package upload;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 图片上传完成的回调
 */
public interface UploadCallback {

	/**
	 * @param key      上传时的文件名
	 * @param info     上传结果，info.isOK() 表示成功
	 * @param response 服务器返回的内容
	 */
	void onComplete(String key, ResponseInfo info, JSONObject response);
}
