/*
 * Pairs an actual energy value with a planned one. The accessors getActual and getScheme map onto
 * fields named record and suggest, and toString prints those field names.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

/**
 * 食物或运动能量
 * 
 */
public class ForecastEnergyBase {
	// 实际摄入
	int record;
	// 计划摄入
	int suggest;

	public int getActual() {
		return record;
	}

	public void setActual(int actual) {
		this.record = actual;
	}

	public int getScheme() {
		return suggest;
	}

	public void setScheme(int scheme) {
		this.suggest = scheme;
	}

	/**
	 * Leaves both values at 0.
	 */
	public ForecastEnergyBase() {

	}

	/**
	 * 构造方法
	 * 
	 * @param actual
	 * @param scheme
	 */
	public ForecastEnergyBase(int actual, int scheme) {
		this.record = actual;
		this.suggest = scheme;
	}

	@Override
	public String toString() {
		return "ForecastEnergyBase [record=" + record + ", suggest=" + suggest
				+ "]";
	}

}
