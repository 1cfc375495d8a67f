/*
 * Inflates star_view and exposes a star count label and a description label. The description is
 * filled from the obtain_star_desc format with a percent text, and that same text is also handed
 * to UIHelper with the green colour.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;

public class StarView extends LinearLayout {

	private static final String TAG = StarView.class.getSimpleName();
	
	Context mContext;
	TextView starsTv;
	TextView starDescTv;
	
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public StarView(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.star_view, this);
		starsTv = (TextView) view.findViewById(R.id.stars_tv);
		starDescTv = (TextView) view.findViewById(R.id.star_desc_tv);
	}
	
	public TextView getStarsTv() {
		return starsTv;
	}
	
	public void setStarsText(String string) {
		starsTv.setText(string);
	}
	
	public void setStars(int value) {
		
		// Converts the int to its decimal text, because an int passed to setText would be read as
		// a string resource id.
		starsTv.setText(value + "");
	}

	public TextView getStarDescTv() {
		return starDescTv;
	}

	public void setStarDescTv(TextView starDescTv) {
		this.starDescTv = starDescTv;
	}

	public void setStarDescPercentage(String percent) {
		// The percent string is inserted into the format first, then the same string goes to
		// UIHelper.setTextViewColorText along with the green colour.
		starDescTv.setText(mContext.getString(R.string.obtain_star_desc, percent));
		UIHelper.setTextViewColorText(starDescTv, percent, R.color.green);
	}
	
	public void setData(String starText, String perText){
		this.starsTv.setText(starText);
		this.setStarDescPercentage(perText);
	}
}
