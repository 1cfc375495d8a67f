/*
 * A ListView that replaces the height it is offered with a large AT_MOST limit, so it grows to the
 * full height of all its rows and can sit inside a ScrollView. Each constructor also turns off
 * over-scroll and the cache colour hint.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * [用于ScrollView中的ListView]     </BR>
 */
public class ListViewForScrollView extends ListView {
	

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void init() {
       // setOverScrollMode exists only from SDK 9, so older devices skip the call.
       if (Build.VERSION.SDK_INT >= 9) {
       setOverScrollMode(View.OVER_SCROLL_NEVER);
       }
       // A fully transparent cache colour hint, so the list paints no solid colour behind its
       // rows.
       setCacheColorHint(0x00000000);
	}

	public ListViewForScrollView(Context context) {
	    super(context);
	    init();
	}

	public ListViewForScrollView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			init();
		}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle)
		{
			super(context, attrs, defStyle);
			init();
		}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
		{
			// Any incoming height mode, including UNSPECIFIED from a ScrollView parent, becomes an
			// AT_MOST limit large enough that ListView measures every row and reports their sum.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(536870911, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	

}
