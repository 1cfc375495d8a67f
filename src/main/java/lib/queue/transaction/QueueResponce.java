package lib.queue.transaction;

/**
 * 一次请求的结果：HTTP 状态码和响应内容
 */
public class QueueResponce {

	private int statusCode;
	private String json;

	public QueueResponce(int statusCode, String json) {
		this.statusCode = statusCode;
		this.json = json;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getJson() {
		return json;
	}

	@Override
	public String toString() {
		return "statusCode=" + statusCode + ", json=" + json;
	}
}
