/*
 * A RadioGroup-like row or column of CheckedTextViews built from a text array. Each child gets its
 * position plus one as its id, and a click checks it through checkItem, which unchecks the
 * previous child and notifies the listener. Backgrounds are left, middle and right pieces unless a
 * checked background attribute is given. Items take a fixed size, or an equal weighted share when
 * either dimension is 0.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;

/** 
 * Description:多个大小相同的按钮组成的类似<code>RadioGroup</code>的组
 */
public class CheckedTextGroup extends LinearLayout implements View.OnClickListener{
	
	public static final String TAG = CheckedTextGroup.class.getSimpleName();
	
	private Context context;
	private int itemWidth;
	private int itemHeight;
	private CharSequence[] textArray;
	private boolean vertical;
	private int leftBg, middleBg, rightBg;
	private int checkedBg;
	private int textAppearance;
	private CheckedTextView checkedView;
	
	public interface OnCheckedTextChangeListener {
		public void onCheckedChanged(CheckedTextGroup group, int checkedId);
	}
	
	private OnCheckedTextChangeListener listener;

	public CheckedTextGroup(Context context) {
		super(context);
		init(context, null);
	}

	public CheckedTextGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (!isInEditMode()) {
			this.context = context;
			Resources resources = this.context.getResources();
			
			textAppearance = R.style.CheckedTextView;
			leftBg = R.drawable.sl_rbtn_left;
			middleBg = R.drawable.sl_rbtn_middle;
			rightBg = R.drawable.sl_rbtn_right;
			
			itemHeight = resources.getDimensionPixelOffset(R.dimen.btn_height_low);
			// Attribute indices 0 to 5 are read by position; itemWidth stays 0 unless set in XML,
			// which leads buildItems to use weights.
			if (attrs != null) {// xml(layout)中引用
				TypedArray array = this.context.obtainStyledAttributes(attrs, R.styleable.CheckedTextGroup);
				itemWidth = array.getDimensionPixelOffset(1, itemWidth);
				itemHeight = array.getDimensionPixelOffset(2, itemHeight);
				textArray = array.getTextArray(0);
				textAppearance = array.getResourceId(3, textAppearance);
				vertical = array.getBoolean(5, false);
				checkedBg = array.getResourceId(4, checkedBg);
				array.recycle();
			}
			setOrientation(vertical ? VERTICAL : HORIZONTAL);
			setGravity(Gravity.CENTER);
			
			buildItems();
		}
	}
	
	private void buildItems() {
		removeAllViews();
		if (textArray != null && textArray.length > 0) {
			int count = textArray.length;
			for (int i = 0; i < count; i++) {
				CheckedTextView view = new CheckedTextView(context);
				view.setTextAppearance(context, textAppearance);
				// A single item counts as the left piece, and two items get left and right with no
				// middle.
				if (checkedBg == 0) {
					if (i == 0) {//左边
						view.setBackgroundResource(leftBg);
					} else if (i == (count - 1)) {//右边
						view.setBackgroundResource(rightBg);
					} else {//中间
						view.setBackgroundResource(middleBg);
					}
				} else {
					view.setBackgroundResource(checkedBg);
				}
				
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.width = itemWidth;
				params.height = itemHeight;
				// Weight 1 on every child splits the group's length equally along its orientation.
				if (itemWidth == 0 || itemHeight == 0) {
					params.weight = 1.0f;
				}
				view.setLayoutParams(params);
				view.setGravity(Gravity.CENTER);
				view.setText(textArray[i]);
				
				// Ids start at 1, so checkItem finds the child with getChildAt(id - 1).
				view.setId(i + 1);
				view.setOnClickListener(this);
				addView(view);
			}
		}
	}
	
	/**
	 * 按钮选中操作的核心方法<br/>
	 * 1.{@link CheckedTextView#toggle()}<br/>
	 * 2.{@link #listener}<br/>
	 * 
	 * @param checkedId
	 */
	public void checkItem(int checkedId) {
		// checkedId must be from 1 to the child count. Checking the current item returns early
		// with no callback; otherwise toggling the old view and then the new one keeps only one
		// item checked.
		if (checkedView != null) {
			if (checkedId == checkedView.getId()) {// 已处于选中状态
				return;
			}
			checkedView.toggle();
		}
		checkedView = (CheckedTextView) getChildAt(checkedId - 1);
		checkedView.toggle();
		if (listener != null) {
			listener.onCheckedChanged(this, checkedId);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		checkItem(id);
	}

	public void setTextArray(CharSequence[] textArray) {
		// Arrays with fewer than two entries are ignored. A rebuild clears the selection without
		// calling the listener.
		if (textArray !=null && textArray.length > 1) {
			this.textArray = textArray;
			buildItems();
			checkedView = null;
			requestLayout();
		}
	}
	
	public CharSequence[] getTextArray() {
		return textArray;
	}
	
	public String getCheckedText() {
		return checkedView == null ? null : checkedView.getText().toString();
	}
	
	/**
	 * One-based: the third item gives 3, and -1 means nothing is checked.
	 */
	public int getCheckedPosition() {
		return checkedView == null ? -1 : checkedView.getId();
	}
	
	public OnCheckedTextChangeListener getListener() {
		return listener;
	}

	public void setOnCheckedTextChangeListener(
			OnCheckedTextChangeListener listener) {
		this.listener = listener;
	}
	
}
