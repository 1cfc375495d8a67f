/*
 * Holds one integer count, zero by default, with a short text form.
 */
package com.cyvofen.android.slimcoach.bean.party;

public class SlimNum {

	private int slimnum = 0;

	public int getSlimnum() {
		return slimnum;
	}

	public void setSlimnum(int slimnum) {
		this.slimnum = slimnum;
	}
	
	/**
	 * Renders as, for example, "slimnum= 5" for a count of 5.
	 */
	public String toString(){
		return "slimnum= "+slimnum;
	}
}
