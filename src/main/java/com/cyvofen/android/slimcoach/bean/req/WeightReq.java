/*
 * Response holder that carries a WeightReqData payload, which groups an array of WeightBean
 * entries with a systime value.
 */
package com.cyvofen.android.slimcoach.bean.req;

import com.syviza.transaction.gson.JsonBase;

public class WeightReq extends JsonBase {

	private static final long serialVersionUID = 4402220777552509173L;

	WeightReqData data = null;

	public WeightReqData getData() {
		return data;
	}

	public void setData(WeightReqData data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each instance is tied to an enclosing WeightReq object; weights
	 * starts null and systime zero.
	 */
	public class WeightReqData {

		WeightBean[] weights = null;
		long systime = 0;

		public String toString() {
			// Prints the array through its own toString, which does not list the entries.
			return super.toString() + ", weights=" + weights;
		}

		public WeightBean[] getWeights() {
			return weights;
		}

		public void setWeights(WeightBean[] data) {
			weights = data;
		}

		public long getSystime() {
			return systime;
		}

		public void setSystime(long systime) {
			this.systime = systime;
		}
	}
}
