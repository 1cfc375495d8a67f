/*
 * Speedometer-style layout that moves a MoveImageView pointer across the speed_view image.
 * setSpeed works out a target x from the image's laid-out width, then a task repeats every 50 ms,
 * moving the pointer one step toward the target. It stops once the pointer is within 11 px of the
 * target.
 */
package com.cyvofen.android.slimcoach.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;

@SuppressLint("HandlerLeak")
public class SpeedRelativeLayout extends RelativeLayout {

	private ImageView mSpeedView = null;
	private MoveImageView mPointor = null;
	private float speed = 0;
	private Context mContext = null;

	public SpeedRelativeLayout(Context context) {
		super(context);
		mContext = context;
		initPointer();
	}

	public SpeedRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initPointer();
	}

	public SpeedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
		initPointer();
	}

	private void initPointer() {
		// ViewGroups skip onDraw by default; this turns drawing back on.
		setWillNotDraw(false);
	}

	public void setSpeed(float newSpeed) {
		this.speed = newSpeed;
		invalidatePointor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSpeedView = (ImageView) findViewById(R.id.speed_view);
		mPointor = (MoveImageView) findViewById(R.id.slider_pointor);
	}

	private float currentSpeed = 0;
	private float perX = 0;
	private float targetX = 0;
	private float currentX = 0;

	/**
	 * Each run moves the pointer perX toward targetX, keeping its top, and schedules itself again
	 * until the gap is 11 px or less.
	 */
	public Runnable BackDragImgTask = new Runnable() {
		@Override
		public void run() {
			currentX = mPointor.getLeft();

			if (currentX < targetX) {
				mPointor.setLocation((int) (currentX + perX), mPointor.getTop());
			} else {
				mPointor.setLocation((int) (currentX - perX), mPointor.getTop());
			}

			boolean  isReset = Math.abs(mPointor.getLeft() - targetX) <= 11;
			
			if (!isReset) {
				mHandler.postDelayed(BackDragImgTask, 50);
			}
		}
	};

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
		};
	};

	private void invalidatePointor() {
		// The image width is split into 65 steps, each standing for 0.1 speed units, so the full
		// width is speed 6.5. Example: width 650 gives a 10 px step, so speed 3.0 targets left +
		// 300. It reads laid-out bounds, so call setSpeed only after layout.
		perX = ((float) (mSpeedView.getRight() - mSpeedView.getLeft())) / (65);
		targetX = mSpeedView.getLeft() + (float) (speed / 0.1 * perX);
		
		// A target past the right edge is pulled 11 px inside it, matching the stop tolerance.
		targetX = targetX > (mSpeedView.getRight()) ? mSpeedView.getRight() - 11 : targetX;
		
		mHandler.postDelayed(BackDragImgTask, 50);
	}

}
