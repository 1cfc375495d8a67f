package lib.queue.transaction;

/**
 * 观察者模式接口
 */
public interface Observer {
	/**
	 * 观察者方法
	 * @param id
	 * @param result jsonBean或String
	 */
	public void post(int id, Object result);
}
