/*
 * Activity base for screens with a title bar: initBase finds the title text and back button, and a
 * back tap finishes the activity.
 */
package com.cyvofen.android.slimcoach.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

/**
 * 旧版界面的基类：标题栏（标题文字与返回按钮）
 */
public class ActivityBase extends Activity implements View.OnClickListener {

	protected TextView mHeadTv;
	protected TextView mHeadText;
	protected ImageButton mBack;

	/**
	 * 初始化标题栏，在 setContentView 之后调用
	 */
	protected void initBase() {
		// Needs setContentView first; setHeadText and invisibleBackBtn need this to have run.
		mHeadTv = (TextView) findViewById(R.id.head_text);
		mHeadText = mHeadTv;
		mBack = (ImageButton) findViewById(R.id.back);
		if (mBack != null) {
			mBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setHeadText(String text) {
		mHeadTv.setText(text);
	}

	public void setHeadText(int resId) {
		mHeadTv.setText(resId);
	}

	/**
	 * 子类在自己的 onClick 里先调用 super.onClick(v)：返回键关闭界面
	 */
	@Override
	public void onClick(View v) {
		// Matters only for views given this listener; the back button set up in initBase has its
		// own.
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	public void invisibleBackBtn() {
		mBack.setVisibility(View.INVISIBLE);
	}
}
