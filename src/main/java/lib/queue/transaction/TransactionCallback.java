/*
 * Declares a single callback method that receives a BaseTransaction.
 */
package lib.queue.transaction;

/**
 * Summary: TransactionCallback
 */
public interface TransactionCallback {
	public void onComplete(BaseTransaction trans);
}
