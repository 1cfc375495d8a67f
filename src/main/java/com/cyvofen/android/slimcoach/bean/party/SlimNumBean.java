/*
 * Response holder that adds a SlimNum payload to what JsonBase carries.
 */
package com.cyvofen.android.slimcoach.bean.party;

import com.syviza.transaction.gson.JsonBase;

public class SlimNumBean extends JsonBase {

	private SlimNum data;

	public SlimNum getData() {
		return data;
	}

	public void setData(SlimNum data) {
		this.data = data;
	}
	
	public String toString(){
		// Appends the payload, so a count of 5 adds ", data= slimnum= 5"; a missing payload prints
		// as null.
		return super.toString() + ", data= " + data;
	}
}
