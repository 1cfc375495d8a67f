/*
 * Chat-style consult bubble that inflates consult_view into itself and binds an avatar, a title, a
 * text view and the bubble container. Outside the layout editor, tapping the avatar opens
 * ConsultActivity, and the title stays hidden until a setTitle call shows it. The accessors use
 * the bound children without null checks, so they need init to have run outside edit mode.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syviza.os.UIHelper;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.ui.common.ConsultActivity;

public class ConsultView extends LinearLayout {

	View view = null;

	/**
	 * Layout that init inflates; the constructors call init, so this runs during construction.
	 */
	public int getLayoutRes() {
		return R.layout.consult_view;
	}

	ImageView avatar;
	TextView titleTv;
	TextView textTv;
	LinearLayout bubbleLayout;
	Context mContext;

	public ConsultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ConsultView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public void init() {
		LayoutInflater inflator = LayoutInflater.from(mContext);
		view = inflator.inflate(getLayoutRes(), this);
		// In the layout editor the children are not bound, so every child field stays null there.
		if (!isInEditMode()) {
			textTv = (TextView) view.findViewById(R.id.text);
			titleTv = (TextView) view.findViewById(R.id.title);
			avatar = (ImageView) view.findViewById(R.id.avatar);
			bubbleLayout = (LinearLayout) view.findViewById(R.id.bubble);
			// Runs before the title is hidden below, so the bold style is already in place once
			// setTitle shows it.
			setBoldTitle(true);

			UserData.get().getGender();
			OnClickListener listener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 在线咨询
					Intent it = new Intent(mContext, ConsultActivity.class);
					mContext.startActivity(it);
				}
			};
			// setAvatarOnClickListener can replace this default handler.
			avatar.setOnClickListener(listener);
			titleTv.setVisibility(View.GONE);
		}
	}

	public ImageView getAvatar() {
		return avatar;
	}

	public void setAvatar(ImageView avatar) {
		this.avatar = avatar;
	}

	public void setAvatarOnClickListener(OnClickListener l) {
		avatar.setOnClickListener(l);
	}

	public String getTitle() {
		return titleTv.getText().toString();
	}

	public TextView getTitleTv() {
		return titleTv;
	}

	/**
	 * Both setTitle overloads make the title visible again after init hid it.
	 */
	public void setTitle(int resId) {
		titleTv.setText(resId);
		setTitleVisibility(View.VISIBLE);
	}

	public void setTitle(String title) {
		titleTv.setText(title);
		setTitleVisibility(View.VISIBLE);

	}

	public void setTitleVisibility(int visibility) {
		titleTv.setVisibility(visibility);
	}

	public void setBoldTitle(boolean isBold) {
		UIHelper.setFakeBoldText(titleTv, isBold);
	}

	public String getText() {
		return textTv.getText().toString();
	}

	public TextView getTextTv() {
		return textTv;
	}

	public void setText(int resId) {
		textTv.setText(resId);
	}

	public void setTextVisibility(int visibility) {
		textTv.setVisibility(visibility);
	}

	public void setText(String text) {
		textTv.setText(text);
	}

	public Drawable getAvatarDrawable() {
		return avatar.getDrawable();
	}

	/**
	 * Returns the avatar's drawing cache; getAvatarDrawable returns the drawable itself.
	 */
	public Bitmap getAvatarBitmap() {
		return avatar.getDrawingCache();
	}

	public void setAvatarResource(int resId) {
		avatar.setImageResource(resId);
	}

	public LinearLayout getBubble() {
		return bubbleLayout;
	}

	public void setBubbleBackgroundResource(int resId) {
		bubbleLayout.setBackgroundResource(resId);
	}

	/**
	 * Takes a color value, unlike AbsViewItem.setBackgroundColor, which takes a color resource id.
	 */
	public void setBubbleBackgroundColor(int color) {
		bubbleLayout.setBackgroundColor(color);
	}

}
