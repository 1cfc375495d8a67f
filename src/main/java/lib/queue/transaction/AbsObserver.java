/*
 * Observer base that holds a mutable requesting flag for subclasses and callers to read and set.
 */
package lib.queue.transaction;

/**
 * AbsObserver
 * 记录是否正在请求的观察者
 */
public abstract class AbsObserver implements Observer {

	protected boolean requesting = false;

	public boolean isRequesting() {
		return requesting;
	}

	public void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}
}
