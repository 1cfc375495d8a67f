/*
 * Slide-to-unlock bar. The slider icon is hidden when touched and its bitmap is drawn at the
 * finger's position in onDraw instead. Releasing within 15 px of the bar's right end vibrates and
 * sends MSG_LOCK_SUCESS to the main handler. Otherwise the drawn bitmap slides back in 20 ms steps
 * until it meets the icon's home position. mLastMoveX is the shared state between the touch
 * handlers, the return task and the drawing.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.annal.AerobicExerciseRunningActivity;

public class SliderRelativeLayout extends RelativeLayout {

	private ImageView tv_slider_icon = null;	// 要拖动的图片
	private ImageView slider_bar = null;
	private Bitmap dragBitmap = null;
	private Context mContext = null;
	private Handler mainHandler = null;
	private static int BACK_DURATION = 20; // 回退到初始位置的速度 毫秒
	private static float VE_HORIZONTAL = 0.7f;
	/**
	 * Last x the dragged bitmap should follow; resetViewState sets it back to 1000.
	 */
	private int mLastMoveX = 1000;
	
	public SliderRelativeLayout(Context context) {
		super(context);
		mContext = context;
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		mContext = context;
	}
	
	/**
	 * 初始化drag所需bitmap
	 */
	private void initDragBitmap(){
		// Needs the slider_icon view to hold a BitmapDrawable; onFinishInflate calls this once the
		// children exist.
		dragBitmap = ((BitmapDrawable) tv_slider_icon.getDrawable()).getBitmap();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tv_slider_icon = (ImageView)findViewById(R.id.slider_icon);
		slider_bar = (ImageView)findViewById(R.id.slider_bar);
		initDragBitmap();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		boolean handled = true;
		int tv_slider_icon_width = tv_slider_icon.getWidth();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastMoveX = (int) event.getX();
			// Returning false when the touch misses the icon means this view gets no further
			// events for that gesture, so no drag starts.
			handled = handleActionDownEvenet(event);
			break;
		case MotionEvent.ACTION_UP:
			handleActionUpEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// 左右范围
			if (slider_bar.getLeft() + tv_slider_icon_width < x && x < slider_bar.getRight()) {
				mLastMoveX = x; // 重新设置tv_slider_icon位置
				invalidate();
			}
			break;
		default:
			handled = super.onTouchEvent(event);
		}
		return handled;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		invalidateDragImg(canvas);
	}

	/**
	 * 重绘拖动图片
	 * 
	 * @param canvas
	 */
	private void invalidateDragImg(Canvas canvas) {
		Rect rect = null;
		// Example with a 60 px bitmap: mLastMoveX 200 gives 140, which is above 60, so the bitmap
		// is drawn 140 px right of the icon's own left. mLastMoveX 100 gives 40, so it is drawn
		// over the icon's home spot.
		int drawXCor = mLastMoveX - dragBitmap.getWidth();
		int drawYCor = tv_slider_icon.getTop();

		if (drawXCor > dragBitmap.getWidth()) {
			rect = new Rect(tv_slider_icon.getLeft() + drawXCor, drawYCor,
					tv_slider_icon.getLeft() + tv_slider_icon.getWidth() + drawXCor, tv_slider_icon.getHeight() + drawYCor); // 对应tv_slider_icon的位置
		} else {
			rect = new Rect(tv_slider_icon.getLeft(), drawYCor,
					tv_slider_icon.getLeft() + tv_slider_icon.getWidth(), tv_slider_icon.getHeight() + drawYCor); // 对应tv_slider_icon的位置
		}
		canvas.drawBitmap(dragBitmap, null, rect, null);
	}
	
	private boolean handleActionDownEvenet(MotionEvent event) {
		
		boolean isHit = false;
		Rect rect = new Rect();
		tv_slider_icon.getHitRect(rect);
		isHit = rect.contains((int) event.getX(), (int) event.getY());
		
		if (isHit) {
			tv_slider_icon.setVisibility(View.INVISIBLE);
		}

		return isHit;
	}
	
	private void handleActionUpEvent(MotionEvent event) {
		
		int x = (int) event.getX();
		// x is capped at the bar's right edge, so success means the release landed within 15 px of
		// that edge.
		x = x > slider_bar.getRight() ? slider_bar.getRight() : x;
		boolean isSucess = Math.abs(x - slider_bar.getRight()) <= 15;
		if(isSucess){
			resetViewState();
			virbate();
			// mainHandler must already be set through setMainHandler when the slide succeeds.
			mainHandler.obtainMessage(AerobicExerciseRunningActivity.MSG_LOCK_SUCESS).sendToTarget();
		}else{
			mLastMoveX = x;
			int distance = x - tv_slider_icon.getRight();
			// A release to the right of the icon's home animates back. A release at or left of it
			// snaps back at once.
			if(distance >= 0){
				mHandler.postDelayed(BackDragImgTask, BACK_DURATION);// 回退
			}else{
				resetViewState();
			}
		}
	}
	
	private Runnable BackDragImgTask = new Runnable() {
		@Override
		public void run() {
			// Each 20 ms tick moves back 20 × 0.7 = 14 px, truncated to int. Example: released at
			// 300 with the icon's right at 100, 14 ticks reach 104, which is within 15, so it
			// resets after about 280 ms.
			mLastMoveX -= BACK_DURATION * VE_HORIZONTAL;
			boolean isReset = Math.abs(mLastMoveX - tv_slider_icon.getRight()) <= 15;
			if (isReset) {
				resetViewState();
			} else {
				mHandler.postDelayed(BackDragImgTask, BACK_DURATION);
			}
			invalidate();
		}
	};
	
	private void resetViewState() {
		mLastMoveX = 1000;
		tv_slider_icon.setVisibility(View.VISIBLE);
		invalidate();
	}
	
	private void virbate() {
		Vibrator vibrator= (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}
	

	/**
	 * Empty handler used only to post the return task on the thread that created the view.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			
		};
	};

	public void setMainHandler(Handler handler){
		this.mainHandler = handler;
	}
	
}
