/*
 * Builds one row of an options list by inflating a layout into this RelativeLayout. The layout
 * holds a title, a description, a right-side icon, a check box, a body area and an underline. init
 * must run first, because setAttributeSet and every later setter act on those inflated children.
 * setData fills the row from an OperItem. The background and click overrides redirect to the inner
 * layout view instead of this view.
 */
package com.syviza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.entity.OperItem;
import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 可实现一排用于操作信息的容器
 * 
 *
 */
public class OperItemView extends RelativeLayout {
	/**
	 * 背景layout
	 */
	View layout;
	/**
	 * 右侧图标
	 */
	ImageView iconRight;
	/**
	 * 开关按钮
	 */
	CheckBox flagCheckBox;
	/**
	 * 模块名称
	 */
	TextView titleTv;
	/**
	 * 描述文字
	 */
	TextView descTv;
	
	View underlineView;
	
	RelativeLayout bodyLayout;
	
	Context context = null;

	/**
	 * 读取自定义属性
	 * @param attrs
	 * @param defStyle
	 */
	private void setAttributeSet(AttributeSet attrs, int defStyle) {
		// Indexes below follow the ItemView styleable order. A null drawable or a color of 0
		// counts as not set and keeps the inflated layout's look, so a color attribute of exactly
		// 0 (fully transparent) is ignored.
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyle, 0);
		Drawable btnD = typedArray.getDrawable(6);
		if(btnD != null) {
			flagCheckBox.setButtonDrawable(btnD);
		}
		Drawable iRight = typedArray.getDrawable(1);
		if(iRight != null) {
			iconRight.setImageDrawable(iRight);
		}
		int tColor = typedArray.getColor(2, 0);
		if(tColor!=0)
			titleTv.setTextColor(tColor);
		int dColor = typedArray.getColor(3, 0);
		if(dColor!=0)
			descTv.setTextColor(dColor);
		int bgColor = typedArray.getColor(5, 0);
		if(bgColor!=0)
			layout.setBackgroundColor(bgColor);
		
		// Applied after the background color, so a background drawable wins when both attributes
		// are given.
		Drawable bgDrawable = typedArray.getDrawable(4);
		if(bgDrawable != null) {
			layout.setBackgroundDrawable(bgDrawable);
		}
		typedArray.recycle();
	}

	public OperItemView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public OperItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		setAttributeSet(attrs, 0);
	}
	
	public OperItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
		setAttributeSet(attrs, defStyle);
	}

	private void init() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.oper_item_view, this);
		layout = view.findViewById(R.id.layout);
		iconRight = (ImageView)view.findViewById(R.id.icon_right);
		titleTv = (TextView) view.findViewById(R.id.item_title_tv);
		descTv = (TextView) view.findViewById(R.id.item_desc_tv);
		bodyLayout = (RelativeLayout)view.findViewById(R.id.body_layout);
		flagCheckBox = (CheckBox)view.findViewById(R.id.flag_chechbox);
		underlineView = findViewById(R.id.underline_view);
		// Copies the id this view has at this point; an id assigned later reaches the inner layout
		// only through setOnClickListener, which copies it again.
		layout.setId(getId());
	}
	
	public void setData(OperItem item) {
		// A null item leaves the row untouched. Resource ids of -1 keep the current drawable or
		// background, while check-box visibility, checked state and icon visibility are applied on
		// every call.
		if(item != null) {
			setTitleText(item.getTitle());
			setDescText(item.getDescText());
			if(item.getFlagButtonDrawable()!=-1)
				setFlagButtonDrawable(item.getFlagButtonDrawable());
			if(item.getRightIconResId() != -1)
				setIconRight(item.getRightIconResId());
			if(item.getBodyBgResId() != -1) {
				setBodyBackgroundResource(item.getBodyBgResId());
			}
			if(item.getBgResId() != -1) {
				// Goes through the override below, so the resource lands on the inner layout, not
				// on this view.
				setBackgroundResource(item.getBgResId());
			}
			setFlagVisibility(item.isFlagButtonVisible()? View.VISIBLE: View.GONE);
			flagCheckBox.setChecked(item.isChecked());
			iconRight.setVisibility(item.isRightIconVisible() ? View.VISIBLE : View.GONE);
		}
	}
	
	public ImageView getIconRightView() {
		return iconRight;
	}

	public void setIconRightView(ImageView iconRight) {
		this.iconRight = iconRight;
	}
	
	public void setIconRight(int iconId) {
		iconRight.setImageResource(iconId);
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	public void setTitleTv(TextView titleTv) {
		this.titleTv = titleTv;
	}
	
	public void setTitleText(String titleText) {
		this.titleTv.setText(titleText);
	}

	public TextView getDescTv() {
		return descTv;
	}

	public void setDescTv(TextView descTv) {
		this.descTv = descTv;
	}
	
	public void setDescText(String descText) {
		this.descTv.setText(descText);
	}

	public RelativeLayout getBodyLayout() {
		return bodyLayout;
	}
	
	public void setBodyBackgroundResource(int resid) {
		this.bodyLayout.setBackgroundResource(resid);
	}

	public CheckBox getFlagCheckBox() {
		return flagCheckBox;
	}

	public void setFlagCheckBox(CheckBox flagCheckBox) {
		this.flagCheckBox = flagCheckBox;
	}
	
	public void setFlagButtonDrawable(int resid) {
		this.flagCheckBox.setButtonDrawable(resid);
	}
	
	public void setFlagVisibility(int visibility) {
		this.flagCheckBox.setVisibility(visibility);
	}
	
	public View getUnderlineView() {
		return underlineView;
	}

	public void setUnderlineVisibility(int visibility) {
		this.underlineView.setVisibility(visibility);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		if(layout != null) {
			// The inner layout becomes the View passed to onClick, and copying this view's id onto
			// it lets one listener tell rows apart by id.
			layout.setId(this.getId());
			layout.setOnClickListener(l);
		}
	}
	
	@Override
	public void setBackgroundResource(int resId) {
		if(layout != null){
			layout.setBackgroundResource(resId);
		}
	}
	
	@Override
	public void setBackgroundColor(int resId) {
		if(layout != null){
			// Unlike View.setBackgroundColor, the argument here is a color resource id resolved
			// through the resources. A literal color value such as 0xFFFFFFFF is looked up as a
			// resource id.
			layout.setBackgroundColor(this.getContext().getResources().getColor(resId));
		}
	}
	
	public void setBackgroundNull() {
		if(layout != null) {
			// Clears the drawable first and then the resource id, so the inner layout ends with no
			// background from either path.
			layout.setBackgroundDrawable(null);
			layout.setBackgroundResource(0);
		}
	}

	public View getLayout() {
		return layout;
	}

	public void setLayout(View layout) {
		this.layout = layout;
	}
	
}
