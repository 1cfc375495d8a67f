/*
 * Draws a circular progress ring with the percentage in its center. The radius and ring width come
 * from XML attributes, and the paints are built once in the constructor. onDraw centers everything
 * in the view: it draws a filled inner circle and, when progress is above zero, an arc clockwise
 * from the top plus the percent text. setProgress stores a value out of max and schedules a
 * redraw.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvofen.android.slimcoach.R;

public class TasksCompletedView extends View {

    private Paint backgroundPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int centerX;
    private int centerY;
    private float radius;

    private float textWidth;

    private int unusedInt2;
    private int unusedInt3;

    // 圆环的宽度
    private float strokeWidth;
    private float textHeight; // 中间进度百分比字符串的高度
    private float arcRadius;
    private int progress = 0;     // 当前进度
    private int max = 100; // 最大值
    /**
     * The only constructor takes attributes, so the view is created by inflating it from XML.
     */
    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaints();
    }

    private void loadAttributes(Context context, AttributeSet attrs){
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.TasksCompletedView, 0, 0);
        radius = ta.getDimension(0, 100);
        strokeWidth = ta.getDimension(1, 5);
        // The ring is centered half a stroke outside the inner circle, so its inner edge meets
        // that circle: radius 100 and stroke 5 give arcRadius 102.5, and the ring spans 100 to
        // 105.
        arcRadius = radius + strokeWidth / 2.0f;
        ta.recycle();
    }

    private void initPaints(){
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(getResources().getColor(R.color.transparent));
        backgroundPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(getResources().getColor(R.color.islim_color_flag_3));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(getResources().getColor(R.color.islim_color_flag_3));
        // Text size is half the radius, 50 for a radius of 100. textHeight is the full
        // ascent-to-descent height, rounded up.
        textPaint.setTextSize(radius/2.0f);

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The center is recomputed on every draw, so the drawing follows changes in size.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // the inner circle
        canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

        /**
         * draw the outer arc
         */
        if (progress > 0) {
            RectF oval = new RectF();
            oval.left = (centerX - arcRadius); // 左上角x
            oval.top = (centerY - arcRadius);  // 左上角y
            // right and bottom work out to centerX + arcRadius and centerY + arcRadius.
            oval.right = arcRadius * 2 + (centerX - arcRadius);  // 右下角x
            oval.bottom = arcRadius * 2 + (centerY - arcRadius); // 右下角y
            // Starts at -90 degrees, which is the top, and sweeps clockwise by the share of max:
            // progress 25 out of 100 sweeps 90 degrees.
            canvas.drawArc(oval, -90, 360 * ((float) progress / max), false,progressPaint);

            String strPercentage = progress + "%";
            textWidth = textPaint.measureText(strPercentage, 0,strPercentage.length());
            // Moving the baseline down by a quarter of the text height roughly centers the text
            // vertically.
            canvas.drawText(strPercentage, centerX - textWidth/2.0f,centerY + textHeight/4f, textPaint);
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets the progress be set from a thread other than the UI thread.
        postInvalidate();
    }

}
