/*
 * Draws the current weight and its unit centered above a dot. Both sit at half the display-metrics
 * screen width, with sizes scaled by the base class factor.
 */
package com.cyvofen.android.slimcoach.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cyvofen.android.slimcoach.R;

public class RulerTextView extends RulerBaseView {
		private String weight="100";
		/**
		 * Runs after the base constructor, so getResources is already usable here.
		 */
		private String unit=getResources().getString(R.string.gram);
		Context mcontext;
		public RulerTextView(Context context) {
			super(context);
		}

		public RulerTextView(Context context, AttributeSet attr) {
			super(context, attr);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Paint dotpaint=new Paint();
			dotpaint.setColor(getResources().getColor(R.color.xk_tone_main));
			canvas.drawCircle(width/2, 60*Screenprecent, 6*Screenprecent, dotpaint);
			dotpaint.setColor(getResources().getColor(R.color.xk_tone_main));
			dotpaint.setTextSize(40*Screenprecent);
			String txt=weight+unit;
			float txtlength=dotpaint.measureText(txt);
			canvas.drawText(weight+unit, width/2-txtlength/2, 40*Screenprecent, dotpaint);
		}

		public String getWeight() {
			return weight;
		}

		public void setWeight(String weight) {
			this.weight = weight;
			this.invalidate();
		}

		public String getUnit() {
			return unit;
		}

		/**
		 * Unlike setWeight, this does not invalidate, so a new unit appears only on the next
		 * redraw.
		 */
		public void setUnit(String unit) {
			this.unit = unit;
		}

}
