/*
 * Abstract base for a row built on LinearLayout: a subclass inflates its own content in initView
 * and hands it to addContent, which looks up the shared child views by fixed ids. The setters then
 * style or fill those child views, and each checks its view for null, so a call made before
 * content is added, or on a layout lacking that id, does nothing. Click, background and id calls
 * go to the inner view with id layout rather than to the row itself.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public abstract class ItemBase extends LinearLayout{
	
	protected ImageView icon = null;
	protected ImageView  flagImg = null;
	protected ImageView  arrow = null;
	protected TextView nameTv = null;
	protected TextView valueTv = null;
	protected TextView remarkTv = null;
	protected View underline = null;

	/**
	 * Both flags are read only inside initViews, so they must be set before the content is added
	 * to take effect; later changes need the visibility setters.
	 */
	public boolean arrowVisible = true;
	public boolean underlineVisible = true;
	/**
	 * Inner container that receives the click listener and background instead of the row itself.
	 */
	View layout;

	public ItemBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemBase(Context context) {
		super(context);
	}

	/** 子类在这里填充自己的内容 */
	public abstract void initView();

	/** 填充好的内容: 找出其中的各个子视图 */
	protected void addContent(View content) {
		// Every subclass layout goes through the same id lookup, so a layout only needs the ids it
		// actually uses.
		initViews(content);
	}

	/**
	 * Each findViewById result may be null when the layout has no such id; that null is what makes
	 * the matching setters skip their work.
	 */
	public void initViews(View view) {
		if(view != null) {
			icon = (ImageView)view.findViewById(R.id.icon);
			nameTv = (TextView)view.findViewById(R.id.name);
			valueTv = (TextView)view.findViewById(R.id.value);
			arrow = (ImageView)view.findViewById(R.id.arrow);
			underline = view.findViewById(R.id.underline_view);
			flagImg = (ImageView)view.findViewById(R.id.flag_img);
			remarkTv = (TextView)view.findViewById(R.id.remark);
			layout = view.findViewById(R.id.layout);
			// Applies the current flags once, right after the arrow and underline views are found.
			setArrowVisibility(arrowVisible?VISIBLE:GONE);
			setUnderlineVisibility(underlineVisible?VISIBLE:GONE);
		}
	}

	public ImageView getIcon() {
		return icon;
	}
	
	public Bitmap getIconBitmap() {
		return icon!=null?icon.getDrawingCache():null;
	}
	
	public String getName() {
		// Returns null when there is no name view, whereas getValueText returns an empty string in
		// the same case.
		return nameTv!=null?nameTv.getText().toString():null;
	}
	
	public TextView getNameTv() {
		return nameTv;
	}
	
	public TextView getRemarkTv() {
		return remarkTv;
	}
	public String getValueText() {
		return valueTv!=null?valueTv.getText().toString():"";
	}
	
	public TextView getValueTv() {
		return valueTv;
	}
	
	public void setArrowVisibility(int visibility) {
		if(arrow != null) {
			arrow.setVisibility(visibility);
		}
	}
	
	@Override
	public void setBackgroundColor(int colorId) {
		if(layout != null) {
			layout.setBackgroundColor(getContext().getResources().getColor(colorId));
		}
	}
	
	/**
	 * Clears both the drawable and the resource so neither a drawable nor a resource background is
	 * left on the inner layout.
	 */
	public void setBackgroundNull() {
		if(layout!=null) {
			layout.setBackgroundDrawable(null);
			layout.setBackgroundResource(0);
		}
	}
	
	@Override
	public void setBackgroundResource(int resId) {
		// Redirected to the inner layout, so before initViews runs the call has no effect on
		// anything.
		if(layout!=null) {
			layout.setBackgroundResource(resId);
		}
	}
	
	public void setFlagImg(int resId) {
		if(flagImg != null) {
			flagImg.setImageResource(resId);
			flagImg.setVisibility(VISIBLE);
		}
	}
	
	public void setFlagImg(Bitmap bitmap) {
		if(flagImg != null && bitmap != null) {
			flagImg.setImageBitmap(bitmap);
			flagImg.setVisibility(VISIBLE);
		}
	}
	
	public void setFlagOnClickListener(int viewId,final OnClickListener onClickListener) {
		if(flagImg != null) {
			// Gives the flag image the caller's id so one shared listener can tell clicks apart
			// with v.getId().
			flagImg.setId(viewId);
			flagImg.setOnClickListener(onClickListener);
		}
	}
	
	public void setFlagOnClickListener(final OnClickListener onClickListener) {
		if(flagImg != null) {
			flagImg.setOnClickListener(onClickListener);
		}
	}
	
	public void setFlagPadding(int left,int top,int right,int bottom) {
		if(flagImg != null) {
			flagImg.setPadding(left, top, right, bottom);
		}
	}
	
	public void setFlagVisibility(int visibility) {
		if(flagImg != null) {
			flagImg.setVisibility(visibility);
		}
	}
	
	public void setIcon(int resId) {
		if(icon != null) {
			icon.setImageResource(resId);
		}
	}
	
	public void setIcon(Bitmap bitmap) {
		if(icon != null) {
			icon.setImageBitmap(bitmap);
		}
	}
	
	public void setIconVisibility(int visibility) {
		if(icon != null) {
			icon.setVisibility(visibility);
		}
	}
	
	public void setNameColor(int color) {
		if(nameTv != null) {
			nameTv.setTextColor(color);
		}
	}
	
	public void setNameText(int resId) {
		if(nameTv != null) {
			nameTv.setText(resId);
		}
	}
	
	public void setNameText(String str) {
		if(nameTv != null) {
			nameTv.setText(str);
		}
	}

	public void setNameTvPadding(int left,int top,int right,int bottom) {
		if(nameTv != null) {
			nameTv.setPadding(left,top,right,bottom);
		}
	}
	
	public void setOnClickListener(int viewId,final OnClickListener l) {
		if(layout != null) {
			// Same id trick as the flag listener: the inner layout takes viewId so a shared
			// listener can switch on it.
			layout.setId(viewId);
			layout.setOnClickListener(l);
		}
	}

	@Override
	public void setOnClickListener(final OnClickListener l) {
		if(layout != null) {
			// Copies the row's own id onto the inner layout, so the listener sees the same id the
			// caller gave this row.
			layout.setId(getId());
			layout.setOnClickListener(l);
		}
	}
	
	public void setRemarkColor(int color) {
		if(remarkTv != null) {
			remarkTv.setTextColor(color);
		}
	}
	
	public void setRemarkText(CharSequence cs) {
		// Empty text is ignored rather than clearing the remark, so an earlier remark stays shown;
		// use setRemarkVisibility to hide it.
		if(remarkTv != null && !TextUtils.isEmpty(cs)) {
			remarkTv.setText(cs);
			remarkTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRemarkText(int id) {
		// Ids of 0 or less are ignored, so a missing resource leaves the previous remark in place.
		if(remarkTv != null && id > 0) {
			remarkTv.setText(id);
			remarkTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setRemarkTv(TextView remarkTv) {
		this.remarkTv = remarkTv;
	}
	
	public void setRemarkVisibility(int visibility) {
		if(remarkTv != null) {
			remarkTv.setVisibility(visibility);
		}
	}

	public void setUnderlinePadding(int left,int top,int right,int bottom) {
		if(underline != null) {
			underline.setPadding(left, top, right, bottom);
		}
	}

	public void setUnderlineVisibility(int visibility) {
		if(underline != null) {
			underline.setVisibility(visibility);
		}
	}
	
	public void setValueBg(int resId) {
		if(valueTv != null) {
			valueTv.setBackgroundResource(resId);
		}
	}
	
	public void setValueOnClickListener(int viewId, final OnClickListener l) {
		if(valueTv != null) {
			valueTv.setId(viewId);
			valueTv.setOnClickListener(l);
		}
	}
	
	public void setValueText(String text) {
		// Empty text is ignored and never clears the value; setValueVisibility is the only method
		// here that blanks it.
		if(!TextUtils.isEmpty(text) && valueTv != null) {
			valueTv.setText(text);
			valueTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setValueText(int resId) {
		if(resId > 0 && valueTv != null) {
			valueTv.setText(resId);
			valueTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setValueTextColor(int color) {
		if(valueTv != null) {
			valueTv.setTextColor(color);
		}
	}
	
	public void setValueTvPadding(int left,int top,int right,int bottom) {
		if(valueTv != null) {
			valueTv.setPadding(left,top,right,bottom);
		}
	}
	
	public void setValueVisibility(int visibility) {
		if(valueTv != null) {
			// Clears the text on every call, including when making the view visible, so set the
			// text after this call, not before.
			valueTv.setText("");
			valueTv.setVisibility(visibility);
		}
	}
	
}
