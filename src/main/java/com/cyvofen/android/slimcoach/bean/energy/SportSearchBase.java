/*
 * Describes one exercise search result: a name, a mets value, a unit code, a needed time and a
 * type name, plus the id inherited from Base. A bean can be built empty or copied from another
 * bean.
 */
package com.cyvofen.android.slimcoach.bean.energy;

import com.cyvofen.android.slimcoach.db.entity.Base;

public class SportSearchBase extends Base {
	// 名称
	private String name;
	// 代谢
	private float mets;
	private int unit;// 代谢单位
	// 所需时间
	private int need_time;
	private String type_name;

	/**
	 * Copies the inherited id along with all five fields declared here; a null source leaves every
	 * field at its default of 0, 0f or null.
	 */
	public SportSearchBase(SportSearchBase bean) {
		if (bean != null) {
			this.id = bean.getId();
			this.name = bean.getName();
			this.mets = bean.getMets();
			this.unit = bean.getUnit();
			this.need_time = bean.getNeed_time();
			this.type_name = bean.getType_name();
		}
	}

	public SportSearchBase() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getMets() {
		return mets;
	}

	public void setMets(float mets) {
		this.mets = mets;
	}

	public int getUnit() {
		return unit;
	}

	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getNeed_time() {
		return need_time;
	}

	public void setNeed_time(int need_time) {
		this.need_time = need_time;
	}

	public String getType_name() {
		return type_name;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	@Override
	public String toString() {
		// The id is left out of this text, so two results with different ids can print the same.
		return "SportSearchBase [name=" + name + ", mets=" + mets + ", unit=" + unit + ", need_time=" + need_time + ", type_name=" + type_name + "]";
	}

}
