/*
 * Shows one row of the day's program: either a meal recipe or a sport entry, chosen by whether
 * mRecipe is null. Recipe rows show the food names joined with "+" and the suggested calories;
 * sport rows show the energy value and a sport icon. A click clears the shared ProgramInfo
 * singleton, stores this row's bean in it and opens DietProgramActivity for a result. setAlarm
 * looks up the user's stored alarm for the row's meal kind and shows its time only when it is
 * enabled and set for today.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.RecipeBean;
import com.cyvofen.android.slimcoach.db.entity.SportBean;
import com.cyvofen.android.slimcoach.ui.program.DietProgramActivity;

import java.util.Calendar;

public class ProgramItemView extends LinearLayout implements View.OnClickListener {
	private TextView alarmTv;
	private TextView caloireTv;
	private TextView nameTv;
	private ImageView typeImg;
	private TextView typeTv;
	private Context mContext;
	private RecipeBean mRecipe;
	private SportBean mSportBean;
	private SlimAlarm mAlarm;
	private int suggest;
	private Activity mActivity;
	private int mEnergy;
	/**
	 * Captured once when the view is created; setAlarm takes "today" from it, so a view kept past
	 * midnight still uses its creation day.
	 */
	private Calendar calendar = Calendar.getInstance();

	public ProgramItemView(Context context, RecipeBean recipe, SlimAlarm alarm,
			int suggest, Activity activity) {
		super(context);
		mContext = context;
		mRecipe = recipe;
		mAlarm = alarm;
		this.suggest = suggest;
		mActivity = activity;
		init();

	}

	public ProgramItemView(Context context, AttributeSet attrs, RecipeBean recipe, SlimAlarm alarm) {
		super(context, attrs);
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		mRecipe = recipe;
		mAlarm = alarm;		
		init();
	}

	public ProgramItemView(Context context, SportBean sport, SlimAlarm alarm,
			Activity activity, int energy) {
		super(context);
		mContext = context;
		mSportBean = sport;
		mAlarm = alarm;
		mActivity = activity;
		mEnergy = energy;
		init();

	}


	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.program_item, this);
		nameTv = (TextView) view.findViewById(R.id.program_meal_name);
		caloireTv = (TextView) view.findViewById(R.id.program_meal_carloire);
		alarmTv = (TextView) view.findViewById(R.id.program_meal_alarm);
		typeImg = (ImageView) view.findViewById(R.id.program_type_icon);
		typeTv = (TextView) view.findViewById(R.id.program_type_name);

		String name = "";
		TextPaint tp = nameTv.getPaint();// 获取Paint对象
		tp.setFakeBoldText(true);// 加粗
		if (mRecipe != null) {
			// Joins the detail names with "+", leaving it off after the last one. For example,
			// details "Rice" and "Egg" give "Rice+Egg"; an empty list gives "".
			for (int i = 0; i < mRecipe.getDetailList().size(); i++) {
				if (i == mRecipe.getDetailList().size() - 1) {
					name += mRecipe.getDetailList().get(i)
							.getName();
				} else {
					name += mRecipe.getDetailList().get(i)
							.getName() + "+";
				}
			}
			nameTv.setText(name);
			nameTv.setSingleLine(true);
			caloireTv.setText(suggest
					+ mContext.getResources().getString(R.string.killc));
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The opened screen receives only the category as an extra; the recipe itself
					// travels through the shared ProgramInfo, which is cleared first so no bean
					// from an earlier row remains.
					ProgramInfo.get().clear();
					ProgramInfo.get().setRecipeBean(mRecipe);
					Intent intent = new Intent();
					intent.setClass(mContext, DietProgramActivity.class);
					intent.putExtra("program_type", mRecipe.getCategory());
					mActivity.startActivityForResult(intent, 0);
				}
			});
		} else {
			// Sport rows leave the name empty and show mEnergy instead of suggest.
			nameTv.setSingleLine(true);
			nameTv.setText(name);
			
			caloireTv.setText(mEnergy + mContext.getResources().getString(R.string.killc));
			typeImg.setImageResource(R.drawable.sport);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProgramInfo.get().clear();
					ProgramInfo.get().setSportBean(mSportBean);
					Intent intent = new Intent();
					intent.setClass(mContext, DietProgramActivity.class);
					// Sport rows pass the fixed program type 5 instead of a recipe category.
					intent.putExtra("program_type", 5);
					mActivity.startActivityForResult(intent, 0);
				}
			});
		}
		setAlarm(mAlarm);
	}
	/**
	 * Only recipe rows display suggest; for sport rows the value is stored but not shown.
	 */
	public void setSuggest(int suggest){
		this.suggest = suggest;
		if (mRecipe != null) {
			caloireTv.setText(suggest
					+ mContext.getResources().getString(R.string.killc));
		}
	}
	/**
	 * The argument is discarded at once; the alarm is always fetched again by row kind. Types 6, 7
	 * and 8 are used for breakfast, lunch and dinner, and 3 for sport, matching ProgramAlarmView's
	 * mapping. Snack rows fetch none.
	 */
	public void setAlarm(SlimAlarm alarm){
		alarm = null;
		if (mSportBean != null) {
			typeTv.setText(mContext.getResources().getString(R.string.sport));
			// With labor level 3, sport rows never show an alarm time.
			if (UserData.get().getLaborLevel() == 3) {
				alarm = null;
			} else {
				alarm = getAlarmData(3);
			}

		} else {
			if (mRecipe != null) {
				if (mRecipe.getCategory() == RecipeBean.CATE_BREAKFIRST) {
					typeTv.setText(mContext.getResources().getString(
							R.string.breakfast));
					typeImg.setImageResource(R.drawable.breakfast);
					alarm = getAlarmData(6);
				} else if (mRecipe.getCategory() == RecipeBean.CATE_LUNCH) {
					typeTv.setText(mContext.getResources().getString(
							R.string.lunch));
					typeImg.setImageResource(R.drawable.lunch);
					alarm = getAlarmData(7);
				} else if (mRecipe.getCategory() == RecipeBean.CATE_SNACKS) {
					typeTv.setText(mContext.getResources().getString(
							R.string.snacks));
					typeImg.setImageResource(R.drawable.extrameal);
				} else if (mRecipe.getCategory() == RecipeBean.CATE_DINNER) {
					typeTv.setText(mContext.getResources().getString(
							R.string.dinner));
					typeImg.setImageResource(R.drawable.supper);
					alarm = getAlarmData(8);
				}
			} else {
				typeTv.setText(mContext.getResources().getString(
						R.string.sport));
				alarm = getAlarmData(3);
			}
		}
		if (alarm != null) {
			// Converts Calendar's Sunday=1..Saturday=7 to a Monday-first index for daysOfWeek. For
			// example, Monday (2) gives 0 and Saturday (7) gives 5, while Sunday (1) fails the
			// test and keeps 6.
			int week_day = 6;
			if (calendar.get(Calendar.DAY_OF_WEEK) >= 2) {
				week_day = calendar.get(Calendar.DAY_OF_WEEK) - 2;
			}
			if (alarm.daysOfWeek.isSet(week_day) && alarm.enabled == true) {
				alarmTv.setVisibility(View.VISIBLE);
				alarmTv.setText(SlimAlarms.formatTime(mContext, alarm.hour,
						alarm.minutes, null)
						+ mContext.getResources().getString(R.string.remind));
			}else{
				alarmTv.setVisibility(View.GONE);
			}
		}else{
			alarmTv.setVisibility(View.GONE);
		}
	}
	SlimAlarm getAlarmData(int type){
		return SlimAlarms.getAlarm(mContext,PrefConf.getUid(), type);
	}
	@Override
	public void onClick(View v) {

	}
}
