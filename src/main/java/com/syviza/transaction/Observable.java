/*
 * Keeps a list of TransactionObserver objects and calls post on each one with this object;
 * subclasses supply getState. Notification walks a snapshot of the list, so observers may attach
 * or detach from inside post without breaking the loop.
 */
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
        // Removes the argument; notifyObservers iterates over a copy, so this is safe during it.
        mObservers.remove(observer);
    }

    /**
     * The contains check skips observers detached mid-loop. mIterator is saved and restored, so a
     * nested call leaves the outer loop's iterator in place.
     */
    public void notifyObservers(int requestType, Object httpResp) {
        Iterator<TransactionObserver> previous = mIterator;
        mIterator = new ArrayList<TransactionObserver>(mObservers).iterator();
        try {
            while (mIterator.hasNext()) {
                TransactionObserver observer = mIterator.next();
                if (mObservers.contains(observer))
                    observer.post(this);
            }
        } finally {
            mIterator = previous;
        }
    }
}
