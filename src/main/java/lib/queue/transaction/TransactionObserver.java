package lib.queue.transaction;

/**
 * Provides a contract for observers of transactions.
 */
public interface TransactionObserver {

		/**
		 * Called on the observer following the processing of a transaction.
		 * @param ob the observable.
		 */
        public void post(Observable ob);

}
