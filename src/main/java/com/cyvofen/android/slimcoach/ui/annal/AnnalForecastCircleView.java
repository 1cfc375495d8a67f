/*
 * Shows two circular progress bars with captions and a middle text area, all inflated from one
 * layout into this view. startProgressBar animates each bar toward its target percent in steps of
 * 2, using two Timers whose tasks post messages to a Handler that changes the bars. The progress
 * array is shared between those timer tasks and the handler, and it keeps its count between runs
 * unless clear resets it. setSpeed must be called before startProgressBar, because the tick period
 * is read only when the timers are scheduled.
 */
package com.cyvofen.android.slimcoach.ui.annal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.widget.ProgressCircleBar;
import com.cyvofen.android.slimcoach.R;

import java.util.Timer;
import java.util.TimerTask;

public class AnnalForecastCircleView extends RelativeLayout {

	/**
	 * Only these three values are accepted by setSpeed, as the timer period in milliseconds.
	 */
	public static final int FAST=50;
	public static final int MID=150;
	public static final int SLOW=300;
	
	private TextView mLeftText;
	private TextView mRightText;
	private TextView mMidText;
	private TextView mMidBelowText;
	private RelativeLayout mLeftLayout;
	private RelativeLayout mRightLayout;
	private RelativeLayout mMidLayout;
	/**
	 * Current animated value of the left (index 0) and right (index 1) bars.
	 */
	private int [] progress ={0,0};
	private int [] subProgress ={0,0};
	
	private ProgressCircleBar mCircleProgressBar;
	private ProgressCircleBar mCircleProgressBarRight;
	private View view;
	private int leftPercent=30;
	private int rightPercent=80;
	private int interval=150;

	public AnnalForecastCircleView(Context context) {
		super(context);
		init();
	}
	
	public AnnalForecastCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public AnnalForecastCircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * 1 returns the left layout, 2 the right, and any other value the middle one.
	 */
	public RelativeLayout getLayout(int which){
		return 1==which?mLeftLayout:2==which?mRightLayout:mMidLayout;
	}
	
	void init() {
		view = LayoutInflater.from(getContext()).inflate(R.layout.annaldoublecircleview, this);
		// In the layout editor the lookups are skipped, so the view fields stay null there.
		if(!isInEditMode()){
		mCircleProgressBar = (ProgressCircleBar) view.findViewById(R.id.roundBar);
		mCircleProgressBarRight = (ProgressCircleBar) view.findViewById(R.id.roundBarRight);
		mLeftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
		mRightLayout = (RelativeLayout) view.findViewById(R.id.right_layout);
		mMidLayout = (RelativeLayout) view.findViewById(R.id.double_circle_mid_layout);
		mLeftText=(TextView) view.findViewById(R.id.left_txt);
		mRightText=(TextView) view.findViewById(R.id.right_txt);
		mMidText=(TextView) view.findViewById(R.id.mid_txt);
		mMidBelowText=(TextView) view.findViewById(R.id.mid_below_txt);
		}
	}
	
	public void setProgressBarTxt(String lefttxt,String righttxt){
		mLeftText.setText(lefttxt);
		mRightText.setText(righttxt);
	}
	
	public void setProgressBarTxt(CharSequence lefttxt,CharSequence righttxt){
		mLeftText.setText(lefttxt);
		mRightText.setText(righttxt);
	}
	
	public void setMidTxt(String midtxt,String midbelowtxt){
		mMidText.setText(midtxt);
		mMidBelowText.setText(midbelowtxt);
	}
	
	public void setMidTxt(CharSequence midtxt,CharSequence midbelowtxt){
		mMidText.setText(midtxt);
		mMidBelowText.setText(midbelowtxt);
	}
	
	public void setProgressBarTxt(Integer lefttxt,Integer righttxt){
		mLeftText.setText(lefttxt);
		mRightText.setText(righttxt);
	}
	
	public void setMidTxt(Integer midtxt,Integer midbelowtxt){
		mMidText.setText(midtxt);
		mMidBelowText.setText(midbelowtxt);
	}
	
	public void setPercent(int leftpercent,int rightpercent){
		leftPercent=leftpercent;
		rightPercent=rightpercent;
	}
	
	/**
	 * Any value other than 300, 150 or 50 leaves the current interval unchanged.
	 */
	public void setSpeed(int speed){
		if(speed==300)
			interval=300;
		else if(speed==150)
			interval=150;
		else if(speed==50)
			interval=50;
	}
	
	public void startProgressBar(int leftpercent, int rightpercent) {
		leftPercent = leftpercent;
		rightPercent = rightpercent;
		// 0x1233 advances the left bar, 0x1322 the right bar
		final Handler handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(msg.what==0x1233){
					add();
					// Clamps an overshoot: with a target of 31, the count goes 30, then 32, and is
					// pulled back to 31.
					if(progress[0]>=leftPercent){
						progress[0]=leftPercent;
						mCircleProgressBar.setMainProgress(leftPercent);
						
					}
				}
				if(msg.what==0x1322){
					addRight();
					if(progress[1]>=rightPercent){
						progress[1]=rightPercent;
						mCircleProgressBarRight.setMainProgress(rightPercent);
						
					}
				}
				
			}
			
		};
		final Timer timer=new Timer();
		// Starts at once and repeats every interval ms. For a target of 30 at 150 ms, the count
		// reaches 30 after 15 ticks, about 2.25 s.
		timer.schedule(new TimerTask(){

			@Override
			public void run() {
				Message msg=new Message();
				msg.what=0x1233;
				handler.sendMessage(msg);
				// The check reads the shared count, so cancelling happens on a tick after the
				// handler has reached the target.
				if(progress[0]>=leftPercent)
					timer.cancel();
			}
			
		}, 0, interval);
		
		final Timer timerRight=new Timer();
		timerRight.schedule(new TimerTask(){

			@Override
			public void run() {
				Message msg=new Message();
				msg.what=0x1322;
				handler.sendMessage(msg);
				if(progress[1]>=rightPercent)
					timerRight.cancel();
			}
			
		}, 0, interval);
		
	}
	
	/**
	 * Steps by 2 and caps at 100, whatever the target.
	 */
	public void add(){
		progress[0] +=2;
        if (progress[0] > 100) {
            progress[0]=100;
        }
        mCircleProgressBar.setMainProgress(progress[0]);
	}
	
	public void addRight(){
		progress[1] +=2;
        if (progress[1] > 100) {
        	progress[1]=100;
        }
        mCircleProgressBarRight.setMainProgress(progress[1]);
	}
	
	/**
	 * Steps by 5 and wraps, so 100 becomes 105 and then resets to 0.
	 */
	public void Sub(){
		subProgress[0] +=5;
        if (subProgress[0] > 100) {
            subProgress[0]=0;
        }
        mCircleProgressBar.setSubProgress(subProgress[0]);
	}
	
	/**
	 * Zeroes all counters, so the next startProgressBar animates from the start.
	 */
	public void clear() {
		progress[0]=0;
		progress[1]=0;
		subProgress[0]=0;
		subProgress[1]=0;
		mCircleProgressBar.setMainProgress(0);
		mCircleProgressBarRight.setMainProgress(0);
		mCircleProgressBarRight.setSubProgress(0);
	}

	public void start() {
		mCircleProgressBar.startCartoom(10);
	}
	
	public void stop() {
		mCircleProgressBar.stopCartoom();
	}
	/**
	 * Hides the middle area but keeps its space in the layout.
	 */
	public void dispear(){
		mMidLayout.setVisibility(INVISIBLE);
	}

}
