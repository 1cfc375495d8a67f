/*
 * Builds an information page whose content depends on the "intent_extra_text" extra. For the
 * weight type it adds three titled notice items and an OK button that closes the page. For the
 * reset type it explains a plan reset, and the button asks for confirmation before opening
 * IntrActivity with reset extras. Any other value keeps the about title and the activity's own
 * click handler.
 */
package com.cyvofen.android.slimcoach.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.Constant;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.listener.OnConfirmListener;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.ui.plan.IntrActivity;
import com.cyvofen.android.slimcoach.view.TitleTextView;

public class InfoActivity extends ActivityBase {
	private static final String TAG = "AboutActivity";
	/** 界面标记icon **/
	ImageView mInfoIcon;
	String mFlag;
	LinearLayout mItemsLayout;
	Button mOk;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		init();
	}

	public void init() {
		super.initBase();
		mHeadText.setText(getText(R.string.about));
		mInfoIcon = (ImageView) findViewById(R.id.info_icon);
		mItemsLayout = (LinearLayout) findViewById(R.id.items_layout);
		mOk = (Button) findViewById(R.id.btn_ok);
		// The activity is the default listener; the weight and reset branches replace it.
		mOk.setOnClickListener(this);
		initData();
	}

	/** 解析数据用作不同界面填充 **/
	void initData() {
		// equals is called on the enum's string, so a missing (null) extra matches neither branch.
		mFlag = getIntent().getStringExtra("intent_extra_text");
		// 根据不同传递flag，初始化相应数据
		if (Constant.SlimType.weight.toString().equals(mFlag)) {
			initWeightInfo();
		} else if (Constant.SlimType.reset.toString().equals(mFlag)) {
			initResetPlan();
		}
	}

	/** 显示体重提醒数据 **/
	void initWeightInfo() {
		mHeadText.setText(getText(R.string.weight_notice));
		TitleTextView item1 = new TitleTextView(this);
		item1.setTitle(R.string.weight_notice_1_title);
		item1.setText(R.string.weight_notice_1_text);
		// Items 2 and 3 get a title only, with no body text.
		TitleTextView item2 = new TitleTextView(this);
		item2.setTitle(R.string.weight_notice_2_title);
		TitleTextView item3 = new TitleTextView(this);
		item3.setTitle(R.string.weight_notice_3_title);
		mItemsLayout.addView(item1);
		mItemsLayout.addView(item2);
		mItemsLayout.addView(item3);
		mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InfoActivity.this.finish();
			}
		});
	}
	
	
	/** 显示重设计划说明 **/
	void initResetPlan() {
		mHeadText.setText(getText(R.string.plan_reset));
		TitleTextView resetItem = new TitleTextView(this);
		resetItem.setTitle(R.string.reset_formulate_title);
		resetItem.setText(R.string.reset_formulate_message);
		mItemsLayout.addView(resetItem);
		mOk.setText(R.string.plan_reset);
		mOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showResetDlg();
			}
		});
	}
	
	/** 重设计划被阻止 **/
	void showResetDisable(){
		// The alert shows only this text and one dismiss button, with no listeners.
		String intr = getString(R.string.reset_disabled_text);
		String cancelText = getString(R.string.i_know);
		DialogManager.showAlertDlg(this, null, intr, null, cancelText, null, null);
	}
	
	/** 重设计划提示 **/
	void showResetDlg() {
		OnConfirmListener IConfirm = new OnConfirmListener() {
			
			@Override
			public void onConfirm(View v, int id, Object obj) {
				goToIntr();
			}
		};
		String comfirmText = getString(R.string.reset_formulate);
		String cancelText = getString(R.string.cancel);
		// The alert has no title or message; confirming calls goToIntr, and cancel has no
		// listener.
		DialogManager.showAlertDlg(this, null, null, comfirmText, cancelText, IConfirm, null);
	}
	
	/** 跳转至塑身设计说明 **/
	void goToIntr() {
		Intent intent = new Intent(this, IntrActivity.class);
		// Opens the plan screen with the reset flag and the current user id, then finishes so Back
		// doesn't return here.
		intent.putExtra("reset_plan", true);
		intent.putExtra("u_id", PrefConf.getUid());
		startActivity(intent);
		finish();
	}
	
	
}
