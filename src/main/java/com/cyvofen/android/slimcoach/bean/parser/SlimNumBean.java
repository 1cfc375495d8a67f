/*
 * Response wrapper whose data is a SlimNum that holds a slim number and a user id.
 */
package com.cyvofen.android.slimcoach.bean.parser;

import lib.queue.transaction.gson.JsonBase;

public class SlimNumBean extends JsonBase {
	
	private static final long serialVersionUID = -6691239255863317559L;

	public class SlimNum {
		private int slimnum = 0;
		private int uid = 0;

		public int getSlimnum() {
			return slimnum;
		}

		public void setSlimnum(int slimnum) {
			this.slimnum = slimnum;
		}

		public int getUid() {
			// derive the uid from the slim number when it is not set
			if (uid <= 0){
				// Integer division drops the last two digits, so slimnum 123456 gives uid 1234.
				// The result is kept in uid. A slimnum under 100 gives 0, so in that case the
				// value is worked out again on each call.
				uid = slimnum/100;
			}
			
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		@Override
		public String toString() {
			return "slimnum= " + slimnum;
		}
		
	}

	private SlimNum data;

	public SlimNum getData() {
		return data;
	}

	public void setData(SlimNum data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return super.toString() + ", data= " + data;
	}

	
}
