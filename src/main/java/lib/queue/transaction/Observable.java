package lib.queue.transaction;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 观察者模式被观察对象
 */
public abstract class Observable {

	/** 观察者收集器 */
	private final ArrayList<TransactionObserver> mObservers = new ArrayList<TransactionObserver>();
	/** 观察者列表迭代器 */
	private Iterator<TransactionObserver> mIterator;

	/** 附加一个观察者 */
	public void attach(TransactionObserver obs) {
		mObservers.add(obs);
	}

	/** 移除一个观察者；通知过程中移除当前正在通知的观察者 */
	public void detach(TransactionObserver obs) {
		// During notification this removes the observer currently being notified, whatever obs is,
		// so an observer can only detach itself from inside post.
		if (mIterator != null) {
			mIterator.remove();
		} else {
			mObservers.remove(obs);
		}
	}

	/** 向所有观察者发出通知 */
	public void notifyObservers(int id, Object result) {
		// id and result are not passed on; observers receive this Observable instead.
		mIterator = mObservers.iterator();
		try {
			while (mIterator.hasNext()) {
				mIterator.next().post(this);
			}
		} finally {
			// Clearing the iterator makes later detach calls remove by object.
			mIterator = null;
		}
	}

	/**get the state of observable.*/
	public abstract TransactionState getState();
}
