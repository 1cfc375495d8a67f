package lib.queue.transaction;

/**
 * 队列事务的基类：请求结果经 onResponse 交给 onResult，
 * 处理完后 dispatchResult 通知设置的 TransactionCallback（事务服务）
 */
public abstract class BaseTransaction implements ResponseHandler {

	private TransactionCallback callback;

	public void setListener(TransactionCallback callback) {
		this.callback = callback;
	}

	public abstract TransactionState getState();

	public abstract void onResult(int code, Object result);

	@Override
	public void onResponse(int resultCode, Object result) {
		onResult(resultCode, result);
	}

	protected void dispatchResult(int code, Object result) {
		if (callback != null) {
			callback.onComplete(this);
		}
	}
}
