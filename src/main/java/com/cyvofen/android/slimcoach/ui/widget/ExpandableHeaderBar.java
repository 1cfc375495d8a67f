/*
 * Builds a header row from a layout holding a title, an optional body text, a checkbox and an
 * arrow button, configured from four styled attributes. Tapping the bar toggles the checkbox, and
 * each checked change goes to the RecordListListener together with the immediately flag. Tapping
 * the arrow calls the listener's arrow callback instead. setUnfold drives the checkbox from code,
 * and toggleUnfold raises immediately around its own changes so the listener can tell them apart
 * from user taps.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.AppStyleables;
import com.cyvofen.android.slimcoach.R;

public class ExpandableHeaderBar extends LinearLayout implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = ExpandableHeaderBar.class.getSimpleName();

	private TextView titleTv;
	private TextView bodyTv;
	private CheckBox checkBox;
	private ImageButton arrowButton;
	private Context context;
	/**
	 * Passed to the listener with every checked change; it is true only while toggleUnfold runs.
	 */
	private boolean immediately;
	/**
	 * Read from attribute index 2, default false. When false, the arrow and body stay hidden and
	 * setBodyTv ignores its text.
	 */
	private boolean showExtra;
	private RecordListListener listener;

	public ExpandableHeaderBar(Context context) {
		super(context);
	}

	public ExpandableHeaderBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public ExpandableHeaderBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleables.ExpandableHeaderBar);
		// Attributes are read by position: 0 is the title, 1 the body, 2 the showExtra flag and 3
		// the arrow background. The array is recycled before inflating.
		String title = a.getString(0);
		String body = a.getString(1);
		Drawable indicatorDrawable = a.getDrawable(3);
		showExtra = a.getBoolean(2, false);
		a.recycle();

		View root = LayoutInflater.from(context).inflate(
				R.layout.bar_expandable_header, this);

		// In the layout editor the children are never looked up, so the view fields stay null; the
		// null checks in isChecked and the setters cover that case.
		if (!isInEditMode()) {
			titleTv = (TextView)root.findViewById(R.id.tv_left);
			bodyTv = (TextView)root.findViewById(R.id.tv_right);
			arrowButton = (ImageButton)root.findViewById(R.id.ibtn_right);
			checkBox = (CheckBox)root.findViewById(R.id.ckb_left);

			if (!showExtra) {
				arrowButton.setVisibility(GONE);
				bodyTv.setVisibility(GONE);
			}

			if (indicatorDrawable != null) {
				arrowButton.setBackgroundDrawable(indicatorDrawable);
			}

			arrowButton.setOnClickListener(this);
			checkBox.setOnCheckedChangeListener(this);
			// The bar listens to its own clicks, and those reach the header case in onClick only
			// when the bar's id is header.
			setOnClickListener(this);

			setTitleTv(title);
			setBodyTv(body);

		}
	}

	public boolean isChecked() {
		return null == checkBox ? false : checkBox.isChecked();
	}

	public boolean isImmediately() {
		return immediately;
	}

	public void toggleUnfold() {
		// With immediately set, each onCheckedChanged caused by these calls passes true to the
		// listener; the flag is cleared afterwards.
		setImmediately(true);
		setUnfold(!isChecked());
		setUnfold(!isChecked());
		setImmediately(false);
	}

	public TextView getBodyTv() {
		return bodyTv;
	}

	public RecordListListener getListener() {
		return listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (listener != null) {
			listener.onCheckChanged(button, isImmediately());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_right:
			if (listener != null) {
				listener.onArrowClick(this);
			}
			break;
		case R.id.header:
			// Toggling fires onCheckedChanged, which forwards the change to the listener.
			checkBox.toggle();
			break;
		}
	}

	public void setBodyTv(CharSequence text) {
		if (null != bodyTv && showExtra) {
			bodyTv.setText(text);
		}
	}

	public void setExpandableBarListener(RecordListListener listener) {
		this.listener = listener;
	}

	public void setImmediately(boolean immediately) {
		this.immediately = immediately;
	}

	public void setTitleTv(String text) {
		if (null != titleTv) {
			titleTv.setText(text);
		}
	}

	public void setUnfold(boolean isUnfold) {
		if (null != checkBox) {
			checkBox.setChecked(isUnfold);
		}
	}
}
