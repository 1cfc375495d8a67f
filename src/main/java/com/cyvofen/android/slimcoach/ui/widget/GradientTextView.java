/*
 * Animates a band sweeping across the text by giving the text paint a gray_5 to gray_7 to gray_5
 * linear gradient and shifting it sideways every 30 ms. onSizeChanged builds the gradient once.
 * Each onDraw moves it and schedules the next frame, so the loop runs as long as the view keeps
 * being drawn.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class GradientTextView extends TextView {

    private LinearGradient gradient;
    private Matrix gradientMatrix;
    private int textWidth = 0;
    private int scrollOffset = 0;
    private int[] gradientColors;
    private float[] gradientPositions;

    public GradientTextView(Context context) {
        super(context);
        initGradient();
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGradient();
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGradient();
    }

    private void initGradient() {
        int magicColor = getContext().getResources().getColor(R.color.gray_7);
        int grayColor = getContext().getResources().getColor(R.color.gray_5);
        gradientColors = new int[]{ grayColor, magicColor,  grayColor};
        gradientPositions = new float[]{ 0.0f, 0.5f, 1.0f };
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first non-zero width is used; later size changes keep the original gradient
        // width.
        if (textWidth == 0) {
            textWidth = getMeasuredWidth();
            if (textWidth > 0) {
                Paint paint = getPaint();
                // The gradient spans -textWidth..0, so before any shift the band lies left of the
                // text; CLAMP paints everything outside it in the edge color.
                gradient = new LinearGradient(-textWidth, 0, 0, 0, gradientColors,
                        gradientPositions, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                gradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (gradientMatrix != null) {
            // Example with textWidth 200: the offset grows by 20 per frame and, once past 400,
            // jumps back to -200. The matrix set here is used by the next draw, since super.onDraw
            // has already painted the text.
            scrollOffset += (textWidth/10);
            if (scrollOffset > 2*textWidth) {
                scrollOffset = - textWidth;
            }
            gradientMatrix.setTranslate(scrollOffset, 0);
            gradient.setLocalMatrix(gradientMatrix);

            postInvalidateDelayed(30);
        }
    }
}
