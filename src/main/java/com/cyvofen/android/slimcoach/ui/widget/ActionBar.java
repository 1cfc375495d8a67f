/*
 * A custom title bar that reads its title, left and right texts, icon resources and show flags
 * from XML attributes, inflates its layout into itself and applies those values to five child
 * views. Clicks on the four side views reach onClick, which uses the clicked view's id to call one
 * of the ActionBarListener callbacks. Each setter updates both the stored field and the matching
 * child view, so the children must already have been looked up by the attribute-taking
 * constructors.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 
 * 自定义标题栏
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {
	/**
	 * Child views found by id in the inflated layout; they stay null in edit mode and when the
	 * one-argument constructor is used.
	 */
	public ImageView leftIcon;
	public TextView leftTextView;
	public TextView titleView;
	public ImageView rightIcon;
	public TextView rightTextView;
	private String title;
	/**
	 * Kept so the show setters can copy text and icons into a side each time it is made visible; a
	 * source of 0 means no icon.
	 */
	private String leftText, rightText;
	private boolean showLeftBtn, showLeftText, showRightBtn, showRightText;
	private int leftSrc, rightSrc;
	/**
	 * LayoutInflater attaches the layout to a non-null parent and returns that parent, so bar
	 * refers to this ActionBar itself.
	 */
	public RelativeLayout bar;
	
	public ActionBarListener listener;
	
	/**
	 * With no attribute set, initAttributes does not run, so no layout is inflated and every child
	 * field stays null.
	 */
	public ActionBar(Context context) {
        super(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Booleans default to false, so each side stays hidden unless XML sets its flag, and any
     * string that is not set stays null.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
    	// Read through each attribute's index constant: the support library's ActionBar styleable
    	// is merged into R.styleable.ActionBar ahead of this view's own attributes.
    	TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        title = array.getString(R.styleable.ActionBar_actionBar_title);
        showLeftBtn = array.getBoolean(R.styleable.ActionBar_actionBar_showLeftBtn, false);
        showLeftText = array.getBoolean(R.styleable.ActionBar_actionBar_showLeftText, false);
        showRightBtn = array.getBoolean(R.styleable.ActionBar_actionBar_showRightBtn, false);
        showRightText = array.getBoolean(R.styleable.ActionBar_actionBar_showRightText, false);
        leftText = array.getString(R.styleable.ActionBar_actionBar_leftText);
        leftSrc = array.getResourceId(R.styleable.ActionBar_actionBar_leftSrc, 0);
        rightText = array.getString(R.styleable.ActionBar_actionBar_rightText);
        rightSrc = array.getResourceId(R.styleable.ActionBar_actionBar_rightSrc, 0);
        array.recycle();
        bar = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.bar_action, this);
        // In the layout editor the children are not looked up or wired, so the preview shows the
        // layout as inflated.
        if (!isInEditMode()) {
        	leftTextView = (TextView) bar.findViewById(R.id.actionbar_btn_left);
            leftIcon = (ImageView) bar.findViewById(R.id.actionbar_ibtn_left);
            titleView = (TextView) bar.findViewById(R.id.actionbar_tv_title);
            rightTextView = (TextView) bar.findViewById(R.id.actionbar_btn_right);
            rightIcon = (ImageView) bar.findViewById(R.id.actionbar_ibtn_right);

            // These calls come after the children are found and after the texts and sources are
            // read, because showing a side copies those stored values into its view.
            setShowLeftText(showLeftText);
            setShowLeftBtn(showLeftBtn);
            titleView.setText(title);
            setShowRightText(showRightText);
            setShowRightBtn(showRightBtn);
            
            leftTextView.setOnClickListener(this);
            leftIcon.setOnClickListener(this);
            rightTextView.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_btn_left:
				if (listener != null) {
					listener.onLeftTextClick();
				}
				break;
			case R.id.actionbar_ibtn_left:
				if (listener != null) {
					listener.onLeftBtnClick();
				}
				break;
			case R.id.actionbar_btn_right:
				if (listener != null) {
					listener.onRightTextClick();
				}
				break;
			case R.id.actionbar_ibtn_right:
				if (listener != null) {
					listener.onRightBtnClick();
				}
				break;
		}
	}
	
	public String getLeftText() {
		return leftText;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
		leftTextView.setText(leftText);
	}

	public int getLeftSrc() {
		return leftSrc;
	}

	/**
	 * Only positive ids are applied; 0 updates the field but keeps the current image, and
	 * visibility does not change.
	 */
	public void setLeftSrc(int leftSrc) {
		this.leftSrc = leftSrc;
		if (leftSrc > 0) {
			leftIcon.setImageResource(leftSrc);
		}
	}

	public String getRightText() {
		return rightText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
		rightTextView.setText(this.rightText);
	}

	public int getRightSrc() {
		return rightSrc;
	}

	public void setRightSrc(int rightSrc) {
		this.rightSrc = rightSrc;
		if (this.rightSrc > 0) {
			rightIcon.setImageResource(this.rightSrc);
		}
	}

	public boolean isShowLeftBtn() {
		return showLeftBtn;
	}

	/**
	 * Hiding uses GONE, so the icon takes no room; showing re-applies leftSrc when it is positive.
	 */
	public void setShowLeftBtn(boolean showLeftBtn) {
		this.showLeftBtn = showLeftBtn;
		if (this.showLeftBtn) {
			leftIcon.setVisibility(View.VISIBLE);
			if (leftSrc > 0) {
				leftIcon.setImageResource(leftSrc);
			}
		} else {
			leftIcon.setVisibility(View.GONE);
		}
	}

	public boolean isShowLeftText() {
		return showLeftText;
	}
	
	public void setShowLeftText(boolean showLeftText) {
		this.showLeftText = showLeftText;
		if (this.showLeftText) {
			leftTextView.setVisibility(View.VISIBLE);
			leftTextView.setText(leftText);
		} else {
			leftTextView.setVisibility(View.GONE);
		}
	}

	public boolean isShowRightBtn() {
		return showRightBtn;
	}

	public void setShowRightBtn(boolean showRightBtn) {
		this.showRightBtn = showRightBtn;
		if (this.showRightBtn) {
			rightIcon.setVisibility(View.VISIBLE);
			if (rightSrc > 0) {
				rightIcon.setImageResource(rightSrc);
			}
		} else {
			rightIcon.setVisibility(View.GONE);
		}
	}

	public boolean isShowRightText() {
		return showRightText;
	}

	public void setShowRightText(boolean showRightText) {
		this.showRightText = showRightText;
		if (this.showRightText) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText(rightText);
		} else {
			rightTextView.setVisibility(View.GONE);
		}
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
		titleView.setText(this.title);
	}
	
	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}
	
	/**
	 * Returns bar, which is this view, instead of the top of the window hierarchy.
	 */
	@Override
	public RelativeLayout getRootView() {
		return bar;
	}
	
	public void setActionBarListener(ActionBarListener listener) {
		this.listener = listener;
	}
	
	public interface ActionBarListener {
		public void onLeftTextClick();
		public void onLeftBtnClick();
		public void onRightTextClick();
		public void onRightBtnClick();
	}
}
