package lib.queue.transaction;

/**
 * Base response handler that keeps a cancelled flag.
 */

public abstract class CancelableTask implements ResponseHandler {

    protected boolean cancelled = false;

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Sets whether this task was cancelled
     *
     * @param cancelled the new cancelled flag
     */
    public void isCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


}
