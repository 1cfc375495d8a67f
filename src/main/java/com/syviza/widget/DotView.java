/*
 * Inflates a layout holding one RadioButton into this RelativeLayout and forwards clicks, checked
 * state and id to that button, so the whole view acts as the button.
 */
package com.syviza.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 点击状态效果
 * 
 *
 */
public class DotView extends RelativeLayout {
	RadioButton dotButton;
	public DotView(Context context) {
		super(context);
		init();
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public DotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dot_view, this);
		dotButton = (RadioButton)view.findViewById(R.id.dot_btn);
	}

	public RadioButton getDotButton() {
		return dotButton;
	}

	public void setDotButton(RadioButton dotButton) {
		this.dotButton = dotButton;
	}
	
	public void setDotButtonDrawable(int resid){
		dotButton.setButtonDrawable(resid);
	}

	public void setDotChecked(boolean checked) {
		this.dotButton.setChecked(checked);
	}
	
	public void setChecked(boolean checked) {
		setDotChecked(checked);
	}
	
	public boolean isChecked(){
		return dotButton.isChecked();
	}

	@Override
	public boolean performClick() {
		// The inner button is clicked first, so its checked-change listener runs before this
		// view's own click listener.
		dotButton.performClick();
		return super.performClick();
	}
	
	@Override
	public void setId(int id) {
		// Keeps the button's id in step with this view's id.
		dotButton.setId(id);
		super.setId(id);
	}
	
	/**
	 * 针对点击和非点击的两个状态效果处理
	 * @param listener
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		// The listener receives the button as its CompoundButton argument, so copying the id here
		// lets one listener tell several DotViews apart by id.
		dotButton.setId(getId());
		dotButton.setOnCheckedChangeListener(listener);
	}
}
