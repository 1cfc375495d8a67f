package lib.queue.transaction;

/**
 * 请求结果回调
 */
public interface ResponseHandler {

	/**
	 * @param resultCode 请求时设置的结果码
	 * @param result     解析后的结果，未解析时为响应内容
	 */
	void onResponse(int resultCode, Object result);
}
