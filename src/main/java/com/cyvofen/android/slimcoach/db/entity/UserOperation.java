/*
 * A serializable record of one user operation. The constructor fills the id, name, time string,
 * remark and status. The account, nid, type and value fields are filled only through their
 * setters. No field is validated, and each getter returns exactly what was stored.
 */
package com.cyvofen.android.slimcoach.db.entity;

import java.io.Serializable;

public class UserOperation implements Serializable {

    private Long operationId;

    private String operationName;

    /**
     * Stored as a String, so any parsing or time format is left to the callers.
     */
    private String operationTime;

    private String remark;

    /**
     * A primitive int, so an operation built without it reads 0 rather than null.
     */
    private int status;

    private String account;

    private String nid;

    private String type;

    /**
     * A primitive int, so it defaults to 0 if it is never set.
     */
    private int value;

    public UserOperation() {
    }

    public UserOperation(Long operationId) {
        this.operationId = operationId;
    }

    /**
     * Sets only the first five fields. The account, nid and type fields stay null, and value stays
     * 0, until their setters are called.
     */
    public UserOperation(Long operationId, String operationName, String operationTime, String remark, int status) {
        this.operationId = operationId;
        this.operationName = operationName;
        this.operationTime = operationTime;
        this.remark = remark;
        this.status = status;
    }

    public Long getOperationId() {
        return operationId;
    }

    public void setOperationId(Long operationId) {
        this.operationId = operationId;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
