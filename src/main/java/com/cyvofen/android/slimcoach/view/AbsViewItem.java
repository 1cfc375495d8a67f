/*
 * Base class for row-style items built from a layout that a subclass supplies. The subclass
 * inflates its view and hands it to initBase, which finds the icon, name, value, arrow, flag,
 * underline, remark and container children by id. Every setter checks its target for null, so
 * calls for an id the layout lacks are ignored. Background and click handling go to the inner
 * container instead of the item itself.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public abstract class AbsViewItem extends LinearLayout {

	/**
	 * Inner container that receives the background and click overrides; it stays null until
	 * initBase finds R.id.layout.
	 */
	View layout;
	protected ImageView icon = null;
	protected ImageView flagImg = null;
	protected ImageView arrow = null;
	protected TextView nameTv = null;
	protected TextView valueTv = null;
	protected TextView remarkTv = null;
	protected View underlineView = null;
	/**
	 * Both flags are read only when initBase runs, so they must be set first, for example through
	 * the three-argument constructor, to shape the initial layout.
	 */
	public boolean arrowVisible = true;
	public boolean underlineVisible = true;

	public AbsViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsViewItem(Context context) {
		super(context);
	}

	public AbsViewItem(Context context, boolean arrowVisible, boolean underlineVisible) {
		super(context);
		this.arrowVisible = arrowVisible;
		this.underlineVisible = underlineVisible;
	}
	
	/**
	 * A null view leaves every child reference null, which turns all setters into no-ops.
	 */
	public void initBase(View v){
		if(v!=null) {
			icon = (ImageView) v.findViewById(R.id.icon);
			nameTv = (TextView) v.findViewById(R.id.name);
			valueTv = (TextView) v.findViewById(R.id.value);
			arrow = (ImageView) v.findViewById(R.id.arrow);
			flagImg = (ImageView) v.findViewById(R.id.flag_img);
			underlineView = v.findViewById(R.id.underline_view);
			remarkTv = (TextView) v.findViewById(R.id.remark);
			layout = v.findViewById(R.id.layout);
			setArrowVisibility(arrowVisible?View.VISIBLE:View.GONE);
			setUnderlineVisibility(underlineVisible?View.VISIBLE:View.GONE);
		}
	}

	public void setIcon(int drawableId) {
		if (icon != null) {
			icon.setImageResource(drawableId);
		}
	}

	public void setIcon(Bitmap drawableId) {
		if (icon != null) {
			icon.setImageBitmap(drawableId);
		}
	}

	public ImageView getIcon() {
		return icon;
	}

	public Bitmap getIconBitmap() {
		// Returns the icon's drawing cache rather than the drawable that was set, or null when
		// there is no icon view.
		return icon != null ? icon.getDrawingCache() : null;
	}

	public void setIconVisibility(int visibility) {
		if (icon != null) {
			icon.setVisibility(visibility);
		}
	}

	public void setUnderlineVisibility(int visibility) {
		if (underlineView != null) {
			underlineView.setVisibility(visibility);
		}
	}

	public void setUnderlinePadding(int left, int top, int right,
			int bottom) {
		if (underlineView != null) {
			underlineView.setPadding(left, top, right, bottom);
		}
	}

	public void setValueOnClickListener(int id, OnClickListener l) {
		if (valueTv != null) {
			valueTv.setId(id);
			valueTv.setOnClickListener(l);
		}
	}
	
	/**
	 * Ids of zero or below are ignored and leave the current text and visibility as they were.
	 */
	public void setValueText(int resId) {
		if (resId > 0 && valueTv != null) {
			valueTv.setText(resId);
			valueTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty or null string is ignored, so it cannot clear the value; setValueVisibility does
	 * that.
	 */
	public void setValueText(String text) {
		if (!TextUtils.isEmpty(text) && valueTv != null) {
			valueTv.setText(text);
			valueTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the text as well as changing visibility, so showing the value again needs new text.
	 */
	public void setValueVisibility(int visibility) {
		if (valueTv != null) {
			valueTv.setText("");
			valueTv.setVisibility(visibility);
		}
	}

	public void setValueTvPadding(int left, int top, int right,
			int bottom) {
		if (valueTv != null) {
			valueTv.setPadding(left, top, right, bottom);
		}
	}

	public void setValueBg(int resid) {
		if (valueTv != null) {
			valueTv.setBackgroundResource(resid);
		}
	}

	public void setValueTextColor(int color) {
		if (valueTv != null) {
			valueTv.setTextColor(color);
		}
	}

	public String getValueText() {
		return valueTv != null ? valueTv.getText().toString() : "";
	}

	public TextView getValueTv() {
		return valueTv;
	}

	public void setNameText(int resId) {
		if (nameTv != null) {
			nameTv.setText(resId);
		}
	}

	public void setNameColor(int color) {
		if (nameTv != null) {
			nameTv.setTextColor(color);
		}
	}

	public void setNameText(String text) {
		if (nameTv != null) {
			nameTv.setText(text);
		}
	}

	public void setNameTvPadding(int left, int top, int right,
			int bottom) {
		if (nameTv != null) {
			nameTv.setPadding(left, top, right, bottom);
		}
	}

	public void setFlagVisibility(int visibility) {
		if (flagImg != null) {
			flagImg.setVisibility(visibility);
		}
	}

	public void setFlagOnClickListener(int id, OnClickListener l) {
		if (flagImg != null) {
			flagImg.setId(id);
			flagImg.setOnClickListener(l);
		}
	}
	
	public void setFlagOnClickListener(OnClickListener l) {
		if (flagImg != null) {
			flagImg.setOnClickListener(l);
		}
	}

	public void setFlagImg(int flagIconId) {
		if (flagImg != null) {
			flagImg.setImageResource(flagIconId);
			flagImg.setVisibility(View.VISIBLE);
		}
	}

	public void setFlagPadding(int left, int top, int right,
			int bottom) {
		if (flagImg != null) {
			flagImg.setPadding(left, top, right, bottom);
		}
	}

	public void setFlagImg(Bitmap bm) {
		if (flagImg != null && bm != null) {
			flagImg.setImageBitmap(bm);
			flagImg.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null when there is no name view, whereas getValueText returns an empty string in
	 * that case.
	 */
	public String getName() {
		return nameTv != null ? nameTv.getText().toString() : null;
	}

	public TextView getNameTv() {
		return nameTv;
	}

	public void setArrowVisibility(int visibility) {
		if (arrow != null) {
			arrow.setVisibility(visibility);
		}
	}

	public TextView getRemarkTv() {
		return remarkTv;
	}

	/**
	 * Only swaps the reference used by the later remark setters; the view is not added to the
	 * layout here.
	 */
	public void setRemarkTv(TextView remarkTv) {
		this.remarkTv = remarkTv;
	}

	/**
	 * Empty text is ignored and leaves the remark unchanged.
	 */
	public void setRemarkText(CharSequence resId) {
		if (remarkTv != null && !TextUtils.isEmpty(resId)) {
			remarkTv.setText(resId);
			remarkTv.setVisibility(View.VISIBLE);
		}
	}

	public void setRemarkText(int resId) {
		if (remarkTv != null && resId > 0) {
			remarkTv.setText(resId);
			remarkTv.setVisibility(View.VISIBLE);
		}
	}

	public void setRemarkColor(int color) {
		if (remarkTv != null) {
			remarkTv.setTextColor(color);
		}
	}

	public void setRemarkVisibility(int visibility) {
		if (remarkTv != null) {
			remarkTv.setVisibility(visibility);
		}
	}

	/**
	 * Applies to the inner container, not to this view, and does nothing before initBase has found
	 * it.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		if (layout != null) {
			layout.setBackgroundResource(resid);
		}
	}
	
	/**
	 * The argument is treated as a color resource id and resolved through the resources, not used
	 * as a raw color value.
	 */
	@Override
	public void setBackgroundColor(int resid){
		if (layout != null) {
			layout.setBackgroundColor(getContext().getResources().getColor(resid));
		}
	}
	
	/**
	 * Copies this item's id onto the container, so a shared listener sees the item's id in
	 * v.getId().
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (layout != null){
			layout.setId(getId());
			layout.setOnClickListener(l);
		}
	}

	public void setOnClickListener(int id, OnClickListener l) {
		if (layout != null){
			layout.setId(id);
			layout.setOnClickListener(l);
		}
	}

	/**
	 * Clears both the background drawable and the background resource of the container.
	 */
	public void setBackgroundNull(){
		if (layout != null) {
			layout.setBackgroundDrawable(null);
			layout.setBackgroundResource(0);
		}
	}
}
