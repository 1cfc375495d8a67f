/*
 * Adds a control value to the actual and planned energy pair for food. toString prints control
 * along with the inherited record and suggest, read directly because they are package-private.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

/**
 * 食物能量，含控制力
 *
 */
public class ForecastFoodEnergyBase extends ForecastEnergyBase {
	// 控制力
	private int control;

	public int getControl() {
		return control;
	}

	public void setControl(int control) {
		this.control = control;
	}

	public ForecastFoodEnergyBase() {

	}

	/**
	 * 构造方法
	 * 
	 * @param actual
	 * @param scheme
	 */
	public ForecastFoodEnergyBase(int actual, int scheme) {
		// This constructor leaves control at 0.
		super(actual, scheme);
	}

	public ForecastFoodEnergyBase(int actual, int scheme, int control) {
		super(actual, scheme);
		this.control = control;
	}

	@Override
	public String toString() {
		return "ForecastFoodEnergyBase [control=" + control + ", record="
				+ record + ", suggest=" + suggest + "]";
	}

}
