/*
 * Keeps program page state in one lazily created shared instance: the current recipe and sport
 * beans, plus flags for the alarm switch, the DIY page, alarm edits and recipe adjustment. clear
 * drops only the two beans and leaves all four flags as they are. setSportAlarm turns a user alarm
 * on or off for the current uid through SlimAlarms, using the app context.
 */
package com.cyvofen.android.slimcoach.bean.cookbook;

import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.SportBean;

public class ProgramInfo {

	public static final int ALARMREFRESH = 0;
	public static final int PROGRAMREFRESH = 1;

	private static ProgramInfo instance = null;

	/**
	 * Builds the instance on the first call and hands back that same object on every later call.
	 */
	public static ProgramInfo get() {
		if (instance == null) {
			instance = new ProgramInfo();
		}
		return instance;
	}

	private RecipeBean recipeBean = null;
	private SportBean sportBean = null;
	private boolean alarmSwitch = false;
	private boolean programDiy = false; // 判断是否进入我的DIY页面
	private boolean alarmChange = false;// 判断闹钟是否进行过修改
	private boolean adjust = false; // 表示是否调整了食谱

	/**
	 * Only the beans are reset; the flags keep their values across a clear.
	 */
	public void clear() {
		if (recipeBean != null) {
			recipeBean = null;
		}

		if (sportBean != null) {
			sportBean = null;
		}
	}

	public RecipeBean getRecipeBean() {
		return recipeBean;
	}

	public void setRecipeBean(RecipeBean recipeBean) {
		this.recipeBean = recipeBean;
	}

	public SportBean getSportBean() {
		return sportBean;
	}

	public void setSportBean(SportBean sportBean) {
		this.sportBean = sportBean;
	}

	public boolean isAlarmSwitch() {
		return alarmSwitch;
	}

	public void setAlarmSwitch(boolean alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}

	public boolean isProgramDiy() {
		return programDiy;
	}

	public void setProgramDiy(boolean programDiy) {
		this.programDiy = programDiy;
	}

	public boolean isAlarmChange() {
		return alarmChange;
	}

	public void setAlarmChange(boolean alarmChange) {
		this.alarmChange = alarmChange;
	}

	public boolean isAdjust() {
		return adjust;
	}

	public void setAdjust(boolean adjust) {
		this.adjust = adjust;
	}

	/**
	 * 设置运动闹钟<br>
	 * <p><b>参数：</b></p>
	 * — boolean true:修改闹钟为开启状态，false:修改闹钟为关闭状态
	 */
	public void setSportAlarm(boolean enable) {
		// Passes the app context, the uid from PrefConf, the fixed argument 3 and the enable flag
		// straight to SlimAlarms.
		SlimAlarms.enableUserAlarm(SlimApp.getContext(), PrefConf.getUid(),
				3, enable);
	}
}
