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

	/** 移除一个观察者 */
	public void detach(TransactionObserver obs) {
		// notifyObservers iterates over a copy, so this is safe during it.
		mObservers.remove(obs);
	}

	/** 向所有观察者发出通知 */
	public void notifyObservers(int id, Object result) {
		// id and result are not passed on; observers receive this Observable instead.
		Iterator<TransactionObserver> previous = mIterator;
		mIterator = new ArrayList<TransactionObserver>(mObservers).iterator();
		try {
			while (mIterator.hasNext()) {
				TransactionObserver obs = mIterator.next();
				if (mObservers.contains(obs)) {
					obs.post(this);
				}
			}
		} finally {
			mIterator = previous;
		}
	}

	/**get the state of observable.*/
	public abstract TransactionState getState();
}
