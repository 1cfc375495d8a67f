/*
 * Draws a horizontal day-progress bar with a half-round dot at the left edge, a bar filled in
 * progress color up to the current fraction, the rest as track, and a rounded tail capsule at the
 * right that holds rightText, with leftText floating above the progress point. onMeasure derives
 * the geometry fields (contentWidth, tailX, barCenterY, tailTop) that onDraw reads, so drawing
 * relies on a prior measure pass. Progress is this class's own float in 0..1, not ProgressBar's
 * integer progress. The setProgress overloads and the animator in setProgressInTime all write it
 * and request a redraw.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

public class DayProgressView extends ProgressBar {

    private static final String TAG = DayProgressView.class.getSimpleName();

    private Paint textPaint, barPaint;

    // color
    private int textColor = Color.parseColor("#FFFFFF");
    private int trackColor = Color.parseColor("#33ffffff");
    private int progressColor = Color.parseColor("#29ccb1");
    private int indicatorColor = Color.parseColor("#ffffff");

    /**
     * These initializers can call getContext() because Java runs field initializers after the
     * ProgressBar constructor has stored the context.
     */
    private int textSize = ViewUtil2.spToPx(getContext(), 12);
    private int dotSize = ViewUtil2.dpToPx(getContext(), 8);
    private int strokeWidth = ViewUtil2.dpToPx(getContext(), 1);

    /**
     * tailWidth is reserved at the right end of the content width, and tailHeight sets the capsule
     * height and most of the view height.
     */
    private int tailWidth = ViewUtil2.dpToPx(getContext(), 100);
    private int tailHeight = ViewUtil2.dpToPx(getContext(), 30);

    private Rect textBounds = new Rect();
    private RectF circleRect = new RectF();
    private RectF tailRect = new RectF();

    private String leftText = "";
    private String rightText = "";
    /**
     * Fraction drawn along the bar; onDraw treats exactly 0 and exactly 1 as special cases.
     */
    private float progress = 0;

    /**
     * Set in onMeasure and read in onDraw; barCenterY is the top edge of the bar strip, which is
     * dotSize tall.
     */
    private int tailTop, barCenterY, tailX, contentWidth;

    private int textGap = ViewUtil2.dpToPx(getContext(), 8);
    private int labelGap = ViewUtil2.dpToPx(getContext(), 5);

    private Bitmap arrowBitmap;
    private int arrowHeight;

    private Path clipPath;

    public DayProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DayProgressView(Context context) {
        this(context, null);
    }

    public DayProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setStrokeWidth(strokeWidth);
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.FILL);

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_right_arrow_white);
        arrowHeight = arrowBitmap.getHeight();

        clipPath = new Path();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int providedW = View.MeasureSpec.getSize(widthMeasureSpec);
        // Height fits one line of text above the tail, plus the tail itself and vertical padding;
        // width is taken from the spec size whatever its mode.
        int requiredH = (int) (textPaint.descent() - textPaint.ascent()) + tailHeight + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(requiredH, heightMeasureSpec);

        setMeasuredDimension(providedW, height);

        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        tailX = contentWidth - tailWidth;

        // Centers the dotSize-tall bar inside the tail. For example, height 46, tailHeight 30 and
        // dotSize 8 give barCenterY 46 - 8 - 11 = 27, so the bar spans 27..35 and the tail 16..46,
        // both centered on 31.
        barCenterY = height - dotSize - (tailHeight - dotSize) / 2;

        tailTop = height - tailHeight;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is rebuilt each frame from the tail capsule plus the unfilled part of the bar,
        // so both are painted in one color by a single drawPath.
        clipPath.reset();

        // draw dot
        circleRect.set(0, barCenterY, dotSize, barCenterY + dotSize);
        if (progress == 0) {
            barPaint.setColor(trackColor);
        } else {
            barPaint.setColor(progressColor);
        }
        // Start angle 90 with sweep 180 draws the left half of the circle, in track color when
        // progress is exactly 0 and in progress color otherwise.
        canvas.drawArc(circleRect, 90, 180, true, barPaint);

        // draw tail
        tailRect.set(tailX - 5, tailTop, contentWidth, tailTop + tailHeight);
        clipPath.addRoundRect(tailRect, tailHeight / 2, tailHeight / 2, Path.Direction.CW);

        // x position where the progress ends
        float progrssX = tailX * progress;
        if (progrssX < dotSize / 2) {
            progrssX = dotSize / 2;
        }

        // draw progress
        if (progress > 0) {
            barPaint.setColor(progressColor);
            canvas.drawRect(dotSize / 2, barCenterY, progrssX, barCenterY + dotSize, barPaint);
        }

        if (progress == 0) {
            clipPath.addRect(dotSize / 2, barCenterY, tailX, barCenterY + dotSize, Path.Direction.CW);
        } else {
            clipPath.addRect(progrssX, barCenterY, tailX, barCenterY + dotSize, Path.Direction.CW);
        }

        // Only a progress of exactly 1.0 paints the tail and remaining track in progress color;
        // anything below 1 keeps them in track color.
        if (progress == 1.0F) {
            barPaint.setColor(progressColor);
            canvas.drawPath(clipPath, barPaint);
        } else {
            barPaint.setColor(trackColor);
            canvas.drawPath(clipPath, barPaint);
        }

        // The indicator line reaches 5 px above and below the bar and appears only strictly
        // between the two ends.
        if (progress > 0 && progress < 1) {
            barPaint.setColor(indicatorColor);
            canvas.drawLine(progrssX, barCenterY - 5, progrssX, barCenterY + dotSize + 5, barPaint);
        }

        // then text
        textPaint.getTextBounds(leftText, 0, leftText.length(), textBounds);
        // leftText is centered on the progress point, then moved to 0 near the dot and kept from
        // running into the tail; its baseline sits textGap above the bar.
        float left = progrssX - textBounds.width() / 2;
        // keep the text within screen
        if (left < dotSize / 2) {
            left = 0;
        }
        if (left >= tailX - textBounds.width()) {
            left = tailX - textBounds.width();
        }

        canvas.drawText(leftText, left, barCenterY - textGap, textPaint);

        // finally tail text
        textPaint.getTextBounds(rightText, 0, rightText.length(), textBounds);
        // rightText is centered horizontally within the tail width and lifted 5 px above vertical
        // center.
        int tailTextLeft = tailX + (tailWidth - textBounds.width()) / 2;
        float tailTextBottom = tailRect.bottom - (tailHeight - textBounds.height()) / 2 - 5;

        canvas.drawText(rightText, tailTextLeft, tailTextBottom, textPaint);
    }

    /**
     * Clears both labels, and postInvalidate lets callers on any thread request the redraw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        this.leftText = "";
        this.rightText = "";
        postInvalidate();
    }

    public void setProgress(float progress, String leftText, String rightText) {
        this.progress = progress;
        this.leftText = leftText;
        this.rightText = rightText;
        postInvalidate();
    }

    /**
     * Every intermediate frame clears the texts. They are set only on the final frame, which shows
     * endProgress.
     */
    public void setProgressInTime(float startProgress, final float endProgress, long duration,
                                  final String leftText, final String rightText) {
        // Each call starts its own animator and nothing cancels an earlier one, so overlapping
        // calls both keep writing progress until each finishes.
        ValueAnimator animator = ValueAnimator.ofFloat(startProgress, endProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (Float) animation.getAnimatedValue();
                if (animation.getAnimatedFraction() == 1f) {
                    setProgress(endProgress, leftText, rightText);
                } else {
                    setProgress(progress);
                }
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }
}
