/*
 * Draws a circular progress indicator with two overlaid values (main and sub) on a full-circle
 * base, either as filled pie slices or as stroked arcs. The constructor reads the paint settings
 * from layout attributes into a CircleAttribute. onSizeChanged calls CircleAttribute.autoFix to
 * fit the drawing oval, and onDraw sweeps each arc by its share of mMaxProgress. CartoomEngine can
 * run a timed animation: it swaps mMaxProgress for a tick count and steps the main value once per
 * timer tick until it reaches that count.
 */
package com.syviza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;

import java.util.Timer;
import java.util.TimerTask;

public class ProgressCircleBar extends View {
	private static final String TAG = "ProgressCircleBar";
	boolean debug = false;
	// 画笔默认宽度
	private static final int DEFAULT_PAINT_WIDTH = 4;
	// 默认最大值
	private static final int DEFAULT_MAX_VALUE = 100;
	// 默认为实心省城
	private static final boolean DEFAULT_FILL_MODE = true;
	// 默认为实心时内侧为0
	private static final int DEFAULT_INSIDE_VALUE = 0;
	/**
	 * Canvas angles run clockwise from the 3 o'clock position, so -90 starts the arcs at 12
	 * o'clock.
	 */
	private static final int DEFAULT_CIRCLE_START_ANGLE = -90;
	private static final int DEFAULT_PAINT_COLOR = 0xffffcc00;
	private Drawable mBackgroundPicture;
	private CircleAttribute mCircleAttribute;
	private CartoomEngine mCartoomEngine;
	private int mMaxProgress;// 最大刻度
	private int mMainCurProgress;// 主要进度刻度
	private int mSubCurProgress;// 副进度

	public ProgressCircleBar(Context context) {
		super(context);
		defaultParam();
	}

	public ProgressCircleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Defaults are set before the edit-mode return, so the layout preview still has a valid
		// attribute object and a max of 100.
		defaultParam();
		if (isInEditMode()) {
			return;
		}

		// Attributes are read by index within R.styleable.CircleBar, so these indices must match
		// the declared attribute order.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleBar);
		mMaxProgress = a.getInteger(0,
				DEFAULT_MAX_VALUE);// 进度最大值

		boolean bFill = a.getBoolean(1,
				DEFAULT_FILL_MODE);
		mCircleAttribute.mSidePaintInterval= a.getInt(10, 0);
		// Screen width overrides the inset read from the attribute: 1080 or wider gives 10, 720 to
		// 1079 gives 6, and narrower screens keep the attribute value.
		if( DeviceConf.getWidth()>= 1080) {
			mCircleAttribute.mSidePaintInterval = 10;
		}
		else if( DeviceConf.getWidth()>= 720) {
			mCircleAttribute.mSidePaintInterval = 6;
		}
		mCircleAttribute.setFill(bFill);
		// Stroke widths are read only in stroke mode; in fill mode the paints keep the width of 0
		// set by CircleAttribute.
		if (!bFill) {
			int paintWidth = a.getInt(4,
					DEFAULT_PAINT_WIDTH);// 画笔宽度默认4
			mCircleAttribute.setPaintWidth(paintWidth);
			// -1 marks an unset attribute, so the main and sub paints keep the common width unless
			// given their own.
			int mainPaintWidth = a.getInt(2, -1);
			if (mainPaintWidth != -1) {
				mCircleAttribute.setMainPaintWidth(mainPaintWidth);
			}
			int subPaintWidth = a.getInt(6, -1);
			if (subPaintWidth != -1) {
				mCircleAttribute.setSubPaintWidth(subPaintWidth);
			}
			if( debug ) {
				Log.i(TAG, "Paint Width= " + paintWidth + ",Main= " + mainPaintWidth + ",Sub= " + subPaintWidth);
			}
		}
		int paintColor = a.getColor(5,
				DEFAULT_PAINT_COLOR);// 画笔默认颜色
		mCircleAttribute.setPaintColor(paintColor);

		// White is the marker for "not set", so the main and sub paints keep paintColor unless a
		// colour other than white is supplied; an explicit white therefore cannot override it.
		int mainPaintColor = a.getColor(3, 0xffffffff);//默认白色
		if (mainPaintColor != 0xffffffff) {
			mCircleAttribute.setMainPaintColor(mainPaintColor);
		}
		int subPaintColor = a.getColor(7, 0xffffffff);//默认白色
		if (subPaintColor != 0xffffffff) {
			mCircleAttribute.setSubPaintColor(subPaintColor);
		}
		mCircleAttribute.setBottomPaintColor(subPaintColor);
		if( debug ) {
			Log.d(TAG, "Paint Color= " + getColorString(paintColor)
					+ ",Main= " + getColorString(mainPaintColor)
					+ ",Sub= " + getColorString(subPaintColor));
		}

		// Returns the TypedArray to the framework; no value may be read from it after this.
		a.recycle();
	}
	private String getColorString(int color){
		return Integer.toHexString(color);
	}
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	//设置主要部分颜色
	public void setMainPaintColor(int color) {
		mCircleAttribute.setMainPaintColor(color);
	}
	//设置第二部分颜色
	public void setSubPaintColor(int color) {
		mCircleAttribute.setSubPaintColor(color);
	}
	//设置画笔宽度
	public void setPaintWidth(int paintWidth) {
		mCircleAttribute.setPaintWidth(paintWidth);
	}
	
	
	/**
	 * Builds fresh attribute and animation objects and resets max to 100 with both progress values
	 * at 0; both constructors depend on this before they touch mCircleAttribute.
	 */
	private void defaultParam() {
		mCircleAttribute = new CircleAttribute();
		mCartoomEngine = new CartoomEngine();
		mMaxProgress = 100;
		mMainCurProgress = 0;
		mSubCurProgress = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		/**
		 * 设置宽度
		 */
		int width = 0;
		/**
		 * 设置高度
		 */
		int height = 0;

		/**
		 * 获取测量尺寸
		 */
		int width2 = View.MeasureSpec.getSize(widthMeasureSpec);
		int height2 = View.MeasureSpec.getSize(heightMeasureSpec);

		/**
		 * 获取背景图片
		 */
		mBackgroundPicture = getBackground();
		// The background's minimum size becomes the desired size, and resolveSize fits it to the
		// parent's spec; with no background the view asks for the full spec size.
		if (mBackgroundPicture != null) {
			width = mBackgroundPicture.getMinimumWidth();
			height = mBackgroundPicture.getMinimumHeight();
		} else {
			width = width2;
			height = height2;
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The oval is recomputed from the new size, so stroke width or inset changes take effect
		// only at the next size change.
		mCircleAttribute.autoFix(w, h);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode()) {
			return;
		}

		// The full 360-degree base circle is drawn only when onMeasure found no background
		// drawable.
		if( mBackgroundPicture == null ) {
			canvas.drawArc(mCircleAttribute.mRoundOval, 0, 360,   
					mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);   
		}
		/**
		 * 实际绘制范围
		 */
		float subRate = ((float)mSubCurProgress)/mMaxProgress; 
		// Example: max 100 and sub 75 gives a rate of 0.75 and a 270-degree sweep from the start
		// angle.
		float subSweep = subRate*360;
		// 绘制饼状图
		canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mStartAngle, subSweep,
				mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mSubPaint);
		// The main arc is drawn after the sub arc, so it covers the sub arc wherever the two
		// overlap.
		float rate = ((float)mMainCurProgress)/mMaxProgress; 
		float sweep = rate*360;
		// 绘制饼状图
		canvas.drawArc(mCircleAttribute.mRoundOval, mCircleAttribute.mStartAngle, sweep,
				mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mMainPaints);
		if( debug){
			Log.i(TAG,"Progress: Max = "+mMaxProgress+", Main= " + mMainCurProgress
					+ ",Sub= "+mSubCurProgress 
					+ ", Paint width= "+ mCircleAttribute.mMainPaints.getStrokeWidth());
		}
	}

	// 设置最大进度
	public synchronized void setMaxProgress(int progress) {
		this.mMaxProgress = progress;
		if (this.mMaxProgress <= 0) {
			mMainCurProgress = 100;
		}
		// Current values above a lowered max are clamped down to it, so neither arc can sweep past
		// 360 degrees.
		if (mMainCurProgress > this.mMaxProgress) {
			mMainCurProgress = this.mMaxProgress;
		}
		if (mSubCurProgress > this.mMaxProgress) {
			mSubCurProgress = this.mMaxProgress;
		}
		invalidate();
	}

	public synchronized int getMaxProgress() {
		return mMaxProgress;
	}

	// 设置进度
	public synchronized void setMainProgress(int progress) {
		// Input is clamped to the range 0 to mMaxProgress; with max 100, a value of 150 stores 100
		// and a value of -5 stores 0.
		mMainCurProgress = progress;
		if (mMainCurProgress < 0) {
			mMainCurProgress = 0;
		}
		if (mMainCurProgress > mMaxProgress) {
			mMainCurProgress = mMaxProgress;
		}
		invalidate();
	}
	public synchronized int getMainProgress() {
		return mMainCurProgress;
	}
	// 设置进度
	public synchronized void setSubProgress(int progress) {
		mSubCurProgress = progress;
		if (mSubCurProgress < 0) {
			mSubCurProgress = 0;
		}
		if (mSubCurProgress > mMaxProgress) {
			mSubCurProgress = mMaxProgress;
		}
		invalidate();
	}
	public synchronized int getSubProgress() {
		return mSubCurProgress;
	}

	/**
	 * Time is in seconds; the engine ignores the call if a run is already active.
	 */
	public void startCartoom(int time) {
		mCartoomEngine.startCartoom(time);
	}

	public void stopCartoom() {
		mCartoomEngine.stopCartoom();
	}


	/**
	 * 设置饼装图开始位置
	 * @param startAngle
	 */
	public void setCircleStartAngle(int startAngle){
		mCircleAttribute.setStartAngle(startAngle);
		invalidate();
	}
	    
	/**
	 * 设置是否为实心圆
	 * @param fill
	 */
	public void setCircleFill(boolean fill){
		mCircleAttribute.setFill(fill);
		invalidate();
	}
	    
	/**
	 * Holds the three paints and the drawing oval. In fill mode autoFix uses mPaintWidth, which
	 * keeps its constructor value 0; in stroke mode it uses the widest paint stroke. The width
	 * setters change only the paints' stroke widths.
	 */
	class CircleAttribute {
		// 画笔
		public Paint mMainPaints;
		public Paint mSubPaint;//第二进度
		public Paint mBottomPaint;
		
		public int mSidePaintInterval;
		
		// 画笔的宽度
		public int mPaintWidth;
		// 画笔的颜色
		public int mPaintColor;
		// 是否为实心圆
		public boolean mBRoundPaintsFill = true; 
		// 起始角度
		public int mStartAngle;
		// 画圆区域
		public RectF mRoundOval;

		/**
		 * 进度条属性的初始化 对参数进行归0处理
		 */
		public CircleAttribute() {
			mBRoundPaintsFill = DEFAULT_FILL_MODE;
			mSidePaintInterval = 0;
			// Fill mode uses a width of 0, so autoFix adds no stroke margin around a filled pie.
			mPaintWidth =  mBRoundPaintsFill ? 0 : DEFAULT_PAINT_WIDTH;
			mPaintColor = DEFAULT_PAINT_COLOR;
			mStartAngle = DEFAULT_CIRCLE_START_ANGLE;
			mRoundOval = new RectF();

			mMainPaints = new Paint();
			mMainPaints.setAntiAlias(true);
			mMainPaints.setStyle(Paint.Style.FILL);
			mMainPaints.setStrokeWidth(mPaintWidth);
			mMainPaints.setColor(mPaintColor);

			mSubPaint = new Paint();
			mSubPaint.setAntiAlias(true);
			mSubPaint.setStyle(Paint.Style.FILL);
			mSubPaint.setStrokeWidth(mPaintWidth);
			mSubPaint.setColor(mPaintColor);

			mBottomPaint = new Paint();
			mBottomPaint.setAntiAlias(true);
			mBottomPaint.setStyle(Paint.Style.FILL);
			mBottomPaint.setStrokeWidth(mPaintWidth);
			mBottomPaint.setColor(0xffffcc00);//默认黄色
		}

		public void setPaintWidth(int width) {
			mMainPaints.setStrokeWidth(width);
			mSubPaint.setStrokeWidth(width);
			mBottomPaint.setStrokeWidth(width);
		}
		public void setMainPaintWidth(int width) {
			mMainPaints.setStrokeWidth(width);
		}
		public void setSubPaintWidth(int width) {
			mSubPaint.setStrokeWidth(width);
		}
		public void setBottomPaintWidth(int width) {
			mBottomPaint.setStrokeWidth(width);
		}
		
		public void setPaintColor(int color) {
			mMainPaints.setColor(color);
			mSubPaint.setColor(color);
			mBottomPaint.setColor(color);
		}
		public void setMainPaintColor(int color) {
			mMainPaints.setColor(color);
		}
		public void setSubPaintColor(int color) {
			mSubPaint.setColor(color);
		}
		public void setBottomPaintColor(int color) {
			mBottomPaint.setColor(color);
		}
		public void setFill(boolean fill) {
			mBRoundPaintsFill = fill;
			if(fill){
				mMainPaints.setStyle(Paint.Style.FILL);
				mSubPaint.setStyle(Paint.Style.FILL);
				mBottomPaint.setStyle(Paint.Style.FILL);
			}else{
				mMainPaints.setStyle(Paint.Style.STROKE);
				mSubPaint.setStyle(Paint.Style.STROKE);
				mBottomPaint.setStyle(Paint.Style.STROKE);
			}
		}
		
		public void setStartAngle(int startAngle){
			mStartAngle = startAngle;
		}

		public void autoFix(int w, int h) {
			// Stroke mode insets by half the widest stroke so that no stroke is clipped; example:
			// widths 4, 8 and 6 give pw = 8 and a margin of 4 on each side.
			int pw = mBRoundPaintsFill ? mPaintWidth : (int) Math.max(mBottomPaint.getStrokeWidth(),
					Math.max(mMainPaints.getStrokeWidth(), mSubPaint.getStrokeWidth()));
			// A non-zero inset replaces the view padding entirely; example: a 200x200 view with pw
			// 8 and inset 6 gives the oval (10, 10, 190, 190).
			if(mSidePaintInterval != 0){
				mRoundOval.set(pw / 2 + mSidePaintInterval,
						pw / 2 + mSidePaintInterval, w - pw / 2
						- mSidePaintInterval, h - pw / 2 - mSidePaintInterval); // 设置个新的长方形
			}
			else{
				int sl = getPaddingLeft();
				int sr = getPaddingRight();
				int st = getPaddingTop();
				int sb = getPaddingBottom();
				mRoundOval.set(pw / 2 + sl, pw / 2 + st, w - sr - pw / 2,
					h - sb - pw / 2); // 设置个新的长方形
			}
		}
	}

	/**
	 * Drives a timed fill of the main arc: a Timer thread posts one message per interval, and
	 * mHandler steps the progress by one on the thread that created the handler.
	 */
	class CartoomEngine {
		public boolean mBCartoom = false;// 卡顿标记
		public Timer mTimer;// 定时器
		public MyTimerTask mTimerTask;// 定时器任务
		public int mSaveMax = 0;// 进度最大值
		// 定时器触发间隔(ms)
		public int mTimerInterval = 50;
		private long timeMil;
		// 累积值
		public float mCurFloatProcess = 0;
		// 定时器标识
		private static final int TIMER_ID = 16;
		// 通知到界面
		public Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case TIMER_ID:
					if (mBCartoom) {
						// Each tick adds exactly one unit, so the run lasts about mMaxProgress
						// ticks of mTimerInterval ms each.
						mCurFloatProcess += 1;
						setMainProgress((int) mCurFloatProcess);
						long curtimeMil = System.currentTimeMillis();
						timeMil = curtimeMil;
						// 大于最大值，停止卡顿效果
						if (mCurFloatProcess >= mMaxProgress) {
							// Reaching the tick count ends the run; stopCartoom restores the saved
							// max and resets both values to 0.
							stopCartoom();
						}
					}
					break;
				}
			}
		};

		/**
		 * 开启卡顿算法引
		 */
		public CartoomEngine() {
			mBCartoom = false;
			// A Timer is created when a run starts and cancelled when it stops.
			mTimer = null;
			mSaveMax = 0;
			mTimerInterval = 50;// ( 1000/20) :50ms = 20格/秒
			mCurFloatProcess = 0;
		}

		/**
		 * 开启卡顿算法，将进度走完
		 * @param second	时长
		 */
		public synchronized void startCartoom(int second) {
			// Non-positive durations and calls made during an active run are ignored, so only one
			// Timer runs at a time.
			if( second <= 0 || mBCartoom ) { 
				return;
			}
			timeMil = 0;
			mBCartoom = true;
			// -- 初始化进度值
			setMainProgress(0);
			setSubProgress(0);
			
			// 由于标准是1000ms，则单位格数 = 1000/间隔ms
			this.mSaveMax = mMaxProgress;
			// The max becomes the number of ticks in the requested time: a 50 ms interval gives 20
			// ticks per second, so 3 seconds gives max 60. The previous max is saved above so that
			// stopCartoom can restore it.
			mMaxProgress = (1000 / this.mTimerInterval) * second;

			mCurFloatProcess = 0;
			// 重置定时器
			mTimer = new Timer();
			mTimerTask = new MyTimerTask();
			// The first tick fires one interval after start and then repeats at that interval.
			mTimer.schedule(mTimerTask, mTimerInterval, // 第一次将在n毫秒后执行
					mTimerInterval); // 后面每隔n毫秒执行一次
		}

		public synchronized void stopCartoom() {
			if (mBCartoom) {
				// 将初始化保存的标准重新赋值给进度最大值
				mBCartoom = false;
				// The max is restored before the values are reset, so later setMainProgress calls
				// clamp against the caller's max again.
				mMaxProgress = this.mSaveMax;
				setMainProgress(0);
				setSubProgress(0);
				
				if( null!= mTimerTask ) {
					mTimerTask.cancel();
					mTimerTask = null;
				}
				if( null!= mTimer ) {
					mTimer.cancel();
					mTimer = null;
				}
			}
		}

		/**
		 * 定时器任务
		 */
		class MyTimerTask extends TimerTask {
			public void run() {
				// The timer thread only posts a message; the progress changes and invalidate calls
				// run on the handler's thread.
				Message msg = mHandler.obtainMessage(TIMER_ID);
				msg.sendToTarget();
			}
		}
	}
}
