// Stand-in for the QN scale SDK's ScaleMeasuredBean (com.qingniu.scale.model.ScaleMeasuredBean): a weighing with its user, whose body items it works out.
package com.qingniu.scale.model;

public class ScaleMeasuredBean {

	private BleScaleData scaleData;
	private BleUser user;

	public BleScaleData getScaleData() {
		return scaleData;
	}

	public void setScaleData(BleScaleData scaleData) {
		this.scaleData = scaleData;
	}

	public BleUser getUser() {
		return user;
	}

	public void setUser(BleUser user) {
		this.user = user;
	}

	/** Fills the body items of the weighing from its weight and the user. */
	public void calculate() {
		if (scaleData != null && user != null) {
			scaleData.calculate(user);
		}
	}
}
