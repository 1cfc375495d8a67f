/*
 * A RelativeLayout that inflates a text-and-image layout into itself and behaves as a checkable
 * item. The image starts hidden, and setChecked switches the text colour and image visibility
 * together while recording the state that isChecked returns.
 */
package com.cyvofen.android.slimcoach.view;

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
 * TextImageView控件
 * 
 */
public class TextImageView extends RelativeLayout {

	private TextView mTv;
	private ImageView mIv;
	private View view;
	/**
	 * Starts false to match the image that init hides; only setChecked changes it.
	 */
	private boolean isCheck = false;
	private Context context;
	public TextImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
		// Index 0 of TextImageCk is read as a string resource id, and the breakfast string is used
		// when the attribute is absent. The other constructors keep the layout's own text.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TextImageCk);
		// 从xml属性文件中获取属性@string Id
		int text = a.getResourceId(0,
				R.string.breakfast);
		a.recycle();
		mTv.setText(text);
	}

	public TextImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TextImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	void init() {
		// With this as root the children attach directly to this layout, so view is this layout
		// itself.
		view = LayoutInflater.from(getContext()).inflate(
				R.layout.text_img_ck, this);
		mTv = (TextView) view.findViewById(R.id.name);
		mIv = (ImageView) view.findViewById(R.id.img);
		mIv.setVisibility(View.GONE);
		mTv.setTextSize(17);
		mTv.setSingleLine(true);
	}

	/**
	 * Checked means white text with the image visible; unchecked means the recipe_title_uncheck
	 * colour with the image gone.
	 */
	public void setChecked(boolean bo) {
		if (bo) {
			mTv.setTextColor(context.getResources().getColor(R.color.white));
			mIv.setVisibility(View.VISIBLE);
		} else {
			mTv.setTextColor(context.getResources().getColor(R.color.recipe_title_uncheck));
			mIv.setVisibility(View.GONE);
		}
		isCheck = bo;
	}

	public boolean isChecked() {
		return isCheck;
	}
}
