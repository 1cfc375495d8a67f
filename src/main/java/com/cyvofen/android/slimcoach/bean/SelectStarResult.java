/*
 * Carries a flag, a star count and a sparse int-to-boolean map, as public fields that are also
 * reachable through getters and setters.
 */
package com.cyvofen.android.slimcoach.bean;

import android.util.SparseBooleanArray;

import com.cyvofen.android.slimcoach.utils.DataUtils;

public class SelectStarResult {
	
	
	/**
	 * flag and starNum stay at -1 until a caller sets them.
	 */
	public int flag=-1;
	public int starNum=-1;
	public SparseBooleanArray doneNidMap=null;
	
	public SelectStarResult(){
		// The constructor creates the map, so it is non-null unless setDoneNidMap passes null.
		doneNidMap=new SparseBooleanArray();
	}
	
	@Override
	public String toString() {
		return "StarResult [flag=" + flag + ", starNum=" + starNum
				+ ", doneNidMap=" + DataUtils.toString(doneNidMap) + "]";
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public int getStarNum() {
		return starNum;
	}
	public void setStarNum(int starNum) {
		this.starNum = starNum;
	}
	public SparseBooleanArray getDoneNidMap() {
		return doneNidMap;
	}
	public void setDoneNidMap(SparseBooleanArray map) {
		this.doneNidMap = map;
	}

}
