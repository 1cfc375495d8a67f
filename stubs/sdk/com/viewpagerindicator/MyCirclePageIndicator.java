// Stand-in for the app's fork of ViewPagerIndicator (com.viewpagerindicator.MyCirclePageIndicator): the dots of a looping pager.
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

public class MyCirclePageIndicator extends CirclePageIndicator {

	public MyCirclePageIndicator(Context context) {
		super(context);
	}

	public MyCirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
