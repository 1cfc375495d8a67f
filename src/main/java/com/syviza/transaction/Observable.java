package com.syviza.transaction;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Observable {
    private final ArrayList<TransactionObserver> mObservers = new ArrayList<TransactionObserver>();
    private Iterator<TransactionObserver> mIterator;

    public abstract TransactionState getState();

    public void attach(TransactionObserver observer) {
        mObservers.add(observer);
    }

    public void detach(TransactionObserver observer) {
        // While notifyObservers runs, this removes the observer the iterator last returned,
        // whatever is passed. Otherwise it removes the argument.
        if (mIterator != null) {
            mIterator.remove();
        } else {
            mObservers.remove(observer);
        }
    }

    /**
     * Both arguments are ignored, and each observer receives this Observable.
     */
    public void notifyObservers(int requestType, Object httpResp) {
        mIterator = mObservers.iterator();
        try {
            while (mIterator.hasNext())
                mIterator.next().post(this);
        } finally {
            mIterator = null;
        }
    }
}
