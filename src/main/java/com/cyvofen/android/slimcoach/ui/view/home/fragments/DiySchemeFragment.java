/*
 * onCreateView builds the tip, list, add button, meal-type popup and delete dialog; onResume and
 * loadScheme then fill the schemes list that backs schemeAdapter with what
 * DietSchemeService.getAll returns. A tap in the popup grid or on a list row goes through
 * startDetailsActivity, which logs an analytics event and opens DiyDetailsActivity. Deletion takes
 * three steps that share selectedScheme: onItemLongClick stores it, the confirm dialog asks
 * DietSchemeService to delete it by createTime, and onEventMainThread removes it from the list
 * when a DeleteDiySchemeEvent reports success. The EventBus registration made in init is undone in
 * onDestroy.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DiyFoodScheme;
import com.cyvofen.android.slimcoach.event.DeleteDiySchemeEvent;
import com.cyvofen.android.slimcoach.core.manager.DietSchemeService;
import com.cyvofen.android.slimcoach.ui.adapter.DiySchemeAdapter;
import com.cyvofen.android.slimcoach.ui.adapter.MealTypeAdapter;
import com.cyvofen.android.slimcoach.ui.view.home.DiyDetailsActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.ui.widget.ActionBarClickListenerSwipBack;
import com.cyvofen.android.slimcoach.ui.widget.ConfirmDialog;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's own meal schemes from DietSchemeService. The add button opens a meal-type popup,
 * a tap opens a scheme, and a long press offers deletion. The list view and the popup grid share
 * one onItemClick handler, which tells them apart by parent id.
 */
public class DiySchemeFragment extends SchemeFragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	public static final String TAG2 = DiySchemeFragment.class.getSimpleName();
	private Button addButton;
	private MealTypeAdapter mealAdapter;
	private View dialogView;
	/**
	 * Owned here and handed to schemeAdapter once; refreshSchemes and the delete handler change it
	 * in place and then notify the adapter, rather than assigning a new list.
	 */
	private List<DiyFoodScheme> schemes;
	private DiySchemeAdapter schemeAdapter;

	/**
	 * 自定义食谱pop
	 */
	PopupWindow popupWindow;
	/**
	 * 弹窗
	 */
	ConfirmDialog deleteDialog;
	/**
	 * 选中自定义饭谱
	 */
	DiyFoodScheme selectedScheme;

	/**
	 * A schemePosition of -1 means the call came from the meal-type grid, so no scheme id is sent;
	 * any other value opens the scheme at that list position. Meal types 1 to 4 each choose one
	 * analytics event name, and any other type logs nothing but still starts the activity.
	 */
	private void startDetailsActivity(final int schemePosition, final int schemeType) {
		final Intent i = new Intent(context, DiyDetailsActivity.class);
		i.putExtra("scheme_type", schemeType);
		// The host is asked for the calorie value of the same meal type, so the details screen
		// gets the figure that matches schemeType.
		i.putExtra("detail_calories", host.getMealCalories(schemeType));
		if (schemePosition != -1) {
			// createTime serves as the scheme id here, the same value the delete dialog passes to
			// DietSchemeService.delete.
			i.putExtra("scheme_id", schemeAdapter.getScheme(schemePosition).getCreateTime());
			// 统计点击次数
			switch (schemeType) {
				case 1:
					MobclickAgent.onEvent(context, "clk_DiyAddBrkfst");
					break;
				case 2:
					MobclickAgent.onEvent(context, "clk_DiyAddLunch");
					break;
				case 3:
					MobclickAgent.onEvent(context, "clk_DiyAddExtra");
					break;
				case 4:
					MobclickAgent.onEvent(context, "clk_DiyAddDinner");
					break;
			}
		} else {
			// 统计点击次数
			switch (schemeType) {
				case 1:
					MobclickAgent.onEvent(context, "in_DiyBrkfst");
					break;
				case 2:
					MobclickAgent.onEvent(context, "in_DiyLunch");
					break;
				case 3:
					MobclickAgent.onEvent(context, "in_DiyExtra");
					break;
				case 4:
					MobclickAgent.onEvent(context, "in_DiyDinner");
					break;
			}
		}
		startActivity(i);
	}

	private void initAddButton(final View v) {
		addButton = (Button) v.findViewById(R.id.btn_add_diy_scheme);
		addButton.setOnClickListener(this);
	}

	/**
	 * Only the stored scheme is deleted here; the in-memory list changes later, in
	 * onEventMainThread, after a successful DeleteDiySchemeEvent.
	 */
	private void deleteScheme( Long schemeId ) {
		DietSchemeService.getInstance().delete(schemeId);
	}

	private void initTipView(final View v) {
		TextView tv = (TextView) v.findViewById(R.id.tv_tip);
		tv.setText(R.string.scheme_tip_2);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_scheme_tip_heart, 0, R.drawable.ic_scheme_tip_heart, 0);

		// INVISIBLE rather than GONE keeps the prediction view's space in the layout.
		v.findViewById(R.id.tv_tip_predict).setVisibility(View.INVISIBLE);
	}

	private void initListView( final View v ) {
		final View view = v.findViewById(R.id.llyt_content);
		final TextView emptyView = (TextView) view.findViewById(R.id.empty);
		emptyView.setText(R.string.scheme_diy_empty);
		final ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setEmptyView(emptyView);

		schemes = new ArrayList<>();
		// hostInt and hostList come from SchemeFragment; updateCalorieTexts later pushes a newer
		// hostList into this same adapter.
		schemeAdapter = new DiySchemeAdapter(context, schemes, hostInt, hostList);
		lv.setAdapter(schemeAdapter);

		lv.setOnItemClickListener(this);
		lv.setOnItemLongClickListener(this);
	}

	/**
	 * 隐藏添加框
	 */
	private boolean hidePopup() {
		// Stays false when the popup was never created or is already closed, so callers can tell
		// whether a dismiss actually happened.
		boolean popupHidded = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupHidded = true;
		}
		return popupHidded;
	}

	/**
	 * 初始化删除提示对话框
	 */
	private void initDeleteDialog() {
		deleteDialog = new ConfirmDialog(getActivity());
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.setMessage(R.string.scheme_diy_delete_content);
		deleteDialog.setConfirmText(resources.getString(R.string.btn_delete));
		deleteDialog.setOnConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			
			@Override
			public void onClick(boolean isConfirm) {
				// selectedScheme was set by the long press that opened this dialog; a cancel, or a
				// null selection, leaves storage untouched.
				if(isConfirm && selectedScheme != null) {
					deleteScheme(selectedScheme.getCreateTime());
				}
			}
		});
	}

	/**
	 * 显示要删除数据的弹窗
	 */
	private void showDeleteDialog() {
		deleteDialog.show();
	}

	/**
	 * 初始化pop
	 */
	public void initPopupWindow() {
		// Spans the full screen width and wraps its content height; showPopupWindow anchors it at
		// the bottom of the activity's root view.
		popupWindow = new PopupWindow(ViewUtils.getScreenWidth(AppRoot.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		popupWindow.setOutsideTouchable(true);
		// Being focusable and outside-touchable lets a tap outside close the popup, and that close
		// goes through the dismiss listener below.
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setWindowAlpha(1.0f);
			}
		});
		initDialogView();
	}

	/**
	 * 目前不做任何处理
	 */
	public void setWindowAlpha(final float alpha) {
	}

	/**
	 * 初始化对话框视图
	 */
	public void initDialogView() {
		dialogView = View.inflate(AppRoot.getContext(), R.layout.dialog_gridview_meal_type, null);
		ActionBar bar = ((ActionBar) dialogView.findViewById(R.id.actionbar));
		bar.setShowRightText(false);
		bar.setActionBarListener(new ActionBarClickListenerSwipBack() {

			@Override
			public void onClickBackButton(View v) {
				hidePopup();
			}
		});
		((TextView) dialogView.findViewById(R.id.actionbar_btn_left)).setText(R.string.actionbar_cancel);
		((TextView) dialogView.findViewById(R.id.actionbar_tv_title)).setText(R.string.food_record_meal);
		GridView gv = (GridView) dialogView.findViewById(R.id.gv_content);
		mealAdapter = new MealTypeAdapter(AppRoot.getContext());
		gv.setAdapter(mealAdapter);
		// A grid tap reaches onItemClick with the scheme position left at -1, so
		// startDetailsActivity treats it as a new scheme of the tapped meal type.
		gv.setOnItemClickListener(this);
	}
	
	@Override
	protected void init() {
		super.init();
		// This registration is what lets onEventMainThread receive DeleteDiySchemeEvent; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
	}
	
	protected void onShowEmpty() {
		loadingView.setStatus(LoadingView.STATUS_LOADING);
	}

	/**
	 * 显示pop对话框
	 */
	public void showPopupWindow() {
		if (popupWindow != null) {
			// The content view is attached on each show, because initPopupWindow only creates the
			// window and inflates dialogView.
			popupWindow.setContentView(dialogView);
			popupWindow.showAtLocation(ViewUtils.getRootView(getActivity()), Gravity.BOTTOM, 0, 0);
			setWindowAlpha(0.7f);
		}
	}

	@Override
	public boolean isCustomScheme() {
		// Returns true only when an open popup was just dismissed, so the caller learns whether a
		// popup was showing.
		return hidePopup();
	}

	@Override
	protected void updateCalorieTexts() {
		schemeAdapter.setCalorieData(hostList);
		schemeAdapter.notifyDataSetChanged();
	}

	@Override
	protected void loadScheme() {
		refreshSchemes();
	}

	// 从数据库本地获取自定义食谱数据并刷新
	public void refreshSchemes() {
		// 获取所有自定义食谱
		schemes.clear();
		// Each refresh replaces the whole list with the service's current contents; nothing is
		// merged with what was shown before.
		schemes.addAll(DietSchemeService.getInstance().getAll());
		schemeAdapter.notifyDataSetChanged();
		
		// An empty list shows the scheme_add label and any other count shows scheme_continue_add;
		// the delete handler repeats this rule.
		if (schemes.size() == 0) {
			addButton.setText(getResources().getString(R.string.scheme_add));
		} else {
			addButton.setText(getResources().getString(R.string.scheme_continue_add));
		}
	}

	@Override
	public void onClick( final View v ) {
		// 统计打点
		MobclickAgent.onEvent(context, "clk_DiyAdd");
		showPopupWindow();
	}

	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
		final View v = inflater.inflate(R.layout.fragment_scheme_diy, null, false);

		initTipView(v);

		initListView(v);

		initAddButton(v);

		initPopupWindow();

		initDeleteDialog();

		return v;
	}

	@Override
	public void onDestroy () {
		EventBus.getDefault().unregister(this);
		// Dismissed and cleared so that the dialog does not stay attached to the activity after
		// this fragment is destroyed.
		if(deleteDialog != null) {
			deleteDialog.dismiss();
			deleteDialog = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 删除自定义饭谱
	 * 
	 * @param event
	 */
	public void onEventMainThread(DeleteDiySchemeEvent event) {
		if (event.isSuccess()) {
			// 删除成功
			if(selectedScheme != null) {
				// remove matches by equals, so nothing changes if the selected scheme is no longer
				// in the list; the button label below is updated either way.
				schemes.remove(selectedScheme);
				schemeAdapter.notifyDataSetChanged();
			}
			if (schemes.size() == 0) {
				addButton.setText(getResources().getString(R.string.scheme_add));
			} else {
				addButton.setText(getResources().getString(R.string.scheme_continue_add));
			}
		} else if (event.isFailure()) {
			// 删除失败
		}
	}

	@Override
	public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		int schemeType = -1;
		int schemePosition = -1;
		// List taps open an existing scheme and record its position; grid taps carry only a meal
		// type taken from mealAdapter. A parent that matches neither id leaves both values at -1.
		switch (parent.getId()) {
			case R.id.listview:
				schemeType = schemeAdapter.getScheme(position).getMeal();
				schemePosition = position;
				break;
			case R.id.gv_content:
				schemeType = (int) mealAdapter.getItem(position);
				break;
		}
		startDetailsActivity(schemePosition, schemeType);
	}

	@Override
	public boolean onItemLongClick( final AdapterView<?> parent, final View view, final int position, final long id ) {
		// 获取点击的项
		selectedScheme = (DiyFoodScheme) parent.getAdapter().getItem(position);
		if (selectedScheme != null) {
			// 显示要删除数据的弹窗
			showDeleteDialog();
			return true;
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume keeps the list in step with storage whenever the fragment comes
		// back to the foreground.
		refreshSchemes();
	}

	@Override
	public void onStop () {
		// Closes the popup when the fragment stops, so that it does not stay showing over a screen
		// that is no longer visible.
		hidePopup();
		super.onStop();
	}
}
