/*
 * Base for the ruler views. It reads the hosting Activity's display metrics and derives a scale
 * factor and a tick spacing that subclasses share.
 */
package com.cyvofen.android.slimcoach.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

public class RulerBaseView extends View {
	int height,width,densityDpi,baseScreenWidth;
	public int NUM_Y=0;
	float Screenprecent=1;
	int keduUnit=20;
	public RulerBaseView(Context context) {
		super(context);
		initParams(context);
	}
	public RulerBaseView(Context context,AttributeSet attr) {
		super(context, attr);
		initParams(context);
	}
	/**
	 * The context must be an Activity or the cast throws. The scale is density/2, so keduUnit is
	 * 20 at density 2.0 and 30 at 3.0. The compound assignment truncates to int, so 17.5 becomes
	 * 17 at density 1.75.
	 */
	public void initParams(Context context) {
		DisplayMetrics metric = new DisplayMetrics();
		Activity act = (Activity)context;
		Display display = act.getWindowManager().getDefaultDisplay(); 
		display.getMetrics(metric);
		baseScreenWidth=display.getWidth();
		float density = metric.density;  
		width = metric.widthPixels;  
		height = metric.heightPixels;
		densityDpi = metric.densityDpi;
		float xdpi = metric.xdpi;
		float ydpi = metric.ydpi;
		Screenprecent=metric.density/2;
		keduUnit*=Screenprecent;
		Log.i("keduUnit",""+keduUnit);
	}
}
