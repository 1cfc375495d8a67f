/*
 * A serializable record of a transaction's outcome: action type, state (pending, success or
 * unknown), url, raw json and an optional GsonError. TransactionService puts it into its broadcast
 * as the "state" extra and checks the error code against the configured tokens. Only the state
 * accessors are synchronized.
 */
package lib.queue.transaction;

import java.io.Serializable;

import lib.queue.transaction.gson.GsonError;

/**
 * TranactionState 是Transaction源数据类信息的抽象，具体详细信息包含Service返回的数据内容相关信息 1.请求Url 2.请求动作类型
 * 3.请求动作状态信息
 */
public class TransactionState implements Serializable {

    private static final long serialVersionUID = -8608008656477559832L;

    public static final int STATE_PENDING = 0;

    public static final int STATE_SUCCESS = 1;

    public static final int STATE_UNKNOWN = -1;

    /** action type */
    private int actionType;

    /** state value */
    private int state = STATE_UNKNOWN;

    /** request url */
    private String url;

    /** return json */
    private String json;

    /**
     * Null means no error, and then no token check is made on dispatch.
     */
    private GsonError error = null;


    @Override
    public String toString() {
        return "TransactionState [actionType=" + actionType + ", state="
                + state + ", url=" + url + ", json=" + json + ", error=" + error
                + "]";
    }


    public int getActionType() {
        return actionType;
    }


    public void setActionType(int actionType) {
        this.actionType = actionType;
    }


    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isSuccess() {
        return state == STATE_SUCCESS;
    }

    /**
     * Package-private, so only classes in this package can change the state.
     */
    synchronized void setState(int state) {
        this.state = state;
    }


    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }


    public String getJson() {
        return json;
    }


    public void setJson(String json) {
        this.json = json;
    }


    public GsonError getError() {
        return error;
    }


    public void setError(GsonError error) {
        this.error = error;
    }

}
