/*
 * Builds a clickable settings bar by inflating bar_setting_portrait into this RelativeLayout, then
 * showing or hiding a center image, a right image and a top-left label according to XML
 * attributes. The XML-reading constructors call initFromAttributes, which stores the attribute
 * values (several as resource ids resolved later), finds the three child views and applies
 * visibility through the setShow methods. The image and text setters store the new value and push
 * it to the child view only while that part is shown, so a later setShow call applies the stored
 * value. Clicks on the bar go to the BarListener, and touch interception can keep children from
 * receiving touches.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.AppStyleables;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.listener.BarListener;
import com.cyvofen.android.slimcoach.util.ViewUtils;

/**
 * 中间带头像，左上角带文字自定义通用BAR
 * 
 */
public class SettingPortraitBar extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * 根视图
	 */
	public View rootView;

	/**
	 * 背景
	 */
	private int backGround;

	/**
	 * 中间图片
	 */
	public ImageView centerIv;

	/**
	 * 右侧图片
	 */
	public ImageView rightIv;

	/**
	 * 中间图片资源id
	 */
	private int centerSrc;

	/**
	 * 右侧图片资源id
	 */
	private int rightSrc;

	/**
	 * 中间图片是否显示
	 */
	private boolean showCenterImg;

	/**
	 * 中间图片边距
	 */
	private int centerMargin;

	/**
	 * 右侧图片是否显示
	 */
	private boolean showRightImg;

	/**
	 * 是否拦截事件（即不再传递到子视图）
	 */
	private boolean intercept = true;

	/**
	 * 左上角文字是否显示
	 */
	private boolean showLeftText;

	/**
	 * 左上角文字
	 */
	public TextView leftTv;

	/**
	 * 左上角文字
	 */
	private String leftText;

	/**
	 * 左上角文字资源id
	 */
	private int leftTextResId;

	/**
	 * 左边距
	 */
	private int leftTextMargin;

	/**
	 * 文字大小资源
	 */
	private int leftTextSize;

	/**
	 * 文字颜色资源
	 */
	private int leftTextColor;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 资源辅助
	 */
	private Resources resources;

	/**
	 * bar监听器
	 */
	public BarListener barListener;

	/**
	 * 初始化
	 */
	public void initFromAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		// Kept so the setShow methods can resolve the stored dimension and color ids after the
		// TypedArray is recycled.
		resources = this.context.getResources();

		// Each attribute is read by its position in the AppStyleables.SettingPortraitBar array, so
		// these positions must follow that array's order; a missing boolean reads as false and a
		// missing id as 0.
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleables.SettingPortraitBar);
		backGround = a.getResourceId(0, 0);

		// Replaces the field default of true, so a bar built from XML intercepts touches only when
		// the attribute is set.
		intercept = a.getBoolean(8, false);

		showCenterImg = a.getBoolean(18, false);
		centerSrc = a.getResourceId(2, 0);
		// Margin, text size and text color are kept as resource ids, not pixel or color values;
		// setShowCenterImg and setShowLeftText resolve them through resources.
		centerMargin = a.getResourceId(1, 0);

		showRightImg = a.getBoolean(21, false);
		rightSrc = a.getResourceId(13, 0);

		showLeftText = a.getBoolean(20, false);

		leftTextMargin = a.getResourceId(11, 0);

		leftTextResId = a.getResourceId(9, 0);

		leftTextSize = a.getResourceId(12, 0);

		leftTextColor = a.getResourceId(10, 0);
		// The label string is resolved only when the label is shown and an id was given; otherwise
		// leftText stays null until setLeftText is called.
		if (showLeftText && leftTextResId != 0) {
			leftText = resources.getString(leftTextResId);
		}

		a.recycle();

		// With a non-null parent, inflate attaches the layout to this bar and returns the parent,
		// so rootView is this bar itself, and the click listener and background below apply to it.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.bar_setting_portrait, this);
		// In the layout editor the children are not looked up or configured, so the child view
		// fields stay null there.
		if (!isInEditMode()) {
			rootView.setOnClickListener(this);
			rootView.setBackgroundResource(backGround);
			centerIv = (ImageView) rootView.findViewById(R.id.iv_center);
			rightIv = (ImageView) rootView.findViewById(R.id.iv_right);
			leftTv = (TextView) rootView.findViewById(R.id.tv_left);
			
			//设置显示中间图片
			setShowCenterImg(showCenterImg);
			
			//设置显示右侧图片
			setShowRightImg(showRightImg);
			
			//设置显示左上角文字
			setShowLeftText(showLeftText);
		}

	}

	/**
	 * This constructor does not call initFromAttributes, so the child view fields stay null and
	 * intercept keeps its default of true until initFromAttributes is called.
	 */
	public SettingPortraitBar(Context context) {
		super(context);
	}

	public SettingPortraitBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	public SettingPortraitBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}

	/**
	 * 获取背景
	 * 
	 * @return
	 */
	public int getBackGround() {
		return backGround;
	}

	/**
	 * 获取中间图片控件
	 * 
	 * @return
	 */
	public ImageView getCenterIv() {
		return centerIv;
	}

	/**
	 * 获取中间图片id
	 * 
	 * @return
	 */
	public int getCenterSrc() {
		return centerSrc;
	}

	/**
	 * 获取左上角文字
	 * 
	 * @return
	 */
	public String getLeftText() {
		return leftText;
	}

	/**
	 * 获取左上角文字
	 * 
	 * @return
	 */
	public TextView getLeftTv() {
		return leftTv;
	}

	/**
	 * 获取右侧图片控件
	 * 
	 * @return
	 */
	public ImageView getRightIv() {
		return rightIv;
	}

	/**
	 * 获取右侧图片id
	 * 
	 * @return
	 */
	public int getRightSrc() {
		return rightSrc;
	}

	/**
	 * 获取根视图
	 * 
	 * @return
	 */
	@Override
	public View getRootView() {
		// Overrides View.getRootView, so callers get this bar's inflated root instead of the top
		// of the window's view hierarchy.
		return rootView;
	}

	/**
	 * 负责分发事件
	 * 
	 * @param ev
	 * @return
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When true, every touch inside the bar is handled by the bar itself, so a tap on a child
		// image or on the label still reaches onClick.
		return intercept;
	}

	/**
	 * 处理分发下来的事件
	 */
	@Override
	public void onClick(View v) {
		// Taps made before setBarListener are ignored.
		if (barListener != null) {
			barListener.onBarClick(this);
		}
	}

	/**
	 * 设置背景图片
	 * 
	 * @param backGround
	 */
	public void setBackGround(int backGround) {
		this.backGround = backGround;
		// Applies to this layout, which is the same view that initFromAttributes gave the XML
		// background.
		setBackgroundResource(this.backGround);
	}

	/**
	 * 设置监听器
	 * 
	 * @param barListener
	 */
	public void setBarListener(BarListener barListener) {
		this.barListener = barListener;
	}

	/**
	 * 设置中间图片控件
	 * 
	 * @param centerIv
	 */
	public void setCenterIv(ImageView centerIv) {
		this.centerIv = centerIv;
	}

	/**
	 * 设置中间图片
	 * 
	 * @param centerSrc
	 */
	public void setCenterSrc(int centerSrc) {
		this.centerSrc = centerSrc;
		// While the center image is hidden, or the id is 0 or less, only the field changes, and
		// setShowCenterImg(true) shows it later; unlike setShowCenterImg, this path does not
		// reapply centerMargin.
		if (showCenterImg) {
			if (this.centerSrc > 0) { // 更换头像
				centerIv.setImageResource(centerSrc);
			}
		}
	}

	/**
	 * 设置左上角文字
	 * 
	 * @param leftText
	 */
	public void setLeftText(String leftText) {
		this.leftText = leftText;
		// While the label is hidden the text is only stored; setShowLeftText(true) later pushes it
		// to leftTv.
		if (showLeftText) {
			leftTv.setText(leftText);
		}
	}

	/**
	 * 设置左上角文字控件
	 * 
	 * @param leftTv
	 */
	public void setLeftTv(TextView leftTv) {
		this.leftTv = leftTv;
	}

	/**
	 * 设置右侧图片控件
	 * 
	 * @param rightIv
	 */
	public void setRightIv(ImageView rightIv) {
		this.rightIv = rightIv;
	}

	/**
	 * 设置右侧图片
	 * 
	 * @param rightSrc
	 */
	public void setRightSrc(int rightSrc) {
		this.rightSrc = rightSrc;
		if (showRightImg) {
			if (this.rightSrc > 0) {
				rightIv.setImageResource(this.rightSrc);
			}
		}
	}

	/**
	 * 设置根视图
	 * 
	 * @param rootView
	 */
	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	/**
	 * 设置中间图片显示
	 * 
	 * @param showCenterImg
	 */
	public void setShowCenterImg(boolean showCenterImg) {
		this.showCenterImg = showCenterImg;
		if (this.showCenterImg) {
			centerIv.setVisibility(View.VISIBLE);
			if (this.centerSrc > 0) { // 更换头像
				centerIv.setImageResource(centerSrc);
				// The margin is applied only with a positive image id and a nonzero centerMargin
				// id, which getDimension resolves to pixels before it is truncated to int.
				if (centerMargin != 0) {
					ViewUtils.setMargins(centerIv, 0, 0,
							(int) resources.getDimension(centerMargin), 0);
				}
			}
		} else {
			centerIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左上角文字显示
	 * 
	 * @param showLeftText
	 */
	public void setShowLeftText(boolean showLeftText) {
		this.showLeftText = showLeftText;
		if (this.showLeftText) {
			leftTv.setVisibility(View.VISIBLE);
			leftTv.setText(leftText);
			// The size is set in raw pixels because leftTextSize is resolved with
			// getDimensionPixelOffset; size, color and margin are resolved again on every call
			// that shows the label.
			leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					resources.getDimensionPixelOffset(leftTextSize));
			leftTv.setTextColor(resources.getColor(leftTextColor));
			ViewUtils.setMargins(leftTv, (int) resources.getDimension(leftTextMargin), 0,
					0, 0);
		} else {
			leftTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置右侧图片显示
	 * 
	 * @param showRightImg
	 */
	public void setShowRightImg(boolean showRightImg) {
		this.showRightImg = showRightImg;
		if (this.showRightImg) {
			rightIv.setVisibility(View.VISIBLE);
			// An id of 0 or less leaves the drawable the layout gave rightIv.
			if (this.rightSrc > 0) {
				rightIv.setImageResource(rightSrc);
			}
		} else {
			rightIv.setVisibility(View.GONE);
		}
	}

}
