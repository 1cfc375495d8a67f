/*
 * Collects a help request (order, mobile number and problem detail) and sends it through
 * ServiceApi.submitFeedback. The outcome comes back in onEventMainThread. When the caller passes
 * order titles, the order field takes no typing. Tapping it opens a popup wheel of those titles.
 * Confirming copies the wheel position into selectedIndex, which then chooses the order id to
 * submit. Without titles the typed order text is sent as is.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.graphics.drawable.PaintDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.UserFeedbackEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.WheelDialog;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.ServiceApi;

import listener.EmptyActionBarListener;

import adapter.WheelArrayAdapter;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;

/**
 * Description:遇到问题提交给客服
 */
public class ServiceRecordHelpActivity extends BaseFragmentActivity implements
	View.OnClickListener {

	private EditText orderEdit;
	private EditText mobileEdit;
	private EditText detailEdit;
	private TextView commitButton;
	private ActionBar actionBar;
	private PopupWindow popupWindow;
	private WheelDialog wheelDialog;
	/**
	 * Parallel to orderIds: titles[i] is shown for the record whose id is orderIds[i].
	 */
	private String[] titles;
	private String[] orderIds;
	/**
	 * Index of the confirmed title; 0 until the user confirms a choice.
	 */
	private int selectedIndex;
	private int pendingIndex;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_service_record_help);

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		orderEdit = (EditText) findViewById(R.id.et_order);
		mobileEdit = (EditText) findViewById(R.id.et_mobile);
		detailEdit = (EditText) findViewById(R.id.et_detail);
		commitButton = (TextView) findViewById(R.id.btn_commit);
		orderEdit.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// Each extra is read only when present, so a missing array leaves that field unset.
		if(this.getIntent().getStringArrayExtra("title") != null){
			titles = this.getIntent().getStringArrayExtra("title");
		}
		if(this.getIntent().getStringArrayExtra("orderId") != null){
			orderIds = this.getIntent().getStringArrayExtra("orderId");
		}
		// With at least one title, the order field becomes a picker: TYPE_NULL blocks the soft
		// keyboard, and the wheel popup is built.
		if(titles.length > 0){
			orderEdit.setInputType(InputType.TYPE_NULL);
			popupWindow = new PopupWindow(ViewUtil2.getScreenWidth(appContext),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new PaintDrawable());
			// A tap outside closes the picker the same way Cancel does.
			popupWindow.setOutsideTouchable(true);
			checkAutoLogin();
		}
		actionBar.setActionBarListener(new ActionBar.ActionBarListener() {

			@Override
			public void onRightTextClick() {
			}

			@Override
			public void onRightBtnClick() {
			}

			@Override
			public void onLeftTextClick() {
			}

			@Override
			public void onLeftBtnClick() {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void checkAutoLogin() {
		wheelDialog = new WheelDialog(1);
		wheelDialog.actionBar.setActionBarListener(new EmptyActionBarListener(){
			@Override
			public void onLeftTextClick() {
				popupWindow.dismiss();
			}

			@Override
			public void onRightTextClick() {
				popupWindow.dismiss();
				// Confirm commits the wheel position. Cancel only closes the popup, so
				// selectedIndex and the field keep their last confirmed values.
				selectedIndex = pendingIndex;
				orderEdit.setText(titles[selectedIndex]);
			}
		});
		// The left and right buttons are labelled cancel and confirm, matching the left and right
		// handlers set above.
		wheelDialog.leftButton.setText(getResources().getString(R.string.btn_cancel));
		wheelDialog.rightButton.setText(getResources().getString(R.string.btn_confirm));
		wheelDialog.centerWheel.setVisibleItems(5);
		WheelArrayAdapter<String> adapter = new WheelArrayAdapter<String>(appContext, titles);
		wheelDialog.centerWheel.setVisibleItems(5);
		wheelDialog.centerWheel.setViewAdapter(adapter);
		// While the wheel scrolls, outside touches cannot close the popup, so a drag that ends
		// outside it does not dismiss the picker mid-scroll; this is turned back on when scrolling
		// stops.
		wheelDialog.centerWheel.addScrollingListener(new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {
				popupWindow.setOutsideTouchable(false);
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				popupWindow.setOutsideTouchable(true);
			}
		});
		// pendingIndex follows the wheel; selectedIndex takes it on confirm and later picks the
		// order id to submit.
		wheelDialog.centerWheel.addChangingListener(new OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				pendingIndex = newValue;
			}
		});
		// 默认选中第一项
		wheelDialog.centerWheel.setCurrentItem(selectedIndex);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.et_order:
				// The picker opens only when titles exist; otherwise the field behaves as normal
				// text input.
				if(titles.length > 0){
					showPopup(popupWindow,wheelDialog.rootView,false);
				}
				break;
			case R.id.btn_commit:
				String order  = orderEdit.getText().toString();
				String mobile  = mobileEdit.getText().toString();
				String detail = detailEdit.getText().toString();
				// Fields are checked in order: order, mobile, then detail. Only the first empty
				// one gets a toast. With records, the submitted order id comes from
				// orderIds[selectedIndex], not from the field text.
				if(TextUtils.isEmpty(order)){
					ToastUtil.showCenterToast(getString(R.string.service_record_help_input_order));
				} else if (TextUtils.isEmpty(mobile)){
					ToastUtil.showCenterToast(getString(R.string.service_record_help_input_mobile));
				} else if(TextUtils.isEmpty(detail)){
					ToastUtil.showCenterToast(getString(R.string.service_record_help_input_detail));
				} else {
					// 反馈给系统
					ServiceApi.getInstance().submitFeedback(mobile,
							titles.length > 0 ? orderIds[selectedIndex] : order,
							detail);
				}

				break;
		}
	}
	/**
	 * On success a toast is shown and the page closes. On failure the form keeps its text for
	 * another try, and an expired login also prompts sign-in.
	 */
	public void onEventMainThread(UserFeedbackEvent event) {
		if (event.isSuccess()) {
			// 提交成功
			ToastUtil.showCenterToast(getString(R.string.service_record_help_commit_success));
			finish();
		} else {
			// 提交失败
			ToastUtil.showCenterToast(getString(R.string.service_record_help_commit_failed));
			if (event.isLoginExpired()) {
				showLoginIfNeeded();
			}
		}
	}
}
