/*
 * Runs one workout session on screen. The stop button toggles the session: starting it records the
 * start time, starts and binds StepService, and schedules updateThread; ending it undoes those
 * steps and closes the activity. The service's step callback posts STEPCHANGED to mHandler, which
 * stores the count in steps. Each updateThread tick reads steps, updates distance, calories and a
 * speed taken from a five-slot distance history, and advances the hour, minute and second text
 * views. Those views double as the clock's state. A lock mode swaps the lock image for a slider
 * and disables stop and back until mHandler gets MSG_LOCK_SUCESS.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.SliderRelativeLayout;
import com.cyvofen.android.slimcoach.view.SpeedRelativeLayout;

public class AerobicExerciseRunningActivity extends ActivityBase implements OnClickListener{

	//左边滑动解锁        
	public static int MSG_LOCK_SUCESS = 1;
	private ImageView mLockScreen;//背景全部。
    private SliderRelativeLayout mSlider;//滑块    
    private boolean isLocked = false;//判断是否锁屏的值
    private Button mStop;//结束按钮
    private TextView mStepcount;
    private TextView mRange;//距离
    private TextView mCalorie;//卡路里
    private boolean mIsRunning = false;//记录是否已启动计步服务
    private boolean isBind = false;//是否绑定
    private float speed = 0;//速度
    private int steps = 0;//步数
    private float distance = 0;//记录距离，初始为0
    private float calorie = 0;//卡路里,初始为0
    private float validTime = 0;//时间初始为0
    private float met = 3.5f;//met值
    private float cadence = 0;//踏频
    private float cadenceIndex = 0;//频率指数
    private float bodyHeight = 1.7f;//身高，目前给定的默认值
    private float bodyWeight = 70;//体重，目前给定的默认值
    private int sport_time = 0;//记录速度大于0的有效运动秒数
    private float stepLength = 0;//记录单步的长度
    private int currentStep = 0;//用来存储上次计算时的步数，用来判断是否有步数变化
    private long currentTime = 0;//表示开始锻炼的时间
    private int sportstrength=4;//运动强度，初始设为four
    /**
     * Distance history for the speed estimate: slot 0 holds the newest cumulative distance and
     * each tick shifts older values up, so slot 4 is the distance four ticks earlier.
     */
    private float[] maxBufferValue = new float[5];
    private int[] speedViews = new int[]{R.drawable.speed_num1,R.drawable.speed_num2,R.drawable.speed_num3,R.drawable.speed_num4,R.drawable.speed_num9,R.drawable.speed_num4,R.drawable.speed_num5,R.drawable.speed_num3,R.drawable.speed_num6,R.drawable.speed_num7,R.drawable.speed_num8,R.drawable.speed_num3};
    /**
     * Offsets subtracted from the raw speed, indexed by sportstrength, so sportstrength must stay
     * within 0 to 11; speedViews has the same twelve entries.
     */
    private float[] speedVariable = new float[]{0,2.5f,4f,3f,2f,3f,3.5f,4f,6f,8f,10f,4f};
	/**
	 * 计时控件
	 */
	private TextView mHour, mMinutes,mSecond;
	protected static final int TIME_COUNT = 0;
	/**
	 * Message codes for mHandler; they must stay distinct from MSG_LOCK_SUCESS, which is 1.
	 */
	protected static final int STEPCHANGED = 100;
	private static final int MSG_ACTIVITY_RESUME = 0x3;
	private ImageView mReturn;
	private ImageView mSpeedNum;
	private TextView mName;
	private SpeedRelativeLayout speedRelativeLayout;
	CheckBox  relax,quite,feili,very_feili;
	/**
	 * 完成界面
	 */
	private TextView mFinishRange;
	private TextView mFinishCalorie,mFinishCount;
	private ImageView mStepSubmit;//计步界面按钮
	private boolean isDone = false;
	boolean radio_status = false;
	int feel_status = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.gorun);
		 getDataRequest();
		 initBase();
		 setUI();
		 setListener();
	}
    private void setUI() {
    	mLockScreen = (ImageView) findViewById(R.id.go_run_screen_lock);
    	mSlider = (SliderRelativeLayout) findViewById(R.id.slider_back);
    	speedRelativeLayout = (SpeedRelativeLayout) findViewById(R.id.speedlayout);
    	mStop = (Button) findViewById(R.id.stop);
    	mStepcount = (TextView) findViewById(R.id.stepcount_text);
    	mRange = (TextView) findViewById(R.id.range_text);
    	mCalorie = (TextView) findViewById(R.id.calorie_text);
    	mHour = (TextView) findViewById(R.id.gorun_hour);
		mMinutes = (TextView) findViewById(R.id.gorun_minute);
		mSecond = (TextView) findViewById(R.id.gorun_second);
		mSpeedNum = (ImageView) findViewById(R.id.speed_num_view);
	    // The slider gets mHandler, whose MSG_LOCK_SUCESS branch restores the unlocked layout.
	    mSlider.setMainHandler(mHandler);
	    mHeadTv.setText(R.string.sport);
	    mHeadTv.setVisibility(View.VISIBLE);
	    mSpeedNum.setImageResource(speedViews[2]);
	    // Index 1 selects the 2.5 offset in speedVariable, while the image shown comes from index
	    // 2 of speedViews.
	    sportstrength = 1;
	}


    private void setListener(){
    	// Locking disables stop and back and sets isLocked, which onKeyDown uses to swallow the
    	// back key.
    	mLockScreen.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				mLockScreen.setVisibility(View.GONE);
				mSlider.setVisibility(View.VISIBLE);
				mStop.setClickable(false);
				mBack.setClickable(false);
				isLocked = true;
				
			}});
    	
    	mStop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The pending tick is removed before the service is unbound and then stopped;
				// stopStepService clears mIsRunning, so onDestroy after finish does not touch the
				// service again.
				if(begin){//如果正在运动，停止运动并退出
					mStop.setText(R.string.start_sport);
					speedRelativeLayout.setSpeed(0);
				    mHandler.removeCallbacks(updateThread);
				    if(mIsRunning)
				    {
				    	unbindStepService();
				    	stopStepService();
				    }
					begin = false;
					finish();
				}else{
					// currentTime is the base for the elapsed seconds in updateThread. The service
					// is started before it is bound, and the first tick runs one second later.
					currentTime = System.currentTimeMillis();
					mStop.setText(R.string.stop_sport);
					speedRelativeLayout.setSpeed(0);
					mHandler.postDelayed(updateThread, 1000);
					startStepService();
					bindStepService();
					begin = true;
				}
			}});
    }
    @Override
    protected void onPause() {
    	super.onPause();
        // The clock and totals freeze while paused, but elapsed time still follows the wall clock,
        // so the averaged cadence includes paused seconds.
        mHandler.removeCallbacks(updateThread);
    }
	/**
	 * Copies the running totals into the finish views and sets startfinish, after which onKeyDown
	 * consumes every key; each of the three controls calls setDataResponse and then finishes.
	 */
	private void startFinish() {
		startfinish=true;
		String range = (String) mRange.getText();
		String calorie = (String) mCalorie.getText();
		String count = (String) mStepcount.getText();
		int hour = Integer.parseInt(mHour.getText().toString());
		int minute = Integer.parseInt(mMinutes.getText().toString());
		int second = Integer.parseInt(mSecond.getText().toString());
		mFinishRange.setText(range);
		mFinishCalorie.setText(calorie);
		mFinishCount.setText(count);
		mReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDataResponse();
				finish();
			}
		});
		mName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setDataResponse();
				finish();
			}
		});
		//计步界面返回按钮
		mStepSubmit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDataResponse();
				finish();
				
			}
		});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reposts the tick that onPause removed, but only once a session has begun.
		if(begin){
			mHandler.sendEmptyMessage(MSG_ACTIVITY_RESUME);
		}
	}

	
	@Override
	public void onAttachedToWindow() {
		if (isLocked) {
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
			super.onAttachedToWindow();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When locked, back is swallowed. Otherwise, during a session with no finish screen, any
		// key opens the quit dialog and is consumed; without a session, default handling applies.
		boolean handled = true;
		// 锁屏时屏蔽返回键
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !isLocked) {
			if (begin && !startfinish) {
				showQuitDialog(this);
			} else if (!startfinish) {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}
	//记录线程是否开始了
	private boolean begin = false;
	boolean startfinish= false;
	
	/**
	 * Created during field initialisation, so it runs on the main thread; view updates prompted by
	 * the service go through it.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_LOCK_SUCESS) {
				// 解锁成功后，恢复锁屏按钮和其他按钮
				mLockScreen.setVisibility(View.VISIBLE);
				mStop.setClickable(true);
				mBack.setClickable(true);
				mSlider.setVisibility(View.GONE);
				isLocked = false;// 解锁
			}else if (msg.what == STEPCHANGED) {
                // arg1 carries the cumulative step count; the next tick compares it with
                // currentStep.
                steps = msg.arg1;
                mStepcount.setText(steps+getResources().getString(R.string.step));
            }else if(msg.what == MSG_ACTIVITY_RESUME){//屏幕重现后，handler里重新开始计时。
            	mHandler.postDelayed(updateThread, 1000);
            }
		}
	};
	/**
	 * The hour, minute and second views must hold integer text or parseInt throws. Each run
	 * reposts itself, so it repeats about once a second until removeCallbacks.
	 */
	Runnable updateThread = new Runnable() {
		
		@Override
		public void run() {
			//计算时分秒
			int Hour = Integer.parseInt(mHour.getText().toString());
			int Minute = Integer.parseInt(mMinutes.getText().toString());
			int Second = Integer.parseInt(mSecond.getText().toString());
			//开始运动后经过的秒数
			int time = (int) ((System.currentTimeMillis()-currentTime)/1000);
				// The clock counts only while the speed from earlier ticks exceeds 2, so it shows
				// active time rather than elapsed time.
				if(speed>2){//当速度大于某个固定值的时候开始进行计时
			// Rolls over like a clock, for example 00:59:59 becomes 01:00:00.
			if(Second<59){//秒
				Second++;
			}else if(Minute<59){//分
				Minute++;
				Second = 0;
			}else{//小时
				Hour++;
				Minute=0;
				Second = 0;
			}
					// Pads to two digits, for example 7 shows as 07.
					if(Second<=9){
					mSecond.setText("0"+Second);
				}else{
					mSecond.setText(""+Second);
				}
				if(Minute<=9){
					mMinutes.setText("0"+Minute);
				}else{
					mMinutes.setText(""+Minute);
				}
				if(Hour<=9){
					mHour.setText("0"+Hour);
				}else{
					mHour.setText(""+Hour);
				}
		}
			//开始计算卡路里和距离	
		if(time>1){
			if(currentStep!=steps){//进行了行动
				// Cadence is steps per second. Example: 300 steps in 100 s gives 3, the index is
				// 1.7 * 3 = 5.1, the step length is 0.219 * 5.1 ≈ 1.12, and the distance grows by
				// about 1.12 * 3 ≈ 3.4 m on this tick.
				cadence = (float)steps/time;//计算出当前的踏频
				cadenceIndex = bodyHeight*cadence;//计算频率指数,步幅跟身高正相关
				if(cadence>=4){
					stepLength = (float) (0.1786*cadenceIndex);//跑步状态下的步长(步幅)，0.1786
				}else {
					stepLength = (float) (0.219*cadenceIndex);//较低踏频下的步长(步幅)
				}
				distance = distance + stepLength*cadence;//运动的总距离
				int distance_int = (int)distance;
				mRange.setText(distance_int+"m");
				// Example: with met 3.5, weight 70 and sport_time 60, calorie is 3.5 * 3.5 * 70 *
				// 1 / 20 = 42.875. The next line truncates it to 42 and divides by 10, so 4.2Kcal
				// is shown.
				calorie = (float) ((met*3.5*bodyWeight*(sport_time/60f))/20);
				// conversion calories
				float calories =(int)calorie/10f;
				mCalorie.setText(calories + "Kcal");
				
			}
			// The shift runs on every tick even without new steps, so with no steps the four-tick
			// difference, and hence the speed, falls to zero.
			for(int i = maxBufferValue.length-1;i>=0;i--){
				if(i==0){
					maxBufferValue[i] = distance;
				}else{
					maxBufferValue[i] = maxBufferValue[i-1];
				}
			}
			currentStep = steps;//记录当前的步数
			 // Early on, the unfilled slots are still zero, so the difference equals the whole
			 // distance walked so far.
			 if(time>5){//运动超过5秒后开始计算显示速度
				 if(sportstrength==10){
					 // The m/s figure is multiplied by 3.6 to get km/h. Example: a 20 m difference
					 // gives 20 / 4 * 3.6 = 18.
					 speed = (float) ((maxBufferValue[0]-maxBufferValue[4])/4*3.6*3);
				 }else{
					 speed =  (float) ((maxBufferValue[0]-maxBufferValue[4])/4*3.6);
				 }
				 // Subtracts the offset for the current strength and clamps at zero. With
				 // sportstrength 1 the offset is 2.5, so 18 becomes 15.5.
				 if(speed-speedVariable[sportstrength]<=0){
					 speed=0;
				 }else{
					 speed =   speed-speedVariable[sportstrength];
				 }
				speedRelativeLayout.setSpeed(speed);
				 // sport_time counts ticks with positive speed and feeds the calorie formula.
				 if(speed>0){
					sport_time = sport_time +1;
				 }
			 }
		}
			// Total minutes of the clock, for example 1 h 5 min gives 65.
			validTime = Hour*60+Minute;//存储时间
			mHandler.postDelayed(updateThread, 1000);
		}
	};
	
	/**
	 * 服务部分
	 */
	private StepService.ICallback callback=new StepService.ICallback(){

		@Override
		public void stepsChanged(int value) {
			// Forwards the count through mHandler, so steps and its text view change inside
			// handleMessage on the main thread.
			mHandler.sendMessage(mHandler.obtainMessage(STEPCHANGED, value, 0));
		}

		@Override
		public void speedChanged(int value) {
		}

		@Override
		public void notifyMaxMin(int count,double subtractionValue) {
			
		}        
    };

	private StepService mService;

	private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Registers the callback and hands the activity's current step count to the service
            // through setStep.
            mService = ((StepService.StepBinder)service).getService();
            mService.registerCallback(callback);
            mService.setStep(steps);
        }

        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };
	/**
	 * Confirm calls setDataResponse and finishes the given activity; cancel only dismisses the
	 * dialog.
	 */
	protected void showQuitDialog(final Activity currentActivity) {
		AlertDialog.Builder builder = XKAlertDialog
				.getAlertDialogBuilder(currentActivity);
		builder.setMessage(getResources().getString(R.string.stop_sport_or_not));
		builder.setPositiveButton(
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
 							public void onClick(DialogInterface dialog,
									int which) {
								setDataResponse();
							    currentActivity.finish();
							}
						});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.create().show();
	}
    @Override
	protected void onStop() {
		super.onStop();
		
	}
   @Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity's tick and the speed layout's pending BackDragImgTask, then
		// unbinds and stops the service if it is still marked running.
		mHandler.removeCallbacks(updateThread);
		speedRelativeLayout.mHandler.removeCallbacks(speedRelativeLayout.BackDragImgTask);
		if(mIsRunning)
		{
			unbindStepService();
			stopStepService();
		}
	}
   private void stopStepService() {
       if (mIsRunning) {
               stopService(new Intent(AerobicExerciseRunningActivity.this, StepService.class));
       }
       // Cleared even when no stop was sent.
       mIsRunning = false;
   }

   private void unbindStepService() {
	   // The isBind guard keeps unbindService from running for a connection that is not bound,
	   // which would throw IllegalArgumentException.
	   if(isBind)
	   {
           unbindService(connection);
           isBind = false;
	   }
   }

   private void bindStepService() {
       bindService(new Intent(getApplicationContext(), 
       		StepService.class), connection, Context.BIND_AUTO_CREATE | Context.BIND_DEBUG_UNBIND);
       // Set as soon as binding is requested, before onServiceConnected arrives.
       isBind = true;
   }

   private void startStepService() {
       // The mIsRunning guard stops a second start request while a session is active.
       if (! mIsRunning) {
           mIsRunning = true;
           startService(new Intent(getApplicationContext(), 
            		StepService.class));
       }
   }
   
	private String responseClassName;
	public void getDataRequest() {
	}

	public void setDataResponse() {
	}
@Override
public void onClick(View v) {
  // Only the view with id back reacts here, by finishing.
  if(v.getId()==R.id.back){
	  finish();
  }
  
}
}
