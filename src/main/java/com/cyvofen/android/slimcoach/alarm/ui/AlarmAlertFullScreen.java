/*
 * Shows a lock-screen alert for one SlimAlarm, taken from the launching intent either as a
 * parcelable extra or by looking up its id, and fills in its title, message and buttons according
 * to the alarm's numeric type. onCreate and onNewIntent both resolve the alarm into mAlarm,
 * rebuild the layout and then dispatch on the type. The layout has to exist before dispatching,
 * because every type handler writes to the buttons and text views. The two buttons open a
 * type-specific screen and then dismiss, while broadcasts and hardware keys can snooze or dismiss.
 * Dismissing stops AlarmService and finishes; snoozing saves a later alert time and posts a
 * notification that can cancel it.
 */
package com.cyvofen.android.slimcoach.alarm.ui;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.log.SlimLog;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimApp;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.alarm.AlarmAlertWakeLock;
import com.cyvofen.android.slimcoach.alarm.AlarmReceiver;
import com.cyvofen.android.slimcoach.alarm.AlarmService;
import com.cyvofen.android.slimcoach.alarm.SlimAlarm;
import com.cyvofen.android.slimcoach.alarm.SlimAlarms;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.MainTabActivity;
import com.cyvofen.android.slimcoach.ui.annal.AnnalActivity;
import com.cyvofen.android.slimcoach.ui.common.WeightCalendarActivity;
import com.cyvofen.android.slimcoach.ui.program.DietProgramActivity;
import com.cyvofen.android.slimcoach.ui.search.SearchCategryActivity;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

import java.util.Calendar;

// Full screen alarm alert.

public class AlarmAlertFullScreen extends Activity implements View.OnClickListener {
	/**
	 * Snooze length in minutes, used when the snooze_duration preference is unset; snooze() parses
	 * the stored string with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException.
	 */
	private final static String DEFAULT_SNOOZE = "10";
	/**
	 * In dispatchKeyEvent, "1" means snooze and "2" means dismiss; any other parsed value ignores
	 * the key but still consumes it.
	 */
	private final static String DEFAULT_VOLUME_BEHAVIOR = "2";
	/**
	 * Intent extra key read in setWindowsStyle; when true, the screen-on window flags are not
	 * added.
	 */
	protected static final String SCREEN_OFF = "screen_off";

	/**
	 * Kept from the previous intent when a new intent carries no alarm; most methods dereference
	 * it without a check, so it must be non-null once the layout is built.
	 */
	protected SlimAlarm mAlarm;

	private int mVolumeBehavior;


	protected static final String TAG = "AlarmAlertFullScreen";

	TextView mAlarmContent;
	TextView mTitleTv = null;
	Button mIgnore=null;
	Button mConfirm=null;
	ImageView mAlertIcon;

	View mOptionLaout=null;

	/**
	 * Set only when onCreate resolved an alarm, so onDestroy unregisters only a receiver that was
	 * actually registered.
	 */
	private boolean mReceiverRegistered = false;

	// Receives the alarm killed, snooze and dismiss broadcasts.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only three actions are in the filter, so anything other than snooze or dismiss is
			// alarm_killed; it closes this alert only when the killed alarm's id matches, and
			// dismiss(true) leaves the notification alone.
			String action = intent.getAction();

			if (action.equals("com.cyvofen.slimcoach.ALARM_SNOOZE")) {
				snooze();
			} else if (action.equals("com.cyvofen.slimcoach.ALARM_DISMISS")) {
				dismiss(false);
			} else {
				SlimAlarm slimAlarm = intent.getParcelableExtra("intent.extra.alarm");
				if (slimAlarm != null && mAlarm.id == slimAlarm.id) {
					dismiss(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		SlimAlarm alrm = getIntentAlarm();
		if(alrm!=null){
			mAlarm = alrm;
		}
		SlimLog.i(TAG, "onCreate >>alarm: "+mAlarm);

		if(mAlarm == null){
			Log.e(TAG, "onCreate fail get alarm is null");
		}else{

			String vol = PreferenceManager.getDefaultSharedPreferences(this)
					.getString("volume_button_setting",
							DEFAULT_VOLUME_BEHAVIOR);
			// Example: with the preference unset this parses "2", so volume, camera and focus keys
			// dismiss the alarm.
			mVolumeBehavior = Integer.parseInt(vol);
			// Window flags are added before the content view is set, and updateLayout must run
			// before dispatchAlarm because the type handlers use mConfirm, mIgnore and the text
			// views.
			setWindowsStyle();
			updateLayout();

	        dispatchAlarm(mAlarm);

			// Register to get the alarm killed/snooze/dismiss intent.
			IntentFilter filter = new IntentFilter("alarm_killed");
			filter.addAction("com.cyvofen.slimcoach.ALARM_SNOOZE");
			filter.addAction("com.cyvofen.slimcoach.ALARM_DISMISS");
			registerReceiver(mReceiver, filter);
			mReceiverRegistered = true;
		}
	}

	/**
	 * Prefers the parcelable extra; the id lookup runs only for ids above 0, so a missing alarm_id
	 * (default -1) or 0 returns null.
	 */
	private SlimAlarm getIntentAlarm(){
		SlimAlarm alrm = getIntent().getParcelableExtra(
				"intent.extra.alarm");
		if (alrm == null) {
			int id = getIntent().getIntExtra("alarm_id", -1);
			if(id>0){
				alrm = SlimAlarms.getAlarm(getContentResolver(), id);
			}
			Log.i(TAG, "getIntentAlarm id: "+id+", alarm: "+alrm);
		}
		SlimLog.d(TAG, "getIntentAlarm >>alarm: "+mAlarm);
		return alrm;
	}

	/**
	 * Keyguard flags are always added; screen-on and keep-on flags are added only when
	 * screen_keep_on is true and SCREEN_OFF is false, plus FLAG_ALLOW_LOCK_WHILE_SCREEN_ON on SDK
	 * 9 and later.
	 */
	void setWindowsStyle(){
		final Window win = getWindow();
		win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Turn on the screen unless the intent says it was launched with the screen off.
		final boolean isScreenOff = getIntent().getBooleanExtra(SCREEN_OFF,
				false);
		final boolean isScreenKeepOn = PrefConf.getBoolean(
				"screen_keep_on", false);
		if (isScreenKeepOn && !isScreenOff) {
			if(SlimConf.getSDKVersion()>=9){
				win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
			} else {
				win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	void dispatchAlarm(SlimAlarm alarm){
		if(alarm!=null){
			int type = alarm.type;
			// Types of 0 or below are only logged and then reach the default branch, like any type
			// above 9.
			if(type<=0){
				Log.e(TAG, "SlimAlarm type = "+type);
			}
			// Types 6 to 8 keep the confirm button visible, labelled with food_title; every other
			// type hides it. Example: type 7 shows confirm as food_title and ignore as
			// view_lunch_program.
			switch(type){
			case 1:
				initWeightText(alarm);
				break;
			case 2:
				initRandomHabits(alarm);
				break;
			case 3:
				initExercise(alarm);
				break;
			case 4:
			// Types 4 and 5 share the walk texts.
			case 5:
				initWalkText(alarm);
				break;
			case 6:
				initBreakfastText(alarm);
				break;
			case 7:
				initLunchText(alarm);
				break;
			case 8:
				initDinnerText(alarm);
				break;
			case 9:
				initRecordText(alarm);
				break;
			default:
				setAlarmText(alarm);
				mConfirm.setVisibility(View.GONE);
				break;
			}
		}
	}

	private void initRecordText(SlimAlarm alarm){
		setAlarmText(alarm);
		mConfirm.setVisibility(View.GONE);
		mIgnore.setText(R.string.record_alarm_text);
	}

	/**
	 * The label replaces the title only when it is non-empty; otherwise the title keeps the
	 * getLabelOrDefault text that setTitle wrote.
	 */
	private void setAlarmText(SlimAlarm alrm){
		if(alrm!=null){
			if (!TextUtils.isEmpty(alrm.label)) {
				mTitleTv.setText(alrm.label);
			}
			updateContent(alrm.message);
		}
	}

	private final void initWalkText(SlimAlarm alarm){
		setAlarmText(alarm);
		mConfirm.setVisibility(View.GONE);
		mIgnore.setText(getString(R.string.know));
	}

	private final void initWeightText(SlimAlarm alarm){
		setAlarmText(alarm);
		mConfirm.setVisibility(View.GONE);
		mIgnore.setText(getString(R.string.weights_recorded_immediately));
	}

	private final void initBreakfastText(SlimAlarm alarm){
		setAlarmText(alarm);
		updateOptionText(getString(R.string.food_title));
		mIgnore.setText(getString(R.string.view_breakfast_program));
	}

	private final void initLunchText(SlimAlarm alarm){
		setAlarmText(alarm);

		updateOptionText(getString(R.string.food_title));
		mIgnore.setText(getString(R.string.view_lunch_program));
	}

	private final void initDinnerText(SlimAlarm alarm){
		setAlarmText(alarm);

		updateOptionText(getString(R.string.food_title));
		mIgnore.setText(getString(R.string.view_dinner_program));
	}

	void updateContent(String message){
		mAlarmContent.setText(message);
	}

	void goExercise(){
		Intent it = new Intent(this, DietProgramActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Exercise opens recipe tab 5, while goRecipe uses 1, 2 and 4 for the meals.
		it.putExtra("targetrecipe", 5);
		startActivity(it);
		dismiss(false);
	}

	void goWeight(){
		Intent it = new Intent(this, WeightCalendarActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		dismiss(false);
	}

	void goRecord(){
		Intent it = new Intent(this, AnnalActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		dismiss(false);
	}

	void goIndexPager(){
		Intent it = new Intent(this, MainTabActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		dismiss(false);
	}

	// Maps breakfast/lunch/dinner alarm types to the recipe tab to open.
	void goRecipe(int type){
		// The id stays 0 for any other type; onClick calls this only for types 6 to 8.
		int id=0;
		switch(type){
			case 6:
				id = 1;
				break;
			case 7:
				id = 2;
				break;
			case 8:
				id = 4;
				break;

		}

		Intent it = new Intent(this, DietProgramActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.putExtra("targetrecipe", id);
		startActivity(it);
		dismiss(false);
	}
	/**
	 * Inflates a fresh view and rebinds every view field and listener on each call, so onNewIntent
	 * replaces the previous views entirely.
	 */
	private void updateLayout() {

    	LayoutInflater vi = (LayoutInflater)this.getSystemService(
    			Context.LAYOUT_INFLATER_SERVICE);

        View view = vi.inflate(R.layout.alarm_alert, null);

        setContentView(view);

        mTitleTv = (TextView) findViewById(R.id.alertTitle);
        mAlertIcon = (ImageView)findViewById(R.id.alert_icon);
        mIgnore=(Button)findViewById(R.id.ignore);
        mConfirm=(Button)findViewById(R.id.confirm);
        mAlarmContent = (TextView)findViewById(R.id.alarm_content);
        mConfirm.requestFocus();
        mConfirm.setOnClickListener(this);
        mOptionLaout = findViewById(R.id.option_layout);

        mIgnore.setOnClickListener(this);

        // The default avatar is shown first and is replaced only when the stored user has a
        // non-empty avatar URL.
        mAlertIcon.setImageResource(UserData.get().getAvatarDef());
        setTitle();
        //加载用户头像
        User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
        if(user != null && !TextUtils.isEmpty(user.getAvatarUrl())){
        	SlimApp.getIconManager().loadIcon(mAlertIcon, user.getAvatarUrl());
        }


	}

	private void setTitle() {
		String label = mAlarm.getLabelOrDefault(this);
		mTitleTv.setText(label);

		TextView mTimeDayTv=(TextView)findViewById(R.id.time_day);
		// Shows the current clock time, not the alarm's scheduled time.
		mTimeDayTv.setText(DateTimeUtil.formatHour(System.currentTimeMillis()));
	}

	private void initRandomHabits(SlimAlarm alarm){
		setAlarmText(alarm);
		mConfirm.setVisibility(View.GONE);
		mIgnore.setText(getString(R.string.know));
	}

	private void initExercise(SlimAlarm alarm){
		setAlarmText(alarm);
		mConfirm.setVisibility(View.GONE);
		mIgnore.setText(getString(R.string.view_sports_programs));
	}

    private void updateOptionText(String text){
    	mConfirm.setText(text);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // Dismiss the alarm.
    private void dismiss(boolean killed) {
        if (!killed) {
            // Cancel the notification unless the alarm was killed.
            NotificationManager nm = getNotificationManager();
            nm.cancel(mAlarm.id);
        }
        stopService(new Intent(this, AlarmService.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent is needed so that getIntentAlarm reads the new intent; window flags and the
    	// receiver are not set up again here.
    	setIntent(intent);
		SlimAlarm alrm = getIntentAlarm();
		if(alrm!=null){
			mAlarm = alrm;
		}
		if(mAlarm == null){
			Log.e(TAG, "onNewIntent fail get alarm is null");
		}else{
			SlimLog.d(TAG, "onNewIntent >>alarm: "+mAlarm);
			updateLayout();
	        dispatchAlarm(mAlarm);
		}
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If there is no alarm, disable the confirm button (snooze then dismisses).
        if (mAlarm == null && mConfirm != null) {
            mConfirm.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "AlarmAlertFullScreen.onDestroy()");
        if (mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }

        // Every exit path stops the service and releases the CPU wake lock here, including back
        // presses, which skip dismiss().
        Intent intent = new Intent(this, AlarmService.class);
    	stopService(intent);
    	AlarmAlertWakeLock.releaseCpuLock();
    }

    /**
     * Volume, camera and focus keys snooze or dismiss the alarm on key up,
     * depending on the volume button setting, and are consumed.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Down events of these keys are consumed too, so only the key-up triggers an action.
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_FOCUS:
            if (up) {
                switch (mVolumeBehavior) {
                case 1:
                    snooze();
                    break;

                case 2:
                    dismiss(false);
                    break;

                default:
                    break;
                }
            }
            return true;
        default:
            break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

    	// Ignore opens the meal recipe for types 6 to 8, exercise for 3, record for 9 and weight
    	// for 1, and otherwise just dismisses; confirm opens the food search for meal types and
    	// the main tabs for the rest.
    	if(v==mIgnore){
    		if(mAlarm.type == 6||
        			mAlarm.type == 7||
        			mAlarm.type == 8){
    			goRecipe(mAlarm.type);
    		}else if(mAlarm.type == 3){
    			goExercise();
    		}else if(mAlarm.type == 9){
    			goRecord();
    		}else if(mAlarm.type == 1){
    			goWeight();
    		}else{
    			dismiss(false);
    		}
    	}else if(v==mConfirm){
    		if(mAlarm.type == 6||
        			mAlarm.type == 7||
        			mAlarm.type == 8){
    			goEnergy();
    		}else{
    			goIndexPager();
    		}
    	}
    }

	private void goEnergy() {

		Intent it = new Intent(this, SearchCategryActivity.class);

		it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(it);
		dismiss(false);
	}

    // Custom snooze duration from settings
    private void snooze() {

    	// The confirm button is disabled only by onResume when there is no alarm, so in that state
    	// a snooze request dismisses instead.
    	if(!mConfirm.isEnabled()){
    		dismiss(false);
    	}else{
	        final String snooze =
	            PreferenceManager.getDefaultSharedPreferences(this)
	            .getString("snooze_duration", DEFAULT_SNOOZE);
	        int snoozeMinutes = Integer.parseInt(snooze);
	
	        // Example: the default "10" adds 10 × 60 × 1000 = 600000 ms to the current time.
	        final long snoozeTime = System.currentTimeMillis()
	                + (1000 * 60 * snoozeMinutes);
	        SlimAlarms.saveSnoozeAlert(AlarmAlertFullScreen.this, mAlarm.id,
	                snoozeTime);
	
	        // Get the display time for the snooze and update the notification.
	        final Calendar c = Calendar.getInstance();
	        c.setTimeInMillis(snoozeTime);
	
	        // Append (snoozed) to the label.
	        String label = mAlarm.getLabelOrDefault(this);
	        label = getString(R.string.alarm_notify_snooze_label, label);
	
	        // Notify the user that the alarm has been snoozed.
	        Intent cancelSnooze = new Intent(this, AlarmReceiver.class);
	        cancelSnooze.setAction("cancel_snooze");
	        cancelSnooze.putExtra("alarm_id", mAlarm.id);
	        PendingIntent broadcast =
	            PendingIntent.getBroadcast(this, mAlarm.id, cancelSnooze, 0);
	        NotificationManager nm = getNotificationManager();
	        Notification n = new Notification(R.drawable.icon,
	                label, 0);
	        n.setLatestEventInfo(this, label,
	                getString(R.string.alarm_notify_snooze_text,
	                    SlimAlarms.formatTime(this, c)), broadcast);
	        // FLAG_ONGOING_EVENT keeps the notification from being cleared with the others, and
	        // FLAG_AUTO_CANCEL removes it when tapped.
	        n.flags |= Notification.FLAG_AUTO_CANCEL
	                | Notification.FLAG_ONGOING_EVENT;
	        // Posting under the alarm id replaces that alarm's current notification rather than
	        // adding a second one.
	        nm.notify(mAlarm.id, n);
	
	        String displayTime = getString(R.string.alarm_alert_snooze_set,
	                snoozeMinutes);
	      
	        // Display the snooze minutes in a toast.
	        Toast toast = Toast.makeText(AlarmAlertFullScreen.this, displayTime, Toast.LENGTH_LONG);
	        toast.show();
	        // The notification is not cancelled here because it was just replaced with the snooze
	        // notice.
	        stopService(new Intent(this, AlarmService.class));
	        finish();
    	}
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            default:{
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
