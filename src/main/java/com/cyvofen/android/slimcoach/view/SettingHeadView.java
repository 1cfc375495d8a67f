/*
 * Builds the header of the settings screen: it inflates setting_head_view and fills seven rows
 * from the setting_item_names array for alerts, privacy password switch and modify, data sync,
 * cache, update and about. Switch and button taps either start an activity or hand work to the
 * UIHandler given through setHandler, which must be set before any such tap. Cache sizing and
 * clearing run on plain threads and report back with CHECK_APP_CACHE_CODE or
 * CLEAR_CACHE_COMPLETE_CODE. The public update methods refresh each row from the stored
 * preferences, the user record or the sizes passed in.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syviza.os.UIHandler;
import com.umeng.fb.model.DevReply;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.alarm.AlarmConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.manager.DataSyncManager;
import com.cyvofen.android.slimcoach.ui.common.AboutActivity;
import com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity;
import com.cyvofen.android.slimcoach.ui.common.UpdateInfoActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.util.List;

public class SettingHeadView extends LinearLayout implements View.OnClickListener {
	
	protected static final String TAG = "SettingHeadView";
	/**
	 * What code 4 and code 5 mean to mHandler: code 4 carries the cache size, a boxed Long, in
	 * msg.obj, and code 5 arrives with no payload once both folders are deleted.
	 */
	public static final int CHECK_APP_CACHE_CODE = 4;
	public static final int CLEAR_CACHE_COMPLETE_CODE = 5; 
	
	private Context mContext;
	UIHandler mHandler;

	private IconTextItem alarmSwitchView;
	private IconTextItem priPwdSwitchView;
	private IconTextItem priPwdModifyView;
	private IconTextItem dataSyncView;
	private IconTextItem clearCacheView;
	private IconTextItem updateAppView;
	private IconTextItem aboutView;

	private String[] itemNames;

	boolean updateEnabled = false;
	boolean feedbackNew = false;
	/**
	 * Gates chearCache: only updateCacheItemState with a size above 0 sets it true, and starting a
	 * clear sets it back to false.
	 */
	boolean haveCache = false;
	List<DevReply> feedbackDevReplys = null;

	public SettingHeadView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SettingHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void setHandler(UIHandler handler){
		mHandler = handler;
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_head_view, this);
		// In the layout editor only the inflate runs, so the preview never touches preferences,
		// the DAO or the sync manager.
		if (!isInEditMode()) {
			alarmSwitchView = (IconTextItem) view.findViewById(R.id.alarm_switch_view);
			priPwdSwitchView = (IconTextItem) view.findViewById(R.id.pripwd_switch_view);
			priPwdModifyView = (IconTextItem) view.findViewById(R.id.pripwd_modify_view);
			dataSyncView = (IconTextItem) view.findViewById(R.id.data_sync_view);
			clearCacheView = (IconTextItem) view.findViewById(R.id.clear_cache_view);
			updateAppView = (IconTextItem) view.findViewById(R.id.update_app_view);
			aboutView = (IconTextItem) view.findViewById(R.id.about_view);

			// Indexes 0 to 6 are read below, in row order alarm, privacy switch, modify, sync,
			// cache, update, about, so the array needs at least seven entries.
			itemNames = getResources().getStringArray(R.array.setting_item_names);
			
			alarmSwitchView.setNameText(itemNames[0]);
			alarmSwitchView.setArrowVisibility(View.GONE);
			alarmSwitchView.setSwitchVisibility(View.VISIBLE);
			alarmSwitchView.setFlagVisibility(View.GONE);
			// The switch is inverted: checked stores alerts as disabled. updateAlertState applies
			// the same inversion when reading the setting back.
			alarmSwitchView.getSwitchBtn().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
					AlarmConf.setAlertEnable(!isChecked);
					boolean enable = AlarmConf.getAlertEnable(true);
					Log.w(TAG, "alert isChecked= " + isChecked + ", pref enable = " + enable);
				}
			});

			priPwdSwitchView.setNameText(itemNames[1]);
			priPwdSwitchView.setArrowVisibility(View.GONE);
			priPwdSwitchView.setSwitchVisibility(View.VISIBLE);
			priPwdSwitchView.setFlagVisibility(View.GONE);
			// Listens for clicks, not check changes, so the setChecked calls in
			// checkPrivacyPassword never start the privacy or login screen.
			priPwdSwitchView.getSwitchBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gotoPrivacy();
				}
			});

			priPwdModifyView.setNameText(itemNames[2]);
			priPwdModifyView.setOnClickListener(this);

			clearCacheView.setNameText(itemNames[4]);
			clearCacheView.setArrowVisibility(View.GONE);
			clearCacheView.setValueBg(R.drawable.button_small_bg);
			// Starts the row at "0M" with its button hidden until a real size is passed in. It
			// must come after clearCacheView is looked up.
			updateCacheItemState(0);
			clearCacheView.getValueTv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chearCache();
				}
			});
			
			dataSyncView.setNameText(itemNames[3]);
			dataSyncView.setValueText(R.string.sync);
			dataSyncView.setArrowVisibility(View.GONE);
			dataSyncView.setValueBg(R.drawable.button_small_bg);
			dataSyncView.setUnderlineVisibility(View.GONE);
			updateDataSyncItemState();
			// Checks sync availability again when tapped, since it may have changed after
			// updateDataSyncItemState last ran.
			dataSyncView.getValueTv().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean en = DataSyncManager.get().checkDataSyncEnable(PrefConf.getUid());
					if(en)
						mHandler.sendEmptyMessage(DataSyncManager.DATA_SYNC_START_CODE);
				}
			});

			updateAppView.setNameText(itemNames[5]);
			updateAppView.setOnClickListener(this);

			aboutView.setNameText(itemNames[6]);
			aboutView.setOnClickListener(this);
			aboutView.setUnderlineVisibility(View.GONE);
		}
	}

	public IconTextItem getClearCacheItem() {
		return clearCacheView;
	}

	public void setClearCacheItem(IconTextItem clearCacheItem) {
		this.clearCacheView = clearCacheItem;
	}

	public IconTextItem getUpdateItem() {
		return updateAppView;
	}

	public void setUpdateItem(IconTextItem updateItem) {
		this.updateAppView = updateItem;
	}

	public IconTextItem getpriPwdItem() {
		return priPwdSwitchView;
	}

	public void setpriPwdItem(IconTextItem priPwdItem) {
		this.priPwdSwitchView = priPwdItem;
	}

	public IconTextItem getpriPwdModifyItem() {
		return priPwdModifyView;
	}

	public void setpriPwdModifyItem(IconTextItem priPwdModifyItem) {
		this.priPwdModifyView = priPwdModifyItem;
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}

	/**
	 * Only the modify, update and about rows are registered here. Modify opens the password screen
	 * with open_mode 3, and update passes the current updateEnabled flag.
	 */
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		switch (v.getId()) {
			case R.id.pripwd_modify_view:
				it.setClass(mContext, PrivacyPasswordActivity.class);
				it.putExtra("open_mode", 3);
				mContext.startActivity(it);
				break;
			case R.id.update_app_view:
				it.setClass(mContext, UpdateInfoActivity.class);
				it.putExtra("intent_extra", updateEnabled);
				mContext.startActivity(it);
				break;
			case R.id.about_view:
				it.setClass(mContext, AboutActivity.class);
				mContext.startActivity(it);
				break;
		}
	}

	/**
	 * Logged in with a stored user record: opens PrivacyPasswordActivity without an open_mode.
	 * Logged in without a record: does nothing. Logged out: starts login with login_tag 1 for
	 * request code 1010, which needs mContext to be an Activity.
	 */
	Runnable priPwdRunnable = new Runnable() {
		@Override
		public void run() {
			Intent it = new Intent();
			if (PrefConf.getLoginState()) {
				User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
				if (user != null) {
					it.setClass(mContext, PrivacyPasswordActivity.class);
					mContext.startActivity(it);
				}
			} else {
				it.setClass(mContext, LoginActivity2.class);
				it.putExtra("login_tag", 1);
				((Activity)mContext).startActivityForResult(it, 1010);
			}
		}
	};

	/**
	 * Runs the navigation 200 ms after the tap through mHandler.
	 */
	private void gotoPrivacy() {
		mHandler.postDelayed(priPwdRunnable, 200);
	}

	
	
	/**
	 * Takes the size in whole megabytes. For example, 12 shows the cache label plus "12M", makes
	 * the clear button visible and enables clearing. Zero or below shows "0M" and hides the
	 * button, which keeps its space because it is INVISIBLE.
	 */
	public void updateCacheItemState(long cacheSize){
		Context cxt = getContext();
		if(cacheSize > 0){
			setClearCacheEnabled(true);
			clearCacheView.setNameText(cxt.getString(R.string.cache) + cacheSize + "M");
			clearCacheView.setValueText(cxt.getString(R.string.clear_cache));
			clearCacheView.getValueTv().setVisibility(View.VISIBLE);
		}else{
			clearCacheView.setNameText(cxt.getString(R.string.cache) + "0M");
			clearCacheView.getValueTv().setVisibility(View.INVISIBLE);
			setClearCacheEnabled(false);
		}
	}
	
	public void setClearCacheEnabled(boolean haveCache){
		this.haveCache = haveCache;
	}
	
	private void chearCache(){
		if(haveCache){
			// Cleared before the thread starts, so a second tap while files are still being
			// deleted does nothing.
			haveCache = false;
			new Thread(){
				public void run() {
					FileUtils.deleteFolder(mContext.getCacheDir().getAbsolutePath());
					FileUtils.deleteFolder(mContext.getFilesDir().getAbsolutePath());
					// The clear row is not refreshed here; it stays disabled until a positive size
					// is passed to updateCacheItemState.
					mHandler.sendEmptyMessage(CLEAR_CACHE_COMPLETE_CODE);
				}
			}.start();
		}
	}
	
	/**
	 * When sync is unavailable the label gets a "0M" suffix and the sync button is hidden. Returns
	 * the same availability the row now shows.
	 */
	public boolean updateDataSyncItemState(){
		boolean enable = DataSyncManager.get().checkDataSyncEnable(PrefConf.getUid());
		String text = getContext().getString(R.string.data_sync);
		if(enable == false){
			dataSyncView.setNameText(text + "0M");
		}else{
			dataSyncView.setNameText(text);
		}
		
		dataSyncView.getValueTv().setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		return enable;
	}
	
	public void checkCacheSize(final Context cxt, final Handler handler){
		new Thread(){
			public void run() {
				long cacheSize = 0;
				try{
					// Sums the same two folders that chearCache deletes. If the files folder
					// throws, the cache folder size already added is kept; if the cache folder
					// throws, 0 is sent.
					cacheSize = FileUtils.getFolderSize(cxt.getCacheDir());
					cacheSize += FileUtils.getFolderSize(cxt.getFilesDir());
				}catch (Exception e) {
					e.printStackTrace();
				}
				
				Message msg = mHandler.obtainMessage(CHECK_APP_CACHE_CODE);
				msg.obj = cacheSize;
				msg.sendToTarget();
				
			}
		}.start();
	}
	
	public void updateAlertState() {
		boolean enable = AlarmConf.getAlertEnable(true);
		// Shows unchecked when alerts are enabled; true is the value used when nothing is stored.
		alarmSwitchView.setSwitchChecked(!enable);
	}

	/**
	 * The modify row is shown and the switch checked only when a user is logged in, the user
	 * record exists and its privacy password is non-empty. All three other paths hide the row and
	 * uncheck the switch.
	 */
	public void checkPrivacyPassword() {
		if (PrefConf.getLoginState()) {
			User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
			if (user != null) {
				String privacyPwd = user.getPrivacyPwd();
				if (!TextUtils.isEmpty(privacyPwd)) {
					priPwdModifyView.setVisibility(View.VISIBLE);
					priPwdSwitchView.getSwitchBtn().setChecked(true);
				} else {
					priPwdModifyView.setVisibility(View.GONE);
					priPwdSwitchView.getSwitchBtn().setChecked(false);
				}
			} else {
				priPwdModifyView.setVisibility(View.GONE);
				priPwdSwitchView.getSwitchBtn().setChecked(false);
			}
		} else {
			priPwdModifyView.setVisibility(View.GONE);
			priPwdSwitchView.getSwitchBtn().setChecked(false);
		}
	}
}
