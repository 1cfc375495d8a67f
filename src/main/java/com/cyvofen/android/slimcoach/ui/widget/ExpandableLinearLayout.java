/*
 * Folds and unfolds a child with id ellyt_content by animating its layout height between zero and
 * its full measured height. setUnfoldAnimated looks the content up once, makes it visible and
 * measures it. It then runs a ValueAnimator whose updates write each value into the content's
 * height. Two static helpers find the nearest enclosing instance of this layout and size a list's
 * parent from its item height.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;

public class ExpandableLinearLayout extends LinearLayout implements ValueAnimator.AnimatorUpdateListener {
	public static final String TAG = ExpandableLinearLayout.class.getSimpleName();

	ViewGroup contentView;
	boolean unfold = true;

	public ExpandableLinearLayout(Context context) {
		super(context);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures at the current width with up to Short.MAX_VALUE pixels of height, so the result is
	 * the fully unfolded height rather than the current animated one.
	 */
	private int measureContentHeight() {
		int widthSpec = MeasureSpec.makeMeasureSpec(contentView.getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(Short.MAX_VALUE, MeasureSpec.AT_MOST);
		contentView.measure(widthSpec, heightSpec);
		return contentView.getMeasuredHeight();
	}

	/**
	 * Walks up the parent chain and returns the first ExpandableLinearLayout. Returns null when
	 * the chain ends or reaches a parent that is not a View.
	 */
	public static ExpandableLinearLayout findAncestor(View v) {
		ExpandableLinearLayout anc = null;
		while (true) {
			ViewParent parent = v.getParent();
			if (parent == null) {
				break;
			}
			if (!(parent instanceof View)) {
				break;
			}
			if (parent instanceof ExpandableLinearLayout) {
				anc = (ExpandableLinearLayout) parent;
				break;
			}
			v = (View) parent;
		}
		return anc;
	}

	/**
	 * 根据列表项高度计算listview的总高度，并设置给listview的父布局
	 * 
	 * @param listView
	 *            用于计算高度的listview控件
	 */
	public static void setContentHeight(ListView listView) {
		if (null != listView) {
			ListAdapter mAdapter = listView.getAdapter();
			if (null != mAdapter) {
				int totallHeight = 0;
				int itemCount = mAdapter.getCount();
				ViewGroup parentView = (ViewGroup) listView.getParent();
				// The height is estimated from the first child. For example, 5 items of 80 px with
				// 2 px dividers give 5*80 + 4*2 = 408 px.
				View listItem = listView.getChildAt(0);
				if (null != listItem) {
					Log.d(TAG, "listItem.getHeight()" + listItem.getHeight() + "========================");
					Log.d(TAG, "listItem.getMeasuredHeight()" + listItem.getMeasuredHeight() + "========================");
					totallHeight += listItem.getHeight() * itemCount;
					totallHeight += listView.getDividerHeight() * (itemCount - 1);
				}

				// With no child laid out, or a zero result, the item_height_1 dimension is used
				// instead.
				if (totallHeight == 0) {
					totallHeight = AppRoot.getContext().getResources().getDimensionPixelOffset(R.dimen.item_height_1);
				}

				// The height goes to the list's parent, not to the list itself.
				ViewGroup.LayoutParams params = parentView.getLayoutParams();
				params.height = totallHeight;
				Log.d(TAG, "count" + itemCount + "========================");
				Log.d(TAG, "totalHeight" + totallHeight + "========================");
				parentView.setLayoutParams(params);
				Log.d(TAG, "parentView" + parentView.toString() + "========================");
			}
		}
	}

	public void setUnfoldAnimated(boolean unfold, boolean immediately) {
		this.unfold = unfold;

		if (contentView == null) {
			contentView = (ViewGroup)findViewById(R.id.ellyt_content);
		}

		if (contentView != null) {
			// The content is shown before animating in either direction; this method never hides
			// it again.
			if(contentView.getVisibility() != View.VISIBLE) {
				contentView.setVisibility(VISIBLE);
			}

			int contentHeight = measureContentHeight();

			ValueAnimator animator;
			if (this.unfold) {
				// Unfolding animates from 0 to the measured height, and folding runs the reverse.
				animator = ValueAnimator.ofInt(0, contentHeight);
			} else {
				animator = ValueAnimator.ofInt(contentHeight, 0);
			}

			// The content stays disabled from here on, and the ExpandAnimatorListener attached
			// below receives the animator's lifecycle events.
			contentView.setEnabled(false);
			animator.addUpdateListener(this);
			animator.addListener(new ExpandAnimatorListener(this));
			// A duration of 0 makes the animator jump straight to its end value; otherwise it runs
			// for 300 ms.
			animator.setDuration(immediately ? 0 : 300);
			animator.start();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animators) {
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// On each frame the animated Integer becomes the content's exact height, and
		// setLayoutParams requests a new layout.
		lp.height = (Integer)animators.getAnimatedValue();
		contentView.setLayoutParams(lp);
	}

}
