/*
 * Draws a horizontal ruler whose center tick shows an integer value in [minValue, maxValue], and
 * lets the user drag or fling it to change that value. Touch moves add to scrollOffset,
 * updateValueFromOffset turns each whole lineSpacing of offset into one value step, and drawScale
 * places ticks around the center, shifted by the remaining offset. On release, settleValue rounds
 * the leftover offset into the value and clamps it; a fast release then starts a Scroller fling
 * whose positions computeScroll feeds through the same offset path. Each value change is reported
 * to the ValueChangeListener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.cyvofen.android.slimcoach.R;

/**
 * 刻度尺
 */
@SuppressLint("ClickableViewAccessibility")
public class TapeView extends View {

	private Context context;

	private Resources resources;

	/**
	 * 测量内容的宽度
	 */
	private int contentWidth;

	/**
	 * 测量内容的高度
	 */
	private int contentHeight;

	/**
	 * 大刻度线宽度(px)
	 */
	private int maxLineWidth;

	/**
	 * 大刻度线高度(px)
	 */
	private int maxLineHeight;

	/**
	 * 小刻度线宽度(px)
	 */
	private int minorLineWidth;

	/**
	 * 小刻度线高度(px)
	 */
	private int minorLineHeight;

	/**
	 * 刻度线间距(px)
	 */
	private int lineSpacing;

	/**
	 * 刻度尺值改变监听器
	 */
	private ValueChangeListener valueListener;

	/**
	 * 记录上一次滑动的坐标
	 */
	private int lastTouchX;

	/**
	 * 刻度尺画笔
	 */
	private Paint linePaint;

	/**
	 * 文字画笔
	 */
	private TextPaint textPaint;

	/**
	 * 当前刻度线上的值
	 */
	private int currentValue = 60;

	/**
	 * 最小值
	 */
	private int minValue = 0;

	/**
	 * 最大值
	 */
	private int maxValue = 100;

	/**
	 * 0坐标值所占的宽度
	 */
	private float textUnitWidth;

	/**
	 * 最小滑动速度
	 */
	private int minFlingVelocity;

	/**
	 * 滑动辅助类,处理刻度尺滑动
	 */
	private Scroller scroller;

	/**
	 * 滑动速度跟踪器
	 */
	private VelocityTracker velocityTracker;

	/**
	 * 滑动的总偏移量（带正负号） 正数表示向左滑动
	 */
	private int scrollOffset;

	/****************************** Override methods ******************************/

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public TapeView(Context context) {
		super(context);
		init(context);
	}

	public TapeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TapeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			// The final frame of a fling rounds and clamps through settleValue, and earlier frames
			// are handled like drag moves; updateValueFromOffset posts an invalidate, which keeps
			// computeScroll running each frame.
			if (scroller.getCurrX() == scroller.getFinalX()) {
				settleValue();
			} else {
				int currentX = scroller.getCurrX();
				// A fling starts at x = 0, and settleValue has just set lastTouchX to 0, so deltas
				// count from the fling's origin; a rightward fling raises currX and so lowers the
				// value, just as a rightward drag does.
				scrollOffset += lastTouchX - currentX;
				updateValueFromOffset();
				lastTouchX = currentX;
			}
		}
	}

	/**
	 * 获得当前值。
	 * 
	 * @return
	 */
	public float getCurrentValue() {
		return currentValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawScale(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// contentWidth is taken once, at the first layout; contentHeight already holds the
		// tapeViewHeight dimension from init, so the measured height is used only when that
		// dimension is 0.
		if (contentWidth == 0) {
			contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		}
		if (contentHeight == 0) {
			contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		}
		super.onLayout(changed, left, top, right, bottom);

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = false;
		int action = ev.getAction();
		int ex = (int) ev.getX();
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running fling and drops the leftover offset, so the drag
			// starts from the current value.
			scroller.forceFinished(true);
			lastTouchX = ex;
			scrollOffset = 0;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// settleValue sets lastTouchX to 0, the x at which startFling starts the Scroller;
			// returning here skips the lastTouchX update at the end of the method, so it stays 0.
			settleValue();
			startFling(ev);
			return consumed;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive offset and raises the value; with lineSpacing
			// 20, a move 45 px left gives offset 45, which updateValueFromOffset turns into +2
			// with 5 px left over.
			scrollOffset += lastTouchX - ex;
			updateValueFromOffset();
			break;
		default:
			break;
		}
		lastTouchX = ex;
		return true;
	}

	/****************************** Private methods ******************************/

	/**
	 * 描绘标尺
	 */
	private void drawScale(Canvas canvas) {
		int i = 0;
		canvas.save();

		int availableValue;
		// Width of one digit, used below to estimate each label character's width when centering.
		textUnitWidth = Layout.getDesiredWidth("0", textPaint);
		// 循环步进距离
		int distance = 0;
		// distance grows by 2 * lineSpacing per pass, so i runs from 0 to contentWidth /
		// lineSpacing; with width 400 and spacing 20 that gives 21 passes, reaching past both
		// edges, where the bounds checks stop drawing.
		while (distance <= contentWidth * 2) {
			float precisionStartX = contentWidth / 2 - scrollOffset
					+ lineSpacing * i;
			int precisionStartValue = currentValue + i;
			// Right-side ticks are drawn only while inside the right edge and at most maxValue,
			// and left-side ticks only while past the left padding and at least minValue; at i = 0
			// both branches draw the center tick.
			if (precisionStartX + getPaddingRight() < contentWidth
					&& precisionStartValue <= maxValue) {
				availableValue = precisionStartValue;
				drawLine(canvas, availableValue, precisionStartX);
			}
			float precisionEndX = contentWidth / 2 - scrollOffset
					- lineSpacing * i;
			int precisionEndValue = currentValue - i;
			if (precisionEndX > getPaddingLeft()
					&& precisionEndValue >= minValue) {
				availableValue = precisionEndValue;
				drawLine(canvas, availableValue, precisionEndX);
			}
			distance += 2 * lineSpacing;
			i++;
		}
		canvas.restore();
	}

	/**
	 * 绘制线和刻度值
	 */
	private void drawLine(Canvas canvas, int lineValue, float positionX) {
		int j;
		// Every fifth value gets a tall tick and a label; Java's % keeps the sign, so negative
		// multiples such as -10 also match.
		if (lineValue % 5 == 0) {
			j = String.valueOf(lineValue).length();
			canvas.drawRect(positionX, getPaddingTop(),
					positionX + maxLineWidth, maxLineHeight, linePaint);
			// The label is centered by shifting it left by half of its character count times the
			// digit width; a minus sign counts as one character. The baseline sits textUnitWidth
			// plus half a spacing above the content bottom.
			canvas.drawText(String.valueOf(lineValue), positionX - textUnitWidth
					* j / 2.0F, contentHeight - textUnitWidth - lineSpacing / 2,
					textPaint);
		} else {
			int linePaddingTop = getPaddingTop();
			canvas.drawRect(positionX, linePaddingTop, positionX
					+ minorLineWidth, minorLineHeight, linePaint);
		}
	}

	/**
	 * 计算滑行的速度,如果大于最小滑动速度，则进行滑行处理
	 */
	private void startFling(MotionEvent ev) {
		// 计算滑行的速度,如果大于最小滑动速度，则进行滑行处理
		velocityTracker.computeCurrentVelocity(1000);
		float velocityX = velocityTracker.getXVelocity();
		if (Math.abs(velocityX) > minFlingVelocity) {
			// Velocity is in pixels per second, and the fling has no x bounds, so the range is
			// held only by the clamp in updateValueFromOffset.
			scroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE,
					Integer.MAX_VALUE, 0, 0);
		}
	}

	/**
	 * 根据已经滑动的偏移值，设置刻度尺当前对应的值，如果超出最大最小值范围，则强制类还原
	 */
	private void updateValueFromOffset() {
		int preDefine2;
		// 当前值的更新情况
		int onVelocityValue = Math.round(scrollOffset / lineSpacing);
		int i = onVelocityValue;
		if (Math.abs(i) > 0) {
			currentValue = currentValue + onVelocityValue;
			scrollOffset -= onVelocityValue * lineSpacing;

			// Reaching or passing a bound pins the value there, clears the offset and stops a
			// fling; a value equal to minValue counts as out of range, while one equal to maxValue
			// does not.
			if (currentValue <= minValue || currentValue > maxValue) {
				int preDefine = currentValue <= minValue ? minValue : maxValue;
				currentValue = preDefine;
				preDefine2 = 0;
				scrollOffset = preDefine2;
				scroller.forceFinished(true);
			}
			notifyValueChanged();
		}
		// Runs even when the value did not change, so the ticks follow offsets smaller than a
		// step.
		postInvalidate();
	}

	/**
	 * 将刻度尺的数值设置并取整。
	 */
	private void settleValue() {
		// Unlike updateValueFromOffset, this uses float division and rounds to the nearest step:
		// offset 15 with spacing 20 gives 0.75 and adds 1.
		currentValue += Math.round((float) scrollOffset / lineSpacing);
		// Here the low end is clamped at minValue and the high end at maxValue.
		currentValue = currentValue <= minValue ? minValue : currentValue;
		currentValue = currentValue > maxValue ? maxValue : currentValue;
		lastTouchX = 0;
		scrollOffset = 0;
		notifyValueChanged();
		postInvalidate();
	}

	/**
	 * 如果有设置监听器，进行值改变通知
	 */
	private void notifyValueChanged() {
		if (valueListener != null) {
			valueListener.onValueChange(currentValue);
		}
	}

	/**
	 * 初始化一系列参数
	 * 
	 * @param context
	 */
	private void init(Context context) {
		// In the layout editor the scroller, paints and sizes are not set up.
		if (isInEditMode()) {
			return;
		}
		this.context = context;
		resources = this.context.getResources();
		scroller = new Scroller(this.context);
		minFlingVelocity = ViewConfiguration.get(this.context)
				.getScaledMinimumFlingVelocity();
		contentHeight = resources
				.getDimensionPixelOffset(R.dimen.tapeViewHeight);
		maxLineWidth = resources
				.getDimensionPixelOffset(R.dimen.maxScaleLineWidth);
		maxLineHeight = resources
				.getDimensionPixelOffset(R.dimen.maxScaleLineHeight);
		minorLineWidth = resources
				.getDimensionPixelOffset(R.dimen.minorScaleLineWidth);
		minorLineHeight = resources
				.getDimensionPixelOffset(R.dimen.minorScaleLineHeight);
		lineSpacing = resources
				.getDimensionPixelOffset(R.dimen.scaleLineSpacing);
		int textSize = resources
				.getDimensionPixelOffset(R.dimen.scaleTextSize);
		linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(Color.WHITE);
	}

	/****************************** Public methods ******************************/

	/**
	 * 设置参数
	 * 
	 * @param min
	 * @param max
	 * @param defaultValue
	 */
	public void setData(int min, int max, int defaultValue) {
		if (min >= max) {
			throw new IllegalArgumentException(
					"minValue must be less than maxValue!");
		}

		if (defaultValue > max || defaultValue < min) {
			throw new IllegalArgumentException(
					"defaultValue must be between minValue and maxValue!");
		}

		this.minValue = min;
		this.maxValue = max;
		this.currentValue = defaultValue;
		invalidate();

		// Clearing the offset makes the next draw center defaultValue exactly.
		lastTouchX = 0;
		scrollOffset = 0;

		// The listener is notified even when the new value equals the old one.
		notifyValueChanged();
	}

	/**
	 * 设置值改变监听器
	 * 
	 * @param valueListener
	 */
	public void setOnValueChangeListener(ValueChangeListener valueListener) {
		this.valueListener = valueListener;
	}

}
