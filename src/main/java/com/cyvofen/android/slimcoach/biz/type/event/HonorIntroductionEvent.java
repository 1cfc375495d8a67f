/*
 * Reports a result that may hold an HonorLevel list. The first constructor stores the list through
 * its setter; the second sets only fromLocal, so levels stays null.
 */
package com.cyvofen.android.slimcoach.biz.type.event;

import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.biz.BaseForeEvent;

import java.util.ArrayList;

public class HonorIntroductionEvent extends BaseForeEvent {
	private ArrayList<HonorLevel> levels;
	public HonorIntroductionEvent(boolean success, ArrayList<HonorLevel> levels) {
		super(success);
		setLevels(levels);
	}
	
	/**
	 * Receivers of this form must allow for getLevels returning null.
	 */
	public HonorIntroductionEvent(boolean success,boolean fromLocal) {
		super(success);
		setFromLocal(fromLocal);
	}

	public ArrayList<HonorLevel> getLevels() {
		return levels;
	}

	public void setLevels(ArrayList<HonorLevel> levels) {
		this.levels = levels;
	}
}
