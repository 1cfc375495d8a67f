/*
 * Holds the outcome of one transaction: an integer type, a state, the JSON text and a GsonError.
 * The state starts at INITIALIZED and is set to FAILED or SUCCESS. Only the state accessors are
 * synchronized. setState is package-private, so only classes in com.syviza.transaction can change
 * the state.
 */
package com.syviza.transaction;

import com.syviza.transaction.gson.GsonError;

import java.io.Serializable;

public class TransactionState implements Serializable
{
	private static final long serialVersionUID = -8608008656477559832L;

	public static final int INITIALIZED  = -1;
	public static final int FAILED       = 0;
	public static final int SUCCESS      = 1;

	private int     type;
	/**
	 * Starts at -1, so a new object is neither failed nor successful until setState runs.
	 */
	private int    state      = INITIALIZED;
	private String json;
	private GsonError error      = null;
	
	@Override
	public String toString() {
		return "state= "+state+", type= "+ type+", error= "+error;
	}

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public synchronized int getState()
	{
		return state;
	}

	public synchronized boolean isSuccess()
	{
		return (state == SUCCESS);
	}
       
	/*package*/synchronized void setState(int state)
	{
		this.state = state;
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
