/*
 * Builds a title and a text for a given day from XML conduct data, user stage data and string
 * resources. Both constructors clamp the day: the stored id is at least 1 and the XML lookup uses
 * at most day 35. The first constructor titles it with the user's step number and takes the text
 * from the conduct map through MapUtils. The second titles it with a star count and writes the
 * stars needed for the next stage, using StarNumToStage.
 */
package com.cyvofen.android.slimcoach.bean.task;

import android.content.Context;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.db.Base;
import com.cyvofen.android.slimcoach.manager.XMLManager;
import com.cyvofen.android.slimcoach.utils.MapUtils;

import java.util.Map;

public class ConsultSpeak extends Base {
	private static final long serialVersionUID = 3130553371234364861L;
	private String title;
	private String text;
	
	private Map<String, String> speak;
	/**
	 * Star count given to the second constructor; the first constructor leaves it at zero.
	 */
	private int mcurrstar=0;
	
	public ConsultSpeak(Context context, int dayId) {
		if (dayId <= 0) {
			dayId = 1;
		}
		
		// The id keeps values above 35, so dayId 40 is stored as 40 while the XML lookup below
		// uses day 35.
		setId(dayId);
		int day=dayId;
		if (dayId> 35){
			day=35;
		}
		speak = XMLManager.get().getConductByID(day);
		// Uses the uncapped dayId, unlike the conduct lookup.
		int stepNum = UserInfo.get().getStepOfStage(dayId);
		title = context.getString(R.string.schedule_step, stepNum);
		text = MapUtils.getText(speak);
	}
	
	
	
	public ConsultSpeak(Context context, int dayId,int star,int taskstage) {
		
		if (dayId <= 0) {
			dayId = 1;
		}
		
		setId(dayId);
		int day=dayId;
		if (dayId> 35){
			day=35;
		}
		mcurrstar=star;
		speak = XMLManager.get().getConductByID(day);
		title = context.getString(R.string.task_list_current_star, mcurrstar);
		// Example: taskstage 2 gives nextstage 3 and, through StarNumToStage(2), a count of 100
		// for the text.
		int nextstage=taskstage+1;
		int nextstagestarnum=StarNumToStage(taskstage);
		text=context.getString(R.string.task_list_desc,nextstagestarnum,nextstage);
	
	}
	
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	

	public Map<String, String> getSpeak() {
		return speak;
	}

	public void setSpeak(Map<String, String> speak) {
		this.speak = speak;
	}
	
	// 阶段对应的星数；阶段不小于5时原值返回
	public int StarNumToStage(int stagenum){
		
		// Any value below 2, including zero and negatives, maps to 30; 2, 3 and 4 map to 100, 400
		// and 800.
		if(stagenum<2){
			stagenum=30;
		}else if(stagenum<3){
			stagenum=100;
			
		}else if(stagenum<4){
			stagenum=400;
		}else if(stagenum<5){
			stagenum=800;
		}
       return stagenum;
	}

}
