/*
 * Shows a six-page swipeable introduction where pages 1 to 5 each have a narrated clip with a play
 * toggle, a progress bar and a seconds label, and a row of dots marks the current page. init
 * builds every page view up front into list, and MyAdapter only attaches and detaches those same
 * instances, so looking up a page by index through list works whether or not the pager holds it.
 * Selecting a page maps it to an audio id, loads the cached file into the one shared MediaPlayer
 * and updates the dots. Tapping a play area runs testPlay, which plays, pauses or starts a
 * download, and Runnable r then polls the player every 50 ms to move that page's progress bar. The
 * next buttons either close the activity or open login, whose result moves on or finishes this
 * screen.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.syviza.log.SlimLog;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.SlimConf;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.SlimAudioManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity2;
import com.cyvofen.android.slimcoach.utils.BitmapUtils;
import com.cyvofen.android.slimcoach.utils.FileUtils;
import com.cyvofen.android.slimcoach.view.FixedScroller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class IntrActivity extends ActivityBase{

	private static final String TAG="IntrActivity";
	/**
	 * Decoded page images, kept in fields so onDestroy can recycle them.
	 */
	Bitmap bitmap1,bitmap2,bitmap3,bitmap4,bitmap5,bitmap6,bitmap7;
	ViewGroup main,group;
	ViewPager viewPager ;
	TextView textView;
	ArrayList<View> list;
	TextView[] textViews;
	Button ib_ican;
	Button ib_ino;
	private MediaPlayer mediaPlayer;
	private ToggleButton tb;
	private ProgressDialog dialog;
	private RelativeLayout mRl;
	/**
	 * What-code that downloadHandler matches to know a clip download has finished.
	 */
	private final int AUDIO_DOWNLOAD_COMPLETE = 9;
	private String lookback="";
	/**
	 * One more than the dot count: setArrayDot receives 6, and onPageSelected treats positions at
	 * or above 6 as past the dots.
	 */
	private int c_current =7;
	/**
	 * Dot edge, right margin and side padding in pixels: 20, or 10 on devices 320 wide or
	 * narrower.
	 */
	private int c_length = 20;
	/**
	 * Cache id of the current page's clip, set in onPageSelected and used again for the download
	 * and for the lookup after it.
	 */
	private int audioId = 0;
	private LayoutInflater mInflater;
	private int mPagePosition = 0;
	/**
	 * Cached path of the current clip; null means not cached, and playOrNot then downloads instead
	 * of playing.
	 */
	private String mAudioFilePath = "";
    //判断是否是大屏幕
    boolean bo = SlimConf.getDeviceWidth()>480;
    int size = 0;
    boolean isAuto = false;

    private boolean mIsLogout = false;
    boolean isResetPlan = false;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActManager.clearActivityList();//清除所有Activity
		ActManager.addActivityList(this);
        SlimAudioManager.updateAudioInfo(this);
		initData();
	}

    /**
     * Runs from both onCreate and onNewIntent, so a new intent rebuilds every page with its flags.
     * lookback "resee" together with logout false marks re-viewing; a missing lookback extra gives
     * null, which the "resee".equals checks tolerate.
     */
    void initData(){

		//此方法，让media_volume控制媒体音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		Intent intent = getIntent();
		lookback = intent.getStringExtra("lookback");

        mIsLogout = intent.getBooleanExtra("logout", false);
        isResetPlan = intent.getBooleanExtra("reset_plan",false);
        SlimLog.i(TAG," isResetPlan= "+isResetPlan+",lookback= "+lookback);

		init();
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so initData's getIntent reads the new extras instead of the
        // launching intent's.
        setIntent(intent);
        initData();
    }


    /**
     * Releases any earlier player because onNewIntent runs this again on the same activity.
     */
    protected void init() {
    	if (mediaPlayer != null) {
    		mediaPlayer.release();
    	}
    	mediaPlayer=new MediaPlayer();
    	mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
     	LayoutInflater inflater = getLayoutInflater();
     	list=new ArrayList<View>();
     	main = (ViewGroup) inflater.inflate(R.layout.viewpager, null);
     	mRl = (RelativeLayout) main.findViewById(R.id.app_dots);
        viewPager = (ViewPager) main.findViewById(R.id.view_flipper);
        // Reflection swaps ViewPager's private scroller for a FixedScroller with an
        // accelerate-decelerate curve; if the field is missing or inaccessible the exception is
        // ignored and the default scroller stays.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedScroller scroller = new FixedScroller(viewPager.getContext(), sInterpolator);
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        setContentView(main);
	    // Page order matters: list index 4 holds layout 6 and index 5 holds layout 5, so the last
	    // page is the one with the ihaveknown button.
	    list.add(addView(1));
	    list.add(addView(2));
	    list.add(addView(3));
	    list.add(addView(4));
	    list.add(addView(6));
	    list.add(addView(5));
	    viewPager.setAdapter(new MyAdapter());
	    viewPager.setOnPageChangeListener(new MyListener());
	    size =list.size()-1;
	    // When a clip ends, the toggle last tracked by r is unchecked and polling stops.
	    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if(tb != null)
					tb.setChecked(false);
                handler.removeCallbacks(r);
			}
		});
	    if(SlimConf.getDeviceWidth()<=320){
	    	c_length = 10;
	    }
	    // c_current - 1 gives 6 dots, one per page.
	    setArrayDot(c_current-1);
	 }

    /**
     * Posts r once; r then reschedules itself while the current page has audio.
     */
    public void StrartbarUpdate()
    {
       handler.post(r);
    }

    /**
     * Message what 21 runs testPlay on the main thread.
     */
    Handler handler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 21:
				testPlay();
				break;
			}
		}
	};

	/**
	 * Sets the current page's bar to the player's duration and position, for example 9000 of 18000
	 * ms fills half. It also stores that page's toggle in tb so the completion listener and
	 * onPageSelected can reach it. On page 0 it does not repost, which ends the polling.
	 */
	Runnable r = new Runnable()
	{
	    public void run()
	    {
	    	int CurrentPosition = mediaPlayer.getCurrentPosition() ;
	    	int mMax = mediaPlayer.getDuration() ;
	    	int k = viewPager.getCurrentItem();
	    	if(k>0 && k<6){
	    		ProgressBar pb = (ProgressBar) list.get(k).findViewById(R.id.progressbar);
	    		tb = (ToggleButton)list.get(k).findViewById(R.id.is_play);
	    		pb.setMax(mMax) ;
	        	pb.setProgress(CurrentPosition);
	        	handler.postDelayed(r, 50) ;
	    	}
	    }
	};

	Runnable clear = new Runnable() {
		public void run() {
			// Resets list indices 1 up to the last page. Every page's bar is reset, whether or
			// not the pager currently holds it.
			for (int i = 1; i < list.size(); i++) {
				ProgressBar pb = (ProgressBar) list.get(i).findViewById(
						R.id.progressbar);
				pb.setMax(100);
				pb.setProgress(0);
			}
		}
	};

	private boolean backHome = false;
	/**
	 * With no cached path it starts a download and returns. Otherwise it flips the page's toggle
	 * first, then pauses if playing or starts playback and polling, so the toggle's checked state
	 * follows play and pause.
	 */
	private void playOrNot() {
		if (mAudioFilePath == null) {
			// The dialog is kept so onDestroy can dismiss it; downloadHandler receives the
			// completion message.
			dialog = FileUtils.downLoadAudioToFiles(audioId, getFilesDir()
					.getAbsolutePath(), this, downloadHandler);
		} else {
			ToggleButton cToButton = (ToggleButton) list.get(mPagePosition)
					.findViewById(R.id.is_play);
			cToButton.toggle();
			LinearLayout layout = (LinearLayout) list.get(mPagePosition)
					.findViewById(R.id.rl_checked);
			if (mediaPlayer.isPlaying()) {// 提示使用系统暂停和系统开始播放语音
				mediaPlayer.pause();
				isAuto = false;
			} else {
				try {
					// One analytics event per audio page, 1 to 5; page 0 logs none.
					if (mPagePosition == 1) {
						MobclickAgent.onEvent(this, "play_Sound1");
					}
					if (mPagePosition == 2) {
						MobclickAgent.onEvent(this, "play_Sound2");
					}
					if (mPagePosition == 3) {
						MobclickAgent.onEvent(this, "play_Sound3");
					}
					if (mPagePosition == 4) {
						MobclickAgent.onEvent(this, "play_Sound4");
					}
					if (mPagePosition == 5) {
						MobclickAgent.onEvent(this, "play_Sound5");
					}

					mediaPlayer.start();
					StrartbarUpdate();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Chooses the play area's background from the toggle: checked gives play_check_bg, unchecked
	 * gives play_bg.
	 */
	private void setPlayCheckFalse(){
		ToggleButton cToButton = (ToggleButton)list.get(mPagePosition).findViewById(R.id.is_play);
		LinearLayout tempRl = (LinearLayout)list.get(mPagePosition).findViewById(R.id.rl_checked);
		if(cToButton.isChecked()){
			 tempRl.setBackgroundResource(R.drawable.play_check_bg);
		 }else{
			 tempRl.setBackgroundResource(R.drawable.play_bg);
		 }	
	}

	/**
	 * Plays only when the AUDIO_COMPLETE preference is true; otherwise it refreshes audio info and
	 * shows an error toast without touching the player.
	 */
	public void testPlay() {
		if (PrefConf.getBoolean(PrefConf.AUDIO_COMPLETE,false)) {
			// After onPause calls stop, the player is in the Stopped state and start would throw
			// IllegalStateException, so the clip is reset and prepared again first.
			if (backHome) {
				try {
						// A load failure is only printed; playOrNot still runs afterwards.
						setMedia(mAudioFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				backHome = false;
			}
			playOrNot();
		} else {
            SlimAudioManager.updateAudioInfo(this);
			ToastManager.show(this, R.string.get_audio_path_error);
		}
	}

    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Queued on the handler, so every bar is reset on the main thread after onResume returns.
		handler.post(clear);
	}

    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mediaPlayer != null) {
			// stop rather than pause, which is why backHome forces a re-prepare on the next play.
			mediaPlayer.stop();
		}
        // Unchecks the current page's toggle so it does not show playing on return; this local tb
        // shadows the field.
        int k = viewPager.getCurrentItem();
        ToggleButton tb = (ToggleButton)list.get(k).findViewById(R.id.is_play);
        tb.setChecked(false);
		handler.post(clear);
        backHome = true;
	}

    @Override
	protected void onDestroy() {
		// Recycled bitmaps can no longer be drawn, so this happens only here as the pages go away.
		if(bitmap1!=null)
			bitmap1.recycle();
		if(bitmap2!=null)
			bitmap2.recycle();
		if(bitmap3!=null)
			bitmap3.recycle();
		if(bitmap4!=null)
			bitmap4.recycle();
		if(bitmap5!=null)
			bitmap5.recycle();
		if(bitmap6!=null)
			bitmap6.recycle();
		if(bitmap7!=null)
			bitmap7.recycle();
		// r is removed before the player is released so no queued poll calls into a released
		// player.
		handler.removeCallbacks(r);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Serves the prebuilt views from list; it never inflates or creates pages.
	 */
	class MyAdapter extends PagerAdapter{
	
		public int getCount() {
			return list.size();
		}
	
	
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the view itself as the key, so identity is the match.
			return arg0 == arg1;
		}
		
	
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) container);
			// The view leaves the pager but stays in list, ready to be added back.
			pViewPager.removeView(list.get(position));
		}
	
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}
	
		@Override
		public int getItemPosition(Object object) {
	
			return super.getItemPosition(object);
		}
	
		@Override
		public CharSequence getPageTitle(int position) {
	
			return super.getPageTitle(position);
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ViewPager pViewPager = ((ViewPager) container);
			// The same instance is added back, so its toggle, bar and label keep their state.
			pViewPager.addView(list.get(position));
			return list.get(position);
		}
	}

    private class onNextClickLis implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// When re-viewing and not logged out, just close. Otherwise open login and wait for
			// request LOGIN_REQUEST_CODE.
			if ("resee".equals(lookback)&&!mIsLogout) {
				finish();
			} else {
				Intent intent = new Intent(IntrActivity.this, LoginActivity2.class);
                intent.putExtra("login_tag", LoginActivity2.MAY_CANCEL_LOGIN);
                startActivityForResult(intent, LoginActivity2.LOGIN_REQUEST_CODE);
			}
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "requestCode= " + requestCode + ",resultCode= " + resultCode);
        if (requestCode == LoginActivity2.LOGIN_REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getBundleExtra(
                        LoginActivity2.LOGIN_RESULT_EXTRA);
                Log.i(TAG, "login state: " + bundle.getBoolean(LoginActivity2.LOGIN_STATE_EXTRA));
            }

            if (resultCode == Activity.RESULT_OK) {
                ActManager.locationActivity(IntrActivity.this);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                finish();
            }
        }
    }

    // 每页语音时长（秒）
    private int[] durations = { 00, 18, 18, 19, 19, 19, 19 };
    class MyListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		public void onPageSelected(int position) {
			mPagePosition = position;
			try {
				// If the page last polled by r was playing, its toggle is unchecked and playback
				// stopped before the new clip loads.
				if (tb != null && tb.isChecked()) {
					tb.toggle();
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.stop();
					}
				}
				handler.post(clear);
				// Maps pages to clip ids, for example position 3 gives 4; position 0 has no case
				// and keeps the previous audioId.
				if (position >= 0 && position < 6) {
					if (position == 1) {
						audioId = 3;
					} else if (position == 2) {
						audioId = 5;
					} else if (position == 3) {
						audioId = 4;
					} else if (position == 4) {
						audioId = 1;
					} else if (position == 5) {
						audioId = 2;
					}
					setPlayCheckFalse();
					mAudioFilePath = FileUtils.getAudioCachePath(IntrActivity.this, audioId);
					// When this page's clip is not cached, the first cached clip among ids 1 to 5
					// is loaded, but mAudioFilePath stays null, so a tap still downloads the right
					// clip.
					if(mAudioFilePath == null){
						for (int i=1;i<6;i++) {
							if(FileUtils.getAudioCachePath(IntrActivity.this, i)!=null){
								setMedia(FileUtils.getAudioCachePath(IntrActivity.this,i));
								break;
							}
						}
					}else{
						setMedia(mAudioFilePath);
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}

				// Runs six passes, i from 0 to 5. For position 2, each pass sends 18 to handler2,
				// shows the dots, selects dot 2 and resets dot i, leaving dots 0, 1, 3, 4 and 5
				// unselected. A position of 6 or more would instead hide the dots, pause playback
				// and, when re-viewing, finish.
				int c_k = position;
				for (int i = 0; i < c_current - 1; i++) {
					if (c_k >= c_current - 1) {
						if ("resee".equals(lookback)&&!mIsLogout) {
							finish();
						}
						mRl.setVisibility(View.GONE);
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.pause();
						}
					} else {
						Message msg = new Message();
						msg.obj = durations[c_k];
						handler2.sendMessage(msg);
						mRl.setVisibility(View.VISIBLE);
						textViews[c_k].setBackgroundResource(R.drawable.radio_sel);
						if (i != c_k) {
							textViews[i].setBackgroundResource(R.drawable.radio);
						}
					}
				}
			}
		}


	/**
	 * Writes msg.obj followed by a double quote, such as 18", into the seconds label of page
	 * mPagePosition.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			TextView tv = (TextView) list.get(mPagePosition).findViewById(
					R.id.tv_seconds);
			tv.setText(msg.obj + "\"");
		}
	};

    /**
     * Builds one page by layout number: 1 is the opening page without audio, and 2 to 6 use
     * intr_layout2 with a title, a bold top text, a bottom text and an image.
     */
    private View addView(int layout) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		View view = null;
		if (layout == 0) {
			view = mInflater.inflate(R.layout.intr_layout1, null);
		}
		if (layout == 1) {
			view = mInflater.inflate(R.layout.intr_layout1, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
			Button nextBt = (Button) view.findViewById(R.id.jumpnext_ib);
			nextBt.setVisibility(View.VISIBLE);
			// When re-viewing, the first page has no next button; otherwise the button runs
			// onNextClickLis.
			if("resee".equals(lookback)&&!mIsLogout){
				nextBt.setVisibility(View.GONE);
			}else{
				nextBt.setVisibility(View.VISIBLE);
				nextBt.setOnClickListener(new onNextClickLis());
			}

			bitmap1 = BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_1);
			setBitmap(imageview, bitmap1);
			RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.current_rl);
			// The opening page has no clip, so its play area and progress bar are hidden.
			rl.setVisibility(View.INVISIBLE);
			RelativeLayout rl2 = (RelativeLayout)view.findViewById(R.id.pro_include);
			rl2.findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
			rl2.findViewById(R.id.rl_checked).setVisibility(View.INVISIBLE);
		}
		if (layout == 2) {
			view = mInflater.inflate(R.layout.intr_layout2, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
			bitmap2 = BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_2);
			setBitmap(imageview, bitmap2);

			TextView tv = (TextView) view.findViewById(R.id.intr_title_txt);
			TextView text_top =(TextView)view.findViewById(R.id.text_top);
			TextView text_bottom =(TextView)view.findViewById(R.id.text_bottom);
			text_top.getPaint().setFakeBoldText(true);
			tv.setText(R.string.intr_title1);
			text_top.setText(getText(R.string.intr_1_1));
			text_bottom.setText(getText(R.string.intr_1_2));
			initview(view);
		}
		if(layout == 3){
			view =mInflater.inflate(R.layout.intr_layout2, null);
	    	ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
	    	bitmap3 =BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_3);
	    	setBitmap(imageview, bitmap3);
	    	TextView tv = (TextView)view.findViewById(R.id.intr_title_txt);
	    	TextView text_top =(TextView)view.findViewById(R.id.text_top);
			TextView text_bottom =(TextView)view.findViewById(R.id.text_bottom);
			text_top.getPaint().setFakeBoldText(true);
	    	tv.setText(R.string.intr_title2);
	    	text_top.setText(getText(R.string.intr_2_1));
			text_bottom.setText(getText(R.string.intr_2_2));
			initview(view);
	    }
		if(layout == 4){
			view =mInflater.inflate(R.layout.intr_layout2, null);
	    	ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
	    	bitmap4 =BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_4);
	    	setBitmap(imageview, bitmap4);
	    	TextView tv = (TextView)view.findViewById(R.id.intr_title_txt);
	    	TextView text_top =(TextView)view.findViewById(R.id.text_top);
			TextView text_bottom =(TextView)view.findViewById(R.id.text_bottom);
			text_top.getPaint().setFakeBoldText(true);
	    	tv.setText(R.string.intr_title3);
	    	text_top.setText(getText(R.string.intr_3_1));
			text_bottom.setText(getText(R.string.intr_3_2));
			initview(view);
		 }
		if(layout == 5){
			view =mInflater.inflate(R.layout.intr_layout2, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
	    	bitmap5 =BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_5);
	    	setBitmap(imageview, bitmap5);
	    	Button nextBt = (Button)view.findViewById(R.id.jumpnext_ib);
	    	nextBt.setVisibility(View.VISIBLE);
	    	// The last page always shows its next button, labelled ihaveknown, wired to
	    	// onNextClickLis.
	    	nextBt.setText(getString(R.string.ihaveknown));
	    	if("resee".equals(lookback)&&!mIsLogout){
	    		nextBt.setVisibility(View.VISIBLE);
			}else{
				nextBt.setVisibility(View.VISIBLE);
			}
	    	nextBt.setOnClickListener(new onNextClickLis());

	    	TextView tv = (TextView)view.findViewById(R.id.intr_title_txt);
	    	TextView text_top =(TextView)view.findViewById(R.id.text_top);
			TextView text_bottom =(TextView)view.findViewById(R.id.text_bottom);
			text_top.getPaint().setFakeBoldText(true);
	    	tv.setText(R.string.intr_title4);
	    	text_top.setText(getText(R.string.intr_4_1));
			text_bottom.setText(getText(R.string.intr_4_2));
			initview(view);
		 }
		if(layout == 6){
			view =mInflater.inflate(R.layout.intr_layout2, null);
			ImageView imageview = (ImageView) view.findViewById(R.id.current_imageview);
	    	bitmap6 =BitmapUtils.getLocalBitmap(this, R.drawable.one_minite_6);
	    	setBitmap(imageview, bitmap6);
	    	TextView tv = (TextView) view.findViewById(R.id.intr_title_txt);
	    	TextView text_top =(TextView)view.findViewById(R.id.text_top);
			TextView text_bottom =(TextView)view.findViewById(R.id.text_bottom);
			text_top.getPaint().setFakeBoldText(true);
	    	tv.setText(R.string.intr_title5);
	    	text_top.setText(getText(R.string.intr_5_1));
			text_bottom.setText(getText(R.string.intr_5_2));
			initview(view);
		 }
		return view;
	}
	class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			testPlay();
		}
	}
 /**
  * Makes a page's play area clickable through testPlay and shows it with the progress bar.
  */
 private void initview(View view) {
		RelativeLayout mainRl = (RelativeLayout)view.findViewById(R.id.pro_include);
		LinearLayout rl = (LinearLayout)view.findViewById(R.id.rl_checked);
		rl.setOnClickListener(new ButtonListener());
		mainRl.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		mainRl.findViewById(R.id.rl_checked).setVisibility(View.VISIBLE);
	}
  /**
   * Adds num dots to app_group; with c_length 20 each is a 20 by 20 px box with a 20 px right
   * margin, and only the first starts selected.
   */
  private void setArrayDot(int num) {
	   textViews = new TextView[num];
	   group = (ViewGroup)main.findViewById(R.id.app_group);
	   for (int i = 0; i < num; i++) {
		   textView = new TextView(this);
		   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(c_length, c_length);
		   lp.setMargins(0, 0,c_length,0);
		   textView.setLayoutParams(lp);
		   textView.setPadding(c_length, 0,c_length,0);
		   textViews[i] = textView;
		   if (i == 0) {
			   textViews[i].setBackgroundResource(R.drawable.radio_sel);
		   } else {
			   textViews[i].setBackgroundResource(R.drawable.radio);
		   }
	    group.addView(textViews[i]);
	    }
  }
  /**
   * Wide screens get the bitmap as foreground content; narrower ones get it as a background, which
   * stretches to the ImageView's bounds.
   */
  private void setBitmap(ImageView imageview,Bitmap bitmap){
		if(bo){//大屏幕--》前景图
			imageview.setImageBitmap(bitmap);
		}else{
			BitmapDrawable bd= new BitmapDrawable(bitmap);
			imageview.setBackgroundDrawable(bd);
		}
	}

	/**
	 * reset returns the player to Idle from any state, so this can reload a new or stopped clip;
	 * errors go to the caller.
	 */
	private void setMedia(String audioFilePath) throws Exception {
		mediaPlayer.reset();
		File file = new File(audioFilePath);
		FileInputStream fis = new FileInputStream(file);
		try {
			mediaPlayer.setDataSource(fis.getFD());
		} finally {
			// The stream is closed once setDataSource returns; per the MediaPlayer API the caller
			// owns the descriptor and may close it then.
			fis.close();
		}
		// Synchronous prepare: the player is ready to start when this returns.
		mediaPlayer.prepare();
		// Looping off so playback ends and the completion listener fires.
		mediaPlayer.setLooping(false);
	}

	/**
	 * After a download, rereads the cached path for audioId and, if present, loads it and calls
	 * playOrNot, which now finds a path and starts playing.
	 */
	Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUDIO_DOWNLOAD_COMPLETE:
				mAudioFilePath = FileUtils.getAudioCachePath(IntrActivity.this,
						audioId);
				if (mAudioFilePath != null) {
					try {
						setMedia(mAudioFilePath);
						playOrNot();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			}
		}
	};
}
