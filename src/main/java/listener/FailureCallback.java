/*
 * Declares a single failure hook taking a status code, transaction, throwable and tag.
 */
package listener;

import lib.queue.transaction.Transaction;

public interface FailureCallback {

	public abstract void onFailure(int statusCode, Transaction request, Throwable error, Object tag);
}
