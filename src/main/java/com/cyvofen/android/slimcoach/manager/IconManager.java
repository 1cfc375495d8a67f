/*
 * Maps indexes and type ids to drawable resource ids for sports, habits, tasks, stages, reason
 * titles and avatars. Each getter builds its array anew on every call, and the class holds no
 * state besides its lazily created singleton.
 */
package com.cyvofen.android.slimcoach.manager;

import com.cyvofen.android.slimcoach.R;

import java.util.Date;

public class IconManager {
	public static final String TAG="IconManager";
	//request code
	public static final int REQUEST_NET_RESULT_CODE=-111;
	private  static IconManager instance = null;
	public static IconManager get(){
		if(instance==null){
			instance=new IconManager();
		}
		return instance;
	}
	
	private IconManager() {
	};

	public int[] getSports_imgs() {
		return new int[] { R.drawable.recommend_stairs,
				R.drawable.recommend_slow_walk,
				R.drawable.recommend_quick_walk, R.drawable.recommend_jogging,
				R.drawable.recommend_rope_jump, R.drawable.recommend_swimming,
				R.drawable.recommend_basketball,
				R.drawable.recommend_football, R.drawable.recommend_badminton,
				R.drawable.recommend_pingpang, R.drawable.recommend_tennis,
				R.drawable.recommend_taiji, R.drawable.recommend_hatayouga,
				R.drawable.recommend_janmeicao, R.drawable.recommend_pulati,
				R.drawable.recommend_aerobics, R.drawable.recommend_dumbbell,
				R.drawable.recommend_pushups, R.drawable.recommend_crunches,
				R.drawable.recommend_squat, R.drawable.recommend_situprun,
				R.drawable.recommend_hula, R.drawable.recommend_clean,
				R.drawable.recommend_playwithchild,
				R.drawable.recommend_biking, R.drawable.recommend_climb };
	}

	/**
	 * @return : current time in milliseconds
	 */
	public String getDayOfYear() {
		String currentDate;
		// The string is epoch milliseconds, not a day number.
		Date date = new Date();
		currentDate = String.valueOf(date.getTime());
		return currentDate;
	}

	public int[] getHabbitSuggest(){
		
		return new int[]{R.drawable.habit_01,R.drawable.habit_02,R.drawable.habit_03,R.drawable.habit_04,R.drawable.habit_05,R.drawable.habit_06,R.drawable.habit_07,R.drawable.habit_08,R.drawable.habit_09,R.drawable.habit_10,R.drawable.habit_11};
	}

	public int[] getHabitNotifyIcons() {
		int mThumbIds[] = {
				
		};
		return mThumbIds;
	}
	
	/**
	 * @return : ids
	 */
	public int [] getTaskIcons(){

		return new int [] {
				R.drawable.task_01,
				R.drawable.task_02,
				R.drawable.task_03,
				R.drawable.task_04,
				R.drawable.task_05,
				R.drawable.task_06,
				R.drawable.task_07,
				R.drawable.task_08,
				R.drawable.task_09,
				R.drawable.task_10,
				R.drawable.task_11,
				R.drawable.task_12
		};
	}
	/**
	 * Type 0 maps to c2copy, and 1 to 12 map to task_01 to task_12 through index typeId - 1, so
	 * typeId 3 gives task_03; any other value returns 0.
	 */
	public int getTaskIcons(int typeId){
		  int resId = 0;
		  if(typeId==0) resId=R.drawable.c2copy;
		  else if(typeId<0 || typeId>12){
		  }else{
		   int[] icons = getTaskIcons();
		   resId = icons[typeId - 1];
		  }
		  
		  return resId;
		 }
	
	/**
	 * Stage must be 0 to 3, and every entry is the same stage_bg drawable.
	 */
	public int getStagePic(int stage){
		int pics[]=new int []{R.drawable.stage_bg,R.drawable.stage_bg,R.drawable.stage_bg,R.drawable.stage_bg};
		return pics[stage];
	}

	public int getReasonTitlePic(int pos) {
		// Positions cycle through four colours, so pos 5 gives index 1, plan_yellow. pos must not
		// be negative, since % keeps the sign.
		int i = pos % 4;
		int[] icons = new int[] { R.drawable.plan_blue, R.drawable.plan_yellow,
				R.drawable.plan_green, R.drawable.plan_purple };
		int icon = icons[i];
		return icon;
	}

	public int getConsultAvatar(int gender){
		// Gender 0 gives the female avatar; any other value gives the male one.
		return gender==0?R.drawable.avatar_female:R.drawable.avatar_male;
	}
}
