/*
 * A translucent dark overlay for new-user hints, with an oval hole cut over a target and a finger
 * image above it. setCircleLocation takes the hole's bounds and triggers a redraw. onDraw clears
 * that oval from the layer, then draws the finger bitmap above and to the left of it. Nothing is
 * cut or drawn until a location is set.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

/**
 * 用于主界面新用户的提示
 */
public class TipsView extends RelativeLayout {

    private RectF circleRect;
    private Paint circlePaint;
    private PorterDuffXfermode clearMode;
    private final Context context;
    private int[] circleLocation;
    private Paint bitmapPaint;
    private Bitmap fingerBitmap;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        setBackgroundColor(Color.parseColor("#80000000"));
        // The hole is cleared in an offscreen layer; drawn straight onto the window, CLEAR leaves
        // an opaque black oval.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleRect  = new RectF();
        clearMode   = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Decoded once here and reused on every draw.
        fingerBitmap= BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_home_guide_finger);
    }

    /**
     * Expects left, top, right and bottom in this view's coordinates, so at least four entries.
     * Null removes the hole and the finger on the next draw.
     */
    public void setCircleLocation(int[] circle) {
        circleLocation = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (circleLocation != null) {
            circlePaint.setXfermode(clearMode);
            circlePaint.setAntiAlias(true);
            circleRect.set(circleLocation[0], circleLocation[1], circleLocation[2], circleLocation[3]);
            // A full 360-degree sweep with the CLEAR mode erases a whole oval, letting whatever is
            // behind this view show through.
            canvas.drawArc(circleRect, 0, 360, true, circlePaint);
            
            int bitmapWidth  = fingerBitmap.getWidth();
            int bitmapHeight = fingerBitmap.getHeight();

            int margin = ViewUtil2.dpToPx(context, 20f);
            // The finger's right edge sits a margin to the right of the oval's left edge, and its
            // bottom sits 30 px above the oval's top. With a left of 300, a 120 px wide bitmap and
            // a margin of 60 px, x is 240; with a top of 500 and a 100 px tall bitmap, y is 370.
            int left   = circleLocation[0]-bitmapWidth+margin;
            int top    = circleLocation[1]-bitmapHeight-30;

            canvas.drawBitmap(fingerBitmap, left, top, bitmapPaint);
        }
    }


}
