/*
 * Builds a title bar by inflating a layout into this RelativeLayout and keeping references to its
 * background container, title text, back button, left and action buttons, and progress bar. The
 * two constructors that take an AttributeSet also read the HeadPanel styleable attributes. The
 * back-button flag there is the only attribute that changes the view. The other methods return one
 * of those child views, replace the stored reference, or pass a text, background or visibility
 * call to the matching child.
 */
package com.syviza.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 头部窗口 包括，标题、后退按钮
 * 
 *
 */
public class HeadPanel extends RelativeLayout {
	private static final String TAG = "HeadPanel";
	/**
	 * 顶部布局容器
	 */
	View headLayout;
	/**
	 * 顶部标签
	 */
	TextView headTv;
	/**
	 * 后退按钮 
	 */
	ImageButton backBtn;
	/**
	 * 自定义动作按钮
	 */
	Button actionBtn3;
	/**
	 * 左边自定义按钮
	 */
	Button leftBtn;
	/**
	 * 进度指示器
	 */
	ProgressBar progressBar;

	Context context = null;
	/**
	 * Stays null for the one-argument constructor, which makes initAttributeSet read no
	 * attributes.
	 */
	AttributeSet attrs = null;

	public HeadPanel(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public HeadPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public HeadPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	private void init() {
		View view = LayoutInflater.from(context).inflate(R.layout.head_panel,
				this);

		headLayout = view.findViewById(R.id.head_layout);
		headTv = (TextView) view.findViewById(R.id.head_text);
		backBtn = (ImageButton) view.findViewById(R.id.back);
		actionBtn3 = (Button) view.findViewById(R.id.action_btn_3);
		leftBtn = (Button) view.findViewById(R.id.left_btn);
		progressBar = (ProgressBar) view.findViewById(R.id.head_progress_bar);
		// Must run after the lookups above, because it sets the back button's visibility.
		initAttributeSet();

	}
	
	protected void initAttributeSet() {
		if(attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadPanel);
			a.getResourceId(4, R.drawable.head_bg_blue);
			int headTextId = a.getResourceId(0, R.string.app_name);
			String headText = context.getString(headTextId);
			a.getResourceId(3, R.color.black);
			a.getDimension(2, 2.1314275E09F);
			boolean backEnable = a.getBoolean(1, true);
			// Once the TypedArray is recycled, no further values may be read from it.
			a.recycle();
			
			Log.i(TAG, "headText: " + headText + ", backEnable= " + backEnable);
			// The back button shows by default, since the attribute defaults to true. When the
			// attribute is false, the button is removed from layout rather than only hidden.
			backBtn.setVisibility(backEnable?VISIBLE:GONE);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		// Backgrounds go to the inner container rather than to this view.
		headLayout.setBackgroundResource(resid);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		setId(getId());
		// The listener sits on the inner container, so the View passed to onClick is that
		// container, not this panel.
		headLayout.setOnClickListener(l);
	}

	public TextView getHeadTextView() {
		return headTv;
	}

	public void setHeadTextView(TextView headText) {
		this.headTv = headText;
	}

	public void setHeadText(CharSequence headText) {
		this.headTv.setText(headText);
	}

	public void setHeadText(int resId) {
		this.headTv.setText(resId);
	}

	public void setHeadTextBackgroundResource(int resid) {
		this.headTv.setBackgroundResource(resid);
	}

	public ImageButton getBackBtn() {
		return backBtn;
	}

	public void setBackBtn(ImageButton backBtn) {
		// Only the stored reference changes; the view in the layout stays, and later setters act
		// on the passed view instead.
		this.backBtn = backBtn;
	}

	public void setBackBtnVisibility(int visibility) {
		backBtn.setVisibility(visibility);
	}

	public void setBackBtnBackgroundResource(int resid) {
		backBtn.setBackgroundResource(resid);
	}

	public Button getLeftBtn() {
		return leftBtn;
	}

	public void setLeftBtn(Button leftBtn) {
		this.leftBtn = leftBtn;
	}

	public void setLeftBtnVisibility(int visibility) {
		leftBtn.setVisibility(visibility);
	}

	public void setLeftBtnBackgroundResource(int resid) {
		leftBtn.setBackgroundResource(resid);
	}

	public void setLeftBtnText(CharSequence text) {
		leftBtn.setText(text);
	}

	public void setLeftBtnText(int resId) {
		leftBtn.setText(resId);
	}

	public Button getActionBtn3() {
		return actionBtn3;
	}

	public void setActionBtn3BackgroundResource(int resid) {
		actionBtn3.setBackgroundResource(resid);
	}

	public void setActionBtn3Visibility(int visibility) {
		actionBtn3.setVisibility(visibility);
	}

	public void setActionBtn3Text(CharSequence text) {
		actionBtn3.setText(text);
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public void setProgressBarVisibility(int v) {
		progressBar.setVisibility(v);
	}

}
