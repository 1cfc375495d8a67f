/*
 * Item that inflates text_icon_item into itself and passes the inflated view to
 * AbsViewItem.initBase. It also keeps the layout container so setBackground can swap that
 * container's background resource.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;

public class TextIconItem extends AbsViewItem {

	RelativeLayout mLayout;

	public TextIconItem(Context context, AttributeSet aSet) {
		super(context, aSet);
		init();
	}

	public TextIconItem(Context context) {
		super(context);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.text_icon_item, this);
		initBase(view);
		mLayout = (RelativeLayout) findViewById(R.id.layout);

	}

	public void setBackground(int id) {
		mLayout.setBackgroundResource(id);
	}

}
