/*
 * Response wrapper that holds the inherited JsonBase fields and a single PkVote, which has only a
 * getter here.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import com.cyvofen.android.slimcoach.db.entity.PkVote;

import lib.queue.transaction.gson.JsonBase;

public class PkParser extends JsonBase{

	private static final long serialVersionUID = -2213552629123690957L;
	
	PkVote data = null;

	@Override
	public String toString() {
		return "PkParser [data=" + data + "]";
	}

	public PkVote getData() {
		return data;
	}


	
}
