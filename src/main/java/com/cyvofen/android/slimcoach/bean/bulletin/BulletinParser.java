/*
 * Wraps a parsed bulletin sync reply on top of JsonBase: a syn_time long and the nested
 * BulletinData. toString prints data through BulletinData.toString, or "null" when data was never
 * set.
 */
package com.cyvofen.android.slimcoach.bean.bulletin;

import com.syviza.transaction.gson.JsonBase;

/**
 * 该类用于接收json数据的解析
 */
public class BulletinParser extends JsonBase
{
	long syn_time;
	BulletinData data;
	
	public BulletinData getData() {
		return data;
	}
	public void setData(BulletinData data) {
		this.data = data;
	}
	public long getSyn_time() {
		return syn_time;
	}
	public void setSyn_time(long syn_time) {
		this.syn_time = syn_time;
	}
	
	@Override
	public String toString() {
		return "syn_time=" + syn_time + ", data: " + data;
	}
	
	
}
