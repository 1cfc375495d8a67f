/*
 * A segmented progress bar drawn as segmentCount rounded bars with a gap of equal width between
 * neighbors. Progress is kept in segment units, the fraction times segmentCount. Segments with an
 * index below it use the active color, every segment uses the over color once it passes
 * segmentCount, and the rest use the inactive color. setProgressInTime animates the fraction and
 * feeds each value to setProgress.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;

public class CalorieScaleView extends ProgressBar {

    private static final String TAG = "CalorieScaleView";

    private int segmentCount = 20;
    private float progress = 0;
    private int measuredHeight;
    /**
     * uiThread is the thread that built the view; setProgress compares against it to choose
     * between invalidate and postInvalidate.
     */
    private Object lock = new Object();

    private int segmentWidth;
    private Paint paint;
    private RectF rect;

    private int inactiveColor = Color.parseColor("#dfdfdf");
    private int activeColor = Color.parseColor("#29CCB1");
    private int overColor = Color.parseColor("#ff6b6b");

    private Thread uiThread;

    public CalorieScaleView(Context context) {
        // Code-created view without attributes; init still sets up paint and rect.
        super(context);
        init();
    }

    public CalorieScaleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init();
    }

    public CalorieScaleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        rect = new RectF();
        uiThread = Thread.currentThread();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CalorieScaleView);

        // Indices 0 to 3 read the styleable's entries by position, so they follow the attribute
        // order declared for CalorieScaleView.
        inactiveColor = a.getColor(0,
                inactiveColor);

        activeColor = a.getColor(1,
                activeColor);

        overColor = a.getColor(2,
                overColor);

        segmentCount = a.getInteger(3,
                segmentCount);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算 View 的实际长宽
        int width = measureDimension(widthMeasureSpec);
        measuredHeight = measureDimension(heightMeasureSpec);

        // 设置刻度间距, 每个刻度保留 1:1 间隔
        segmentWidth = width / (segmentCount * 2);

        setMeasuredDimension(width, measuredHeight);
    }

    /**
     * UNSPECIFIED mode falls through both branches and gives 0, so a parent that does not bound
     * the size gets an empty view.
     */
    private int measureDimension(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = size;
        } else if (mode == MeasureSpec.AT_MOST) {
            // Use the largest size allowed
            result = Math.max(0, size);
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Segment i spans segmentWidth·(2i+1) to segmentWidth·(2i+2), from 5 px below the top down
        // to the bottom, e.g. 10–20 then 30–40 for a 10 px width. At a fraction of 0.35 with 20
        // segments, progress is 7 and segments 0 to 6 are active.
        for (int i = 0; i < segmentCount; i++) {
            float start = segmentWidth + (i * segmentWidth * 2);
            float end = start + segmentWidth;
            rect.set(start, 5, end, measuredHeight);

            if (progress > segmentCount) {
                // 超出刻度总数
                paint.setColor(overColor);
            } else if (i < progress) {

                // 设定绘制线条的颜色
                paint.setColor(activeColor);

            } else {
                paint.setColor(inactiveColor);
            }
            canvas.drawRoundRect(rect, 10, 10, paint);
        }
    }

    /**
     * 设定当前进度
     * @param progress 0 - 1 的百分比
     */
    public void setProgress(float progress) {
        // A fraction of 1.05 with 20 segments stores 21, which is above the count, so every
        // segment draws in the over color.
        this.progress = segmentCount * progress;
        synchronized (lock) {
            if (Thread.currentThread() != uiThread) {
                postInvalidate();
            } else {
                invalidate();
            }
        }
    }

    public void setProgressInTime(float to, long duration) {
        // Starts from the current fraction, progress / segmentCount, so 7 of 20 resumes at 0.35.
        setProgressInTime(this.progress / this.segmentCount, to, duration);
    }

    public void setProgressInTime(float fromProgress, float to, long duration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromProgress, to);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                setProgress(value);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
