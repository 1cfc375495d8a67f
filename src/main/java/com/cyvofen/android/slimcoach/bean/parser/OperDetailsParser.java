/*
 * Response wrapper that carries the inherited JsonBase fields and a single Operation.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.Operation;

import lib.queue.transaction.gson.JsonBase;

/**
   * @Title OperDetailsParser.java
 */
public class OperDetailsParser extends JsonBase{
	
	private static final long serialVersionUID = 3810934091104861868L;

	/**
	 * Has a getter only; being package-private, it is set from this package or by reflection.
	 */
	Operation data;

	public Operation getData() {
		return data;
	}

	@Override
	public String toString() {
		return "OperDetailsParser [data=" + data + "]" + super.toString();
	}

}
