/*
 * Holds five advice strings: two guide texts, an introduction and two further texts. The getters
 * and setters pass values through unchanged, and all fields start null.
 */
package com.cyvofen.android.slimcoach.bean;

import java.io.Serializable;

/**
 * Serializable, so an instance travels with its five String fields intact.
 */
public class SportAdvise implements Serializable {

	private String mGuide_1;

	private String mGuide_2;

	private String mIntroduction;

	private String mAerobics;

	private String mStrength;

	public String getGuide_1() {
		return mGuide_1;
	}

	public void setGuide_1(String mGuide_1) {
		this.mGuide_1 = mGuide_1;
	}

	public String getGuide_2() {
		return mGuide_2;
	}

	public void setGuide_2(String mGuide_2) {
		this.mGuide_2 = mGuide_2;
	}

	public String getIntroduction() {
		return mIntroduction;
	}

	public void setIntroduction(String mIntroduction) {
		this.mIntroduction = mIntroduction;
	}

	public String getAerobics() {
		return mAerobics;
	}

	public void setAerobics(String mAerobics) {
		this.mAerobics = mAerobics;
	}

	public String getStrength() {
		return mStrength;
	}

	public void setStrength(String mStrength) {
		this.mStrength = mStrength;
	}
}
