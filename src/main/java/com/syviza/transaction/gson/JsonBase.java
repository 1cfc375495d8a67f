/*
 * Base for parsed JSON responses: an int success flag, a remark, a GsonError and the raw JSON
 * text, with toString output that can include the JSON.
 */
package com.syviza.transaction.gson;

import com.syviza.transaction.TransactionConf;

import java.io.Serializable;

public class JsonBase implements Serializable {
	
	private static final long serialVersionUID = 3993749675419587991L;
	
	private int success = -1;
	private String json = null;
	private String remark = null;
	private GsonError error = null;
	
	public JsonBase() {
		// Overwrites the field default of -1 with 0, so a new object reports not successful rather
		// than unset.
		this.success = 0;
		this.error = null;
	}
	
	public int getSuccess() {
		return success;
	}
	
	public boolean isSuccess()
	{
		// The 1.0 test promotes the int to double and matches the same values as the first test,
		// so only a success of exactly 1 counts.
		return (success == 1 || success == 1.0);
	}
	
	public void setSuccess(int success) {
		this.success = success;
	}
	public GsonError getError() {
		return error;
	}
	public void setError(GsonError error) {
		this.error = error;
	}
	
    public String getJson() {
    	return json;
    }
    public void setJson(String json) {
    	this.json = json;
    }
    
    public String getRemark() {
    	return remark;
    }
    
    public void setRemark(String remark) {
    	this.remark = remark;
    }
    
    public String toString() {
    	
    	StringBuffer sb = new StringBuffer("success="+success+
    			",remark="+remark+
    			",error="+error
    			);
    	
    	// The raw JSON is appended only when TransactionConf.verboseMode is set, which keeps
    	// default log lines short.
    	if(TransactionConf.verboseMode)
    	   sb.append(", json= "+json);
    	
		return sb.toString();
	}
}
