/*
 * Draws a ring chart: a full track circle, then a progress arc whose sweep is proportional to
 * percent, with two lines of centered text inside the ring. The radius and stroke width come from
 * dimension resource ids; if none are given they stay 0. onMeasure sizes the view from the radius
 * plus padding. setPercent forces a redraw, while setCalories only stores its value.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.AppStyleables;
import com.cyvofen.android.slimcoach.R;

/**
 * 圆形比例显示
 */
public class CircularProportionView extends View {

    /**
     * Read as color values, not resource ids, with red and green as defaults.
     */
    private int progressColor, trackColor;
    private int radiusRes; //圆形半径
    private int radius; //圆形半径
    private int strokeWidthRes; //圆形边宽度
    private int strokeWidth; //圆形边宽度

    private Context context;

    private int percent;
    private int calories;

    Paint paint;
    private Resources resources;

    public CircularProportionView(Context context) {
        this(context, null);
    }

    public CircularProportionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProportionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With an EXACTLY spec the parent size is used; otherwise padding plus the diameter, capped
     * under AT_MOST. For example, radius 100 and padding 10 + 10 gives 220, and an AT_MOST limit
     * of 200 returns 200, so the ring is clipped.
     */
    private int measureWidth(int measureSpec) {

        int specSize = MeasureSpec.getSize(measureSpec);

        int specModel = MeasureSpec.getMode(measureSpec);

        if (specModel == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            int result = getPaddingLeft() + getPaddingRight() + radius * 2;

            if (specModel == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }

    /**
     * Same rule as measureWidth, using the top and bottom padding.
     */
    private int measureHeight(int measureSpec) {
        int specSize = MeasureSpec.getSize(measureSpec);

        int specModel = MeasureSpec.getMode(measureSpec);

        if (specModel == MeasureSpec.EXACTLY) {
            return specSize;
        } else {
            int result = getPaddingTop() + getPaddingBottom() + radius * 2;

            if (specModel == MeasureSpec.AT_MOST) {
                return Math.min(result, specSize);
            } else {
                return result;
            }
        }
    }

    public void init(Context context, AttributeSet attrs) {
        this.context = context;
        resources = this.context.getResources();
        final TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AppStyleables.CircularProportionView);
        trackColor = mTypedArray.getColor(0, Color.RED);
        progressColor = mTypedArray.getColor(1, Color.GREEN);

        // A resource id of 0 means the attribute was absent, so radius stays 0; otherwise it is
        // resolved to whole pixels.
        radiusRes = mTypedArray.getResourceId(3, 0);
        if (radiusRes != 0) {
            radius = resources.getDimensionPixelOffset(radiusRes);
        }

        strokeWidthRes = mTypedArray.getResourceId(2, 0);
        if (strokeWidthRes != 0) {
            strokeWidth = resources.getDimensionPixelOffset(strokeWidthRes);
        }
        mTypedArray.recycle();

        paint = new Paint();

    }

    public int getCalories() {
        return calories;
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The center is placed one radius in from the top-left padding, so a view measured larger
        // than the circle keeps the ring in its top-left corner.
        int centerX = radius + getPaddingLeft();
        int centerY = radius + getPaddingTop();
        // The stroke is centered on the path, so the path is pulled in by half the stroke width to
        // keep the outer edge at radius. For example, radius 100 and stroke 20 give a path radius
        // of 90 and an outer edge of 100.
        int arcRadius = radius - strokeWidth / 2;

        //画路径
        paint.setColor(trackColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, arcRadius, paint);
        //画标识
        paint.setColor(progressColor);
        RectF oval = new RectF(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY
                + arcRadius);
        // Integer math truncates the sweep, e.g. percent 37 gives 37 * 360 / 100 = 133 degrees.
        // The arc starts at the left side (180) and a positive sweep runs clockwise.
        canvas.drawArc(oval, 180, percent * 360 / 100, false, paint);
        //画文字
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10);
        paint.setColor(resources.getColor(R.color.text_body));
        paint.setTextSize(resources.getDimension(R.dimen.text_size_1));
        canvas.drawText("每日所需热量", centerX, centerY, paint);
        // The second line's baseline sits one text size plus 10 px below the first, which is drawn
        // on the center line.
        float yPos =
                centerY + resources.getDimensionPixelOffset(R.dimen.text_size_1) + 10;
        canvas.drawText(calories + "kcal", centerX, yPos, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the parent class is replaced straight away by setMeasuredDimension
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 调用父类重测量预留空间

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public void setCalories(int calories) {
        // Nothing is invalidated here, so the new value appears at the next draw, for example the
        // one that setPercent triggers.
        this.calories = calories;
    }

    public void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }

}
