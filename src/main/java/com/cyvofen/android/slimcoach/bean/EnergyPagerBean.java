/*
 * Serializable item whose type is fixed at construction, with int value and per, a remark and a
 * label. There is no no-argument constructor, so every instance must be created with a type.
 */
package com.cyvofen.android.slimcoach.bean;

public class EnergyPagerBean implements java.io.Serializable {

	public EnergyPagerBean(int type) {
		this.type = type;
	}

	private int value;
	private int per;
	/**
	 * remark is public and also has a getter and setter, so it can change without going through
	 * setRemark.
	 */
	public String remark;
	private String label;
	private int type;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public int getPer() {
		return per;
	}

	public void setPer(int per) {
		this.per = per;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
