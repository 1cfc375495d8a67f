/*
 * Common fields of the responses GsonBase and DoubleParser extend: a success code, an error with
 * code and message, a remark, and the url and raw json of the request.
 */
package lib.queue.transaction.gson;

import java.io.Serializable;

/**
 * 接口返回的公共部分：success 为 1 表示成功，失败时 error 带错误码和提示。
 * url 和 json 由请求任务在成功时填入。
 */
public class JsonBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private int success;
	private GsonError error;
	private String remark;
	private String url;
	private String json;

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}

	/**
	 * Only the value 1 counts as success; 0, the int default when success is never set, and any
	 * other value read as failure.
	 */
	public boolean isSuccess() {
		return success == 1;
	}

	public GsonError getError() {
		return error;
	}

	public void setError(GsonError error) {
		this.error = error;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	/**
	 * Leaves url and json out; an unset error prints as null.
	 */
	@Override
	public String toString() {
		return "success=" + success + ", remark=" + remark + ", error=" + error;
	}
}
