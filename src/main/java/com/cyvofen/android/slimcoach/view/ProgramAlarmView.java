/*
 * Shows one reminder row for the current user and keeps it in step with the stored alarm.
 * setAlarmInfo maps the caller's row kind (mType, 0 to 8) to a stored alarm type and a display
 * name. It then fetches that alarm through SlimAlarms and writes its repeat days, time and on/off
 * state into the row. alarmType, alarmName and alarm are set there and reused by later refreshes,
 * clicks and switch changes, so init runs setAlarmInfo before any listener is attached. Tapping
 * the row opens the alarm settings screen for a result, or the login screen when logged out;
 * toggling the switch saves the new enabled state.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.alarm.ui.AlarmSetActivity;
import com.cyvofen.android.slimcoach.bean.cookbook.ProgramInfo;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;

public class ProgramAlarmView extends LinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private static final String TAG = "ProgramAlarmView";
	public static final int BREAKFAST_ALARM = 0;
	public static final int LUNCH_ALARM = 1;
	public static final int WALK_NOON_ALARM = 2;
	public static final int DINNER_ALARM = 3;
	public static final int WALK_EVENING_ALARM = 4;
	public static final int SPORT_ALARM = 5;
	public static final int WEIGHT_ALARM = 6;
	public static final int HABIT_ALARM = 7;
	public static final int RECORD_ALARM = 8;
	
	/**
	 * Request code for the alarm settings screen; it differs from the 1010 used for the login
	 * screen, so the host Activity can tell the two results apart.
	 */
	public static final int ALARM_SET_REQUEST_CODE = 4;
	private Activity mActivity;
	private LinearLayout mLayout;
	private TextView alarmTimeTv;
	private TextView alarmTv;
	private CheckBox alarmBtn;
	private ImageView alarmIcon;
	private Context mContext;
	// 0:早餐
	// 1:午餐
	// 2:午餐后散步
	// 3:晚餐
	// 4:晚餐后散步
	// 5:运动
	// 6：称体重
	// 7：习惯
	private int mType;
	/**
	 * Alarm type used for storage, derived from mType in setAlarmInfo (for example BREAKFAST_ALARM
	 * 0 maps to 6). The same value goes to lookups, the settings intent and enableUserAlarm.
	 */
	private int alarmType;
	private String alarmName;
	private ImageView topDivider;
	private ImageView bottomDivider;
	/**
	 * Null when the user has no stored alarm of this type; updateAlarmData then leaves the row as
	 * it is, and onCheckedChanged ignores switch changes.
	 */
	private SlimAlarm alarm;
	public interface alarmChangeListener{
		void alarmTimeChange();
	}
	/**
	 * Stores the Activity that onClick and jumpToAlarmSet use to start other screens; the XML
	 * constructor takes its context when that is an Activity.
	 */
	public ProgramAlarmView(Context context,int type,Activity activity) {
		super(context);
		mContext = context;
		mType = type;
		mActivity = activity;
		init();
	}
	/**
	 * mActivity is only set when the context is an Activity; onClick and jumpToAlarmSet start
	 * screens through it.
	 */
	public ProgramAlarmView(Context context, AttributeSet attrs, int type) {
		super(context, attrs);
		mContext = context;
		if (context instanceof Activity) {
			mActivity = (Activity) context;
		}
		mType = type;
		init();
	}
	/**
	 * setAlarmInfo below recomputes alarmType, alarmName and alarm from the new mType and redraws
	 * the row.
	 */
	public void setType(int type) {
		mType = type;
		alarm = getAlarmData(alarmType);
		setAlarmInfo();
	}
	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.program_alarm_layout, this);
		mLayout = (LinearLayout) view.findViewById(R.id.program_alarm_item_layout);
		alarmBtn = (CheckBox)view.findViewById(R.id.program_alarm_switch);
		alarmTv = (TextView)view.findViewById(R.id.program_alarm_type);
		alarmTimeTv = (TextView)view.findViewById(R.id.program_alarm_time);
		alarmIcon = (ImageView)view.findViewById(R.id.alarm_icon);
		topDivider = (ImageView) view.findViewById(R.id.alarm_top_divider);
		bottomDivider = (ImageView)view.findViewById(R.id.alarm_bottom_divider);
		setAlarmInfo();
		// The switch only reacts to taps for a logged-in user; logged-out users reach login
		// through the row click instead.
		if(PrefConf.getLoginState()){
			alarmBtn.setClickable(true);
		}else{
			alarmBtn.setClickable(false);
		}
	
		mLayout.setOnClickListener(this);
		alarmBtn.setOnCheckedChangeListener(this);
	}
	/**
	 * Each case logs an analytics event (except weight, habit and record), loads the localized
	 * name, and fetches the alarm for the mapped type. An mType outside 0 to 8 matches no case, so
	 * the name stays empty and the previous alarm is redrawn.
	 */
	private void setAlarmInfo(){
		alarmName = "";
		switch (mType) {
		case BREAKFAST_ALARM:
			MobclickAgent.onEvent(mContext, "in_break_alarm");
			alarmName = (String)mContext.getText(R.string.alarm_for_breakfast);
			alarmType = 6;
			alarm = getAlarmData(alarmType);
		    break;
		case LUNCH_ALARM:
			MobclickAgent.onEvent(mContext, "in_lunch_alarm");
			alarmName = (String)mContext.getText(R.string.alarm_for_lunch);
			alarmType = 7;
			alarm = getAlarmData(alarmType);
			break;
		case WALK_NOON_ALARM:
			MobclickAgent.onEvent(mContext, "in_lunch_walk_alarm ");
			alarmName = (String)mContext.getText(R.string.alarm_for_walk_lunch);
			alarmType = 4;
			alarm = getAlarmData(alarmType);
			break;
		case DINNER_ALARM:
			MobclickAgent.onEvent(mContext, "in_dinner_alarm");
			alarmName = (String)mContext.getText(R.string.alarm_for_dinner);
			alarmType = 8;
			alarm = getAlarmData(alarmType);
			break;
		case WALK_EVENING_ALARM:
			MobclickAgent.onEvent(mContext, "in_dinner_walk_alarm  ");
			alarmName = (String)mContext.getText(R.string.alarm_for_walk_evening);
			alarmType = 5;
			alarm = getAlarmData(alarmType);
			break;
		case SPORT_ALARM:
			MobclickAgent.onEvent(mContext, "in_exercise_alarm");
			alarmName = (String)mContext.getText(R.string.alarm_for_sport);
			alarmType = 3;
			alarm = getAlarmData(alarmType);
			break;
		case WEIGHT_ALARM:
			
			alarmName = (String)mContext.getText(R.string.alarm_for_weight);
			alarmType = 1;
			alarm = getAlarmData(alarmType);
			break;
		case HABIT_ALARM:
			alarmName = (String)mContext.getText(R.string.alarm_for_habit);
			alarmType = 2;
			alarm = getAlarmData(alarmType);
			break;
		case RECORD_ALARM:
			alarmName = mContext.getString(R.string.record_alarm);
			alarmType = 9;
			alarm = getAlarmData(alarmType);
			break;
		}
		TextPaint tp = alarmTv.getPaint();// 获取Paint对象
		tp.setFakeBoldText(true);// 加粗
		updateAlarmData(alarm);
	}
	/**
	 * The time line is built as days, a space, the formatted hour:minute, a space, then the remind
	 * text. A null alarm changes nothing.
	 */
	public void updateAlarmData(SlimAlarm alarm){
		if(alarm != null)
		{
			alarmTimeTv.setText(alarm.daysOfWeek.toString(mContext, false)
					+" "+SlimAlarms.formatTime(mContext,alarm.hour,alarm.minutes,null)
					+" "+mContext.getText(R.string.remind));
			alarmTv.setText(alarmName);
			// The listener is detached so that setChecked does not fire onCheckedChanged, which
			// would write the alarm back and set the ProgramInfo flag.
			alarmBtn.setOnCheckedChangeListener(null);
			alarmBtn.setChecked(alarm.enabled);
			alarmBtn.setOnCheckedChangeListener(this);
		}
	}
	/**
	 * Re-fetches the alarm for an explicit user id instead of the stored login uid, keeping the
	 * current alarmType.
	 */
	public void updateAlarmData(int uid){
		alarm = getAlarmData(uid,alarmType);
		updateAlarmData(alarm);
	}
	SlimAlarm getAlarmData(int type){
		return SlimAlarms.getAlarm(mContext,PrefConf.getUid(), type);
	}
	SlimAlarm getAlarmData(int uid,int type){
		return SlimAlarms.getAlarm(mContext,uid, type);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.program_alarm_item_layout:
			// Logged-out users get the login screen with request code 1010 instead of the settings
			// screen.
			if(PrefConf.getLoginState()){
				jumpToAlarmSet();
			}else{
				Intent intent = new Intent();
				intent.setClass(mContext, LoginActivity2.class);
				mActivity.startActivityForResult(intent, 1010);
			}
			break;
		}
	}

	/**
	 * alarm_id is only sent when a stored alarm exists; type and name are always sent, so the
	 * settings screen also gets them when no alarm is stored yet.
	 */
	private void jumpToAlarmSet(){
		Intent intent = new Intent(mContext,AlarmSetActivity.class);
		if (alarm != null) {
			intent.putExtra("alarm_id", alarm.id);
		}
		intent.putExtra("alarm_type", alarmType);
		intent.putExtra("alarm_name",alarmName);
		mActivity.startActivityForResult(intent, ALARM_SET_REQUEST_CODE);
	}
	public ImageView getTopDivider(){
		return topDivider;
	}
	public void setTopDividerVisibility(int visibility) {
		topDivider.setVisibility(visibility);
	}
	public ImageView getBottomDivider() {
		return bottomDivider;
	}
	public void setBottomDividerVisibility(int visibility){
		bottomDivider.setVisibility(visibility);
	}
	public void setIconVisibility(int visibility){
		alarmIcon.setVisibility(visibility);
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Without a stored alarm nothing is saved, even though the checkbox itself has already
		// flipped.
		if (alarmBtn != null && alarm != null) {
			if (alarmBtn == buttonView){
				// The user-level enable call comes first; then the in-memory alarm takes the
				// switch state and is written back through setAlarm.
				SlimAlarms.enableUserAlarm(mContext, PrefConf.getUid(), alarmType, isChecked);
				if (alarm != null) {
					alarm.enabled = alarmBtn.isChecked();
					SlimAlarms.setAlarm(mContext, alarm);
				}
				// The flag is set to true on both switch-on and switch-off.
				ProgramInfo.get().setAlarmSwitch(true);
			}
		}
		
	}
}
