/*
 * Inflates the item_text_icon layout into this item, hands it to ItemBase through addContent, and
 * keeps the layout view so setBackground can change its background resource.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.manager.ItemBase;

public class ItemTextIcon extends ItemBase {
	RelativeLayout layout2;

	public ItemTextIcon(Context context) {
		super(context);
		initView();
	}

	public ItemTextIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View content = inflater.inflate(R.layout.item_text_icon, this);
		addContent(content);
		layout2 = (RelativeLayout) findViewById(R.id.layout);
	}

	public void setBackground(int id) {
		layout2.setBackgroundResource(id);
	}
}
