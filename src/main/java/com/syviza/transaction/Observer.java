package com.syviza.transaction;

/**
 * Receives the result of a request.
 *
 */
public interface Observer {
    /**
     * NetTask passes HTTP_RESULT_CODE and a result that may be null or empty.
     */
    public void post(int requestType, Object httpResult);
}
