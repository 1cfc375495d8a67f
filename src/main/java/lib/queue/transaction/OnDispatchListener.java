package lib.queue.transaction;

/** 事务分发监听接口 */
public interface OnDispatchListener {

	/**
	 * 分发事务
	 * @return 是否处理
	 */
	boolean onDispatch(int actionType, Transaction transaction);
}
