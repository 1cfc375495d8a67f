/*
 * Draws one girth value as a marker image at a height proportional to the value, with optional
 * lines running from the marker toward the left and right edges. updateValues sets the value range
 * and the neighbor values and computes the pixel scale. onDraw does nothing until setDraw(true)
 * has been called. Width and height come from dimension resources, not from the view's laid-out
 * size.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

/**
 * 修身前后维度对比的 个人维度数据显示
 */
public class GirthWeightView extends View {

    private Paint mPaint; //线的画笔

    /**
     * Defaults until updateValues replaces them; scale stays 0 before then, which places
     * everything at y 0.
     */
    float maxValue = 200F;
    float minValue = 20F;

    float value, leftValue, rightValue;

    private int mViewWidth;                 //控件宽度
    private int mViewHeight;                 //控件高度

    private float scale = 0;
    private float baseOffset = 0;

    private Boolean leftEnabled = false;
    private Boolean rightEnabled = false;

    boolean hasRecord = false;
    boolean draw = false;

    public GirthWeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.GirthWeightView);
        hasRecord = arr.getBoolean(0, false);

        mViewHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_200);
        mViewWidth = context.getResources().getDimensionPixelOffset(R.dimen.dimen_64) - context.getResources().getDimensionPixelOffset(R.dimen.dimen_1);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.green_2));
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        draw = false;
        arr.recycle();
    }

    public boolean isDrawing() {
        return draw;
    }

    /**
     * Does not invalidate, so the new flag shows on the next redraw, for example one triggered by
     * updateValues.
     */
    public void setDraw(boolean isDraw) {
        draw = isDraw;
    }

    public boolean isRecorded() {
        return hasRecord;
    }

    public void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!draw) {
            return;
        }
        Drawable drawable;
        if (hasRecord) {
            drawable = getResources().getDrawable(R.drawable.ic_girth_btn_point_mark);
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_girth_btn_point);
        }
        // A NaN value draws neither the lines nor the marker.
        if (!Float.isNaN(value)) {

            if (leftEnabled) {
                // Each side line ends at the view edge at the height of the midpoint between this
                // value and its neighbor. With the numbers from updateValues and leftValue 60, the
                // left end is at 10 * (100 - 70 + 5) = 350, the y of 65.
                canvas.drawLine(mViewWidth / 2, scale * (maxValue - value), 0, scale * (maxValue - value + (value - leftValue) / 2), mPaint);
            }
            if (rightEnabled) {
                canvas.drawLine(mViewWidth / 2, scale * (maxValue - value), mViewWidth, scale * (maxValue - value - (rightValue - value) / 2), mPaint);
            }

            canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), mViewWidth / 2 - drawable.getIntrinsicWidth() / 2, (maxValue - value) * scale - drawable.getIntrinsicHeight() / 2, null);
        }
    }

    public void updateValues(Boolean left, Boolean right, float valueLeft, float valueMiddle, float valueRight, float valueMax, float valueMin) {
        leftEnabled = left;
        rightEnabled = right;

        leftValue = valueLeft;
        value = valueMiddle;
        rightValue = valueRight;
        // The range is padded by 20 on both ends, and scale is pixels per unit. For example,
        // height 600, valueMax 80 and valueMin 60 give range 40..100 and scale 10, so value 70
        // sits at y 300.
        maxValue = valueMax + 20F;
        minValue = valueMin - 20F;

        scale = mViewHeight / (maxValue - minValue);

        invalidate();
    }
}
