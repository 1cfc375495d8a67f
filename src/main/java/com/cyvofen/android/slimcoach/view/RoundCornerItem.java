/*
 * Compound list row that inflates a layout holding a title, an optional icon and an inner
 * background layout into itself. Its setters forward text, icon, background, click and width calls
 * to those child views. The icon starts hidden and becomes visible once a bitmap or resource is
 * set. Background and click handling go to the inner layout, not to this outer view.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class RoundCornerItem extends RelativeLayout {

	private TextView mTitle;
	ImageView icon;
	RelativeLayout mlayout;
	private String text;

	public RoundCornerItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundCornerItem(Context context) {
		super(context);
		init();
	}

	/**
	 * Both constructors call this, and the setters dereference the views it looks up.
	 */
	void init() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.round_corner_item, this);
		mTitle = (TextView) view.findViewById(R.id.text);
		icon = (ImageView) view.findViewById(R.id.icon);
		mlayout = (RelativeLayout) view.findViewById(R.id.layout);
		setIconVisibility(GONE);
	}

	public ImageView getIcon() {
		return icon;
	}

	public void setIconBitmap(Bitmap icon) {
		this.icon.setImageBitmap(icon);
		setIconVisibility(VISIBLE);
	}

	public void setIconResource(int resId) {
		icon.setImageResource(resId);
		setIconVisibility(VISIBLE);
	}

	public void setBackGroundImage(int resid) {
		mlayout.setBackgroundResource(resid);
	}

	public void setIconVisibility(int visibility) {
		icon.setVisibility(visibility);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		mTitle.setText(text);
	}

	/**
	 * Stores the resolved string so getText returns the text rather than the id. getText stays
	 * null until a setText call.
	 */
	public void setText(int resId) {
		text = getContext().getString(resId);
		mTitle.setText(text);
	}

	public void setTextColor(int color) {
		mTitle.setTextColor(color);
	}

	/**
	 * Clicks land on the inner layout. This item's id is copied onto it first, so one shared
	 * listener can tell items apart by the clicked view's id.
	 */
	public void setOnClickListener(android.view.View.OnClickListener l) {
		mlayout.setId(getId());
		mlayout.setOnClickListener(l);
	}

	public void setLayoutOnClickListener(int id,
			android.view.View.OnClickListener l) {
		mlayout.setId(id);
		mlayout.setOnClickListener(l);
	}

	public void setBackgroundResource(int resid) {
		mlayout.setBackgroundResource(resid);
	}

	/**
	 * The cast needs the inner layout's params to be RelativeLayout.LayoutParams, or it throws
	 * ClassCastException.
	 */
	public void setLayoutWidth(int width) {
		LayoutParams params = (LayoutParams) mlayout.getLayoutParams();
		params.width = width;
		mlayout.setLayoutParams(params);
	}
}
