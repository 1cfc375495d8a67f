/*
 * Holds a whole program as four meal slots, each a ProgramDietBean, plus one ProgramSportBean for
 * exercise, with extm holding the extra meal. Any slot stays null if never set, so callers must
 * check each one before use.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

/**
 * 食谱详细实体
 * 
 */
public class ProgramDownData {

	// 早餐
	private ProgramDietBean breakfast;

	// 午餐
	private ProgramDietBean lunch;

	// 加餐
	private ProgramDietBean extm;

	// 晚餐
	private ProgramDietBean supper;

	// 运动
	private ProgramSportBean sport;

	public ProgramDietBean getBreakfast() {
		return breakfast;
	}

	public void setBreakfast(ProgramDietBean breakfast) {
		this.breakfast = breakfast;
	}

	public ProgramDietBean getLunch() {
		return lunch;
	}

	public void setLunch(ProgramDietBean lunch) {
		this.lunch = lunch;
	}

	public ProgramDietBean getExtm() {
		return extm;
	}

	public void setExtm(ProgramDietBean extm) {
		this.extm = extm;
	}

	public ProgramDietBean getSupper() {
		return supper;
	}

	public void setSupper(ProgramDietBean supper) {
		this.supper = supper;
	}

	public ProgramSportBean getSport() {
		return sport;
	}

	public void setSport(ProgramSportBean sport) {
		this.sport = sport;
	}

}
