/*
 * Draws a solid red rectangle 100 px wide from the top of the view down to the height passed to
 * setHeight, which stores it and requests a redraw; only the XML-inflation constructor exists.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ChartView extends View {
	
	private int height;

	Paint linePaint = new Paint();

	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);

		linePaint.setColor(0xFFFFFF00);
		linePaint.setStrokeWidth(3);
		linePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint p = new Paint();
		//设置实心  
        p.setStyle(Paint.Style.FILL);  
        p.setAntiAlias(true);
	    p.setColor(Color.RED);
	    p.setStrokeWidth(2);
	    //画一个实心的矩形  
	    canvas.drawRect(0, 0, 100, height, p);  
	}
	
	public void setHeight(int height) {
		this.height = height;
		invalidate();
	}
}
