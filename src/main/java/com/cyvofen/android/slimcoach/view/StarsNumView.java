/*
 * Pairs a star icon with a bold number, inflated from one layout. The count is kept in a field and
 * copied into the text view on every set.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class StarsNumView extends LinearLayout {

	private ImageView mIcon;
	
	private TextView mNum;
	
	public StarsNumView(Context context) {
		super(context);
		init();
	}
	
	public StarsNumView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
	void init() {
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.stars_num_view, this);
		
		mIcon = (ImageView) view.findViewById(R.id.icon);
		
		mNum = (TextView) view.findViewById(R.id.num);
		// Fakes a bold face on the text paint rather than switching the typeface.
		mNum.getPaint().setFakeBoldText(true);
	}
	
	private int starNum;

	/**
	 * Returns the stored field, not a value parsed back from the text view.
	 */
	public int getStarNum() {
		return starNum;
	}

	public void setStarNum(int starNum) {
		this.starNum = starNum;
		
		mNum.setText(String.valueOf(starNum));
	}
	
	public Bitmap getStarIcon() {
		
		// Returns the icon view's drawing cache bitmap, not its drawable.
		return mIcon.getDrawingCache();
	}
	
	public void setStarIcon(int resId) {
		mIcon.setImageResource(resId);
	}
	
	public void setStarIconClickListener(OnClickListener l) {
		mIcon.setOnClickListener(l);
	}
}
