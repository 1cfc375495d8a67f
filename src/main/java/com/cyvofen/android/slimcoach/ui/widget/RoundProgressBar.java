/*
 * Draws a 270-degree gauge with a background arc, a progress arc and an optional number, and
 * animates progress toward targetProgress one step per frame. setTargetProgress and
 * setTargetProgressSlow set the target and step size and post a redraw. Each onDraw draws the
 * current progress, notifies the listener, moves progress one step toward the target and
 * invalidates, so drawing repeats until the two match.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

/**
 * 圆形进度条
 */
public class RoundProgressBar extends View {

	private Paint paint;
	/**
	 * 外部圆环的颜色
	 */
	private int cricleColor;
	/**
	 * 外部圆环的进度颜色
	 */
	private int cricleProgressColor;
	/**
	 * 字的颜色
	 */
	private int textColor;
	/**
	 * 字体大小
	 */
	private float textSize;
	/**
	 * 圆环宽度
	 */
	private float roundWidth;
	/**
	 * 最大进度
	 */
	private int max;


	/**
	 * 当前进度
	 */
	private int progress;

	public static final int DEFAULT_START = 0;
	/**
	 * 目标进度
	 */
	private int targetProgress = DEFAULT_START;
	/**
	 * 步进
	 */
	private int stepSize = 1;

	/**
	 *
	 * 文字模式
	 */
	private int textMode;
	
	private boolean needDelayFlag = false;
	
	private int delayTime = 500;
	
	private ProgressUpdateListener progressUpdateListener;
	
	public void setUpdateListener(ProgressUpdateListener listener){
		this.progressUpdateListener = listener;
	}

    /**
     * 更新进标进度回调
     */
	interface ProgressUpdateListener{
		public void onProgressChanged(int progress, int maxProgress);
	}
	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();

		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		//获取自定义属性和默认值
		cricleColor = mTypedArray.getColor(0, Color.RED);
		cricleProgressColor = mTypedArray.getColor(1,  Color.GREEN);
		textColor = mTypedArray.getColor(3, Color.GREEN);
		textSize = mTypedArray.getDimension(4, 15);
		roundWidth = mTypedArray.getDimension(2, 5);
		max = mTypedArray.getInteger(5, 100);
		textMode = mTypedArray.getInt(6, 0);
		mTypedArray.recycle();
	}
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; //获取圆心的x坐标
		int centreY = getHeight() / 2; //获取圆心的y坐标
		// The smaller half-dimension minus half the stroke keeps the stroke inside the view, e.g.
		// 200x160 with stroke 10 gives 80 - 5 = 75.
		int radius = (int) ((centre < centreY ? centre : centreY) - roundWidth / 2); //圆环的半径
		paint.setColor(cricleColor); //设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); //设置空心
		//设置画笔的宽度
		paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);  //消除锯齿
		paint.setStrokeCap(Paint.Cap.ROUND); //设置笔刷类型
		RectF oval = new RectF(centre - radius, centreY - radius, centre
				+ radius, centreY + radius); //用于定义的圆弧的形状和大小的界限
	
		paint.setStyle(Paint.Style.STROKE);  //设置空心
		// The arc starts at 135 degrees and sweeps 270 clockwise, leaving a gap at the bottom.
		canvas.drawArc(oval, 135, 270, false, paint);  //画背景圆弧
		
		//画文字
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		float textWidth = paint.measureText(progress + "");
		if (textMode == 0) { /*显示数字文字模式*/
			canvas.drawText(progress + "", centre - textWidth / 2, centreY + textSize * 2 / 5, paint);
		}

		paint.setStrokeWidth(roundWidth); //设置画笔的宽度

		paint.setColor(cricleProgressColor); //设置画笔颜色
		paint.setStyle(Paint.Style.STROKE);
		int sweepAngle;
		if (max > 0 && progress < max) { //画弧度
			// Integer math, e.g. progress 50 and max 200 give 270 * 50 / 200 = 67 degrees; max 0
			// or progress at or over max draws the full arc and avoids dividing by zero.
			sweepAngle = 270 * progress / max;

		} else { //超过最大进度，画满
			sweepAngle = 270;

		}
		canvas.drawArc(oval, 135, sweepAngle, false, paint); // 根据进度画圆弧

		// The delay applies only once progress equals the target; frames before that notify at
		// once.
		if (needDelayFlag && progress == targetProgress) {
			postDelayed(new Runnable() {

				@Override
				public void run() {
					if (progressUpdateListener != null) {
						progressUpdateListener.onProgressChanged(progress, targetProgress);  //延时回调
					}
				}
			}, delayTime);
		}else {
			if (progressUpdateListener != null) {
				progressUpdateListener.onProgressChanged(progress, targetProgress);  //即时回调
			}
		}

		int diffValue = targetProgress > progress ? (targetProgress - progress) : (progress - targetProgress);
		if (diffValue > 0 && diffValue < stepSize) {  //进度接近目标进度时，直接赋值显示目标进度
			// Snaps when the remaining gap is smaller than one step, e.g. target 47, step 2 and
			// progress 46 give a gap of 1, so progress becomes 47 and the stepping below does
			// nothing.
			progress = targetProgress;
            invalidate();  //刷新view
		}

		if (progress < targetProgress) { // 当前进度未达到目标进度
            // E.g. target 100 with step 5 takes 20 frames from 0.
            progress += stepSize;
            invalidate();

		}else if(progress > targetProgress) {
			progress -= stepSize;
			invalidate();
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if(max < 0){
			// A max of 0 is accepted; onDraw then draws the full arc.
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}
	
	 public void reset(){
		 // The target is kept, so the following frames animate back up to it; postInvalidate may
		 // be called from any thread.
		 progress = 0;
		 postInvalidate();  //重新绘制，不设置目标进度 从零开始
	 }

	 public synchronized int getTargetProgress() {
		return targetProgress;
	}

	public synchronized void setTargetProgress(int max) {
		if(max < 0){
			throw new IllegalArgumentException("mTargetProgress not less than 0");
		}

		if (max < targetProgress) {
			// A lower target restarts from 0, so the gauge counts up to the new value.
			progress = 0; //设置新的目标进度比上个进度小时，重置为 0从零开始显示新的进度
		}

		// Gives about 20 frames, with a minimum step of 1, e.g. target 7 gives step 1 and 7
		// frames.
		this.stepSize = max / 20; //执行20次
		this.stepSize = this.stepSize < 1 ? 1 : this.stepSize;
		this.targetProgress = max;
		postInvalidate();  //通过postInvalidate 绘制防止阻塞主线程
	}
	
	 public synchronized void setTargetProgressSlow(int max) {
			if(max < 0){
				throw new IllegalArgumentException("mTargetProgress not less than 0");
			}
			
			if (max < targetProgress) {
				progress = 0;
			}
			// Same as setTargetProgress but with about 100 frames, e.g. target 500 gives step 5.
			this.stepSize = max / 100;
			this.stepSize = this.stepSize < 1 ? 1 : this.stepSize;
			this.targetProgress = max;
			postInvalidate();
		}

	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}



	public void setNeedDelayFlag(boolean needDelayFlag) {
		this.needDelayFlag = needDelayFlag;
	}



	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}



	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

}
