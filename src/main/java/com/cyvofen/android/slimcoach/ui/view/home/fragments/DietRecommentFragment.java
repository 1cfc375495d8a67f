/*
 * Shows the day's recommended food schemes and a record button that saves or cancels the record
 * for that date. newInstance stores the date in a static field, so every instance reads the last
 * date set, and saveState and restoreState carry it. On resume the fragment asks SchemeManager to
 * load schemes locally. Results, saves and deletions come back as EventBus events, handled on the
 * main thread between onCreate and onDestroy, and each one refreshes the record button from
 * HomeFragment2's state. An event that is not enabled but finished asks the host activity to show
 * login if needed.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.event.DeleteSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeFoodSchemeEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.DietSchemeActivity;
import com.cyvofen.android.slimcoach.ui.widget.ListViewForScrollView;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import de.greenrobot.event.EventBus;

import api.SchemeManager;

import adapter.FoodSchemeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DietRecommentFragment extends FragBase implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static String date;
	private TextView recordButton;
	private FoodSchemeAdapter schemeAdapter;
	private List<HomeFoodScheme> schemes;

	/**
	 * The date is not put into the fragment's arguments; it lives only in the static field until
	 * saveState copies it.
	 */
	public static DietRecommentFragment newInstance(String date) {
		DietRecommentFragment fragment = new DietRecommentFragment();
		DietRecommentFragment.date = date;
		return fragment;
	}

	@Override
	protected void saveState(Bundle values) {
		values.putString("date", date);
	}

	@Override
	protected void restoreState(Bundle values) {
		date = values.getString("date");
	}

	// ============================事件处理============================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration spans onCreate to onDestroy, but the handlers use recordButton and schemes,
		// which are only set in onViewCreated.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A successful save that returns a record refreshes the button and shows a success toast. An
	 * enabled event without a record changes nothing.
	 */
	public void onEventMainThread(HomeSchemeDataEvent event) {
		if (event.isEnabled()) {
			if (event.getSchemeRecord() != null) {
				updateRecordButton();
				ToastUtil.showToast(getResources().getString(
						R.string.str_common_save_success));
			}
		} else if (event.isFinished()) {
			((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
		}
	}

	public void onEventMainThread(DeleteSchemeDataEvent event) {
		if (event.isEnabled()) {
			updateRecordButton();
			ToastUtil.showToast(getResources().getString(
					R.string.str_common_cancel_success));
		} else if (event.isFinished()) {
			((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
		}
	}

	/**
	 * HomeFragment2's scheme value is refreshed before hasScheme is read. When a record exists,
	 * the button turns solid green with the has_record text, which onClick compares against to
	 * choose delete. Otherwise it gets the outlined style, and its text follows
	 * getDateRecordStatus: 0 gives str_common_record, 1 str_common_before_record, 3
	 * str_common_plan_record, and any other value str_common_before_record_enable.
	 */
	private void updateRecordButton() {
		HomeFragment2.setSchemeValue(false);
		if (HomeFragment2.hasScheme(false)) {
			recordButton.setText(getResources().getString(
					R.string.str_common_has_record));
			recordButton.setBackgroundResource(R.drawable.sl_btn_green);
			recordButton.setTextColor(getResources().getColor(R.color.white));
		} else {
			recordButton.setBackgroundResource(R.drawable.sl_btn_white_stroke_green);
			recordButton.setTextColor(getResources().getColorStateList(R.color.sl_green_cwhite_pwhite_dbtnd));
			switch (HomeFragment2.getDateRecordStatus()) {
			case 0:
				recordButton.setText(R.string.str_common_record);
				break;
			case 1:
				recordButton.setText(R.string.str_common_before_record);
				break;
			case 3:
				recordButton.setText(R.string.str_common_plan_record);
				break;
			default:
				recordButton
						.setText(R.string.str_common_before_record_enable);
				break;
			}
		}
	}

	/**
	 * Only events for index 0, the index this fragment requests in onResume, are used. The list is
	 * refilled in place rather than replaced before the adapter is notified.
	 */
	public void onEventMainThread(HomeFoodSchemeEvent event) {
		if (event.getIndex() == 0) {
			if (event.isEnabled()) {
				schemes.clear();
				schemes.addAll(event.getSchemes());
				schemeAdapter.notifyDataSetChanged();
				updateRecordButton();
			} else if (event.isFinished()) {
				((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
			}
		}
	}

	// ============================事件处理============================

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.fragment_diet_recommend, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FrameLayout beforeDiet = (FrameLayout) view
				.findViewById(R.id.fly_before_diet);
		ListViewForScrollView contentView = (ListViewForScrollView) view
				.findViewById(R.id.lv_content);
		recordButton = (TextView) view.findViewById(R.id.tv_record);

		schemes = new ArrayList<HomeFoodScheme>();
		schemeAdapter = new FoodSchemeAdapter(getActivity(), schemes);
		contentView.setAdapter(schemeAdapter);
		recordButton.setOnClickListener(this);
		contentView.setOnItemClickListener(this);

		// Status 0 or 3 shows the scheme list. Status 1 shows the fly_before_diet panel instead.
		// Any other status shows that panel and also disables the record button.
		switch (HomeFragment2.getDateRecordStatus()) {
		case 0:
		case 3:
			contentView.setVisibility(View.VISIBLE);
			beforeDiet.setVisibility(View.GONE);
			recordButton.setEnabled(true);
			break;
		case 1:
			contentView.setVisibility(View.GONE);
			beforeDiet.setVisibility(View.VISIBLE);
			recordButton.setEnabled(true);
			break;
		default:
			contentView.setVisibility(View.GONE);
			beforeDiet.setVisibility(View.VISIBLE);
			recordButton.setEnabled(false);
			break;
		}
		updateRecordButton();
	}

	@Override
	public void onResume() {
		super.onResume();

		// All work is skipped while the fragment is hidden. The analytics event tags the page as
		// opened for today or for an earlier date. Schemes are then requested at a meal level
		// derived from the user's daily intake at their most recent weight, and they arrive
		// through the HomeFoodSchemeEvent handler.
		if (!isHidden()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("from", TimeUtils.isTodayDate(date) ? "today" : "ago");
			MobclickAgent
					.onEvent(
							getActivity(),
							"pg_meal_sug",
							map);

			// 加载饮食方案
			int dailyIntake = FormulaUtils.getDailyIntakeForUser(
					AppRoot.getUser(), HomeFragment2.getRecentWeight());
			SchemeManager.getInstance().loadFoodSchemesLocal(0, FormulaUtils.getMealLevel(dailyIntake),
					0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped scheme is passed to DietSchemeActivity under the "value" extra.
		HomeFoodScheme scheme = (HomeFoodScheme) parent.getAdapter().getItem(position);
		Intent intent = new Intent();
		intent.putExtra("value", scheme);
		intent.setClass(getActivity(), DietSchemeActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_record:
			// The action is chosen from the button's current text. The has_record text deletes
			// this date's record. Any other text uploads one with HomeFragment2's recommended
			// value and the date converted to seconds.
			String text = ((TextView) v).getText().toString();
			if (text.equals(getResources().getString(
					R.string.str_common_has_record))) {
				SchemeManager.getInstance().deleteRecord(6, date);
			} else {
				SchemeManager.getInstance().uploadRecord(
						0,
						6,
						2,
						HomeFragment2.getRecommendValue(false),
						TimeUtils.getDateTimeSeconds(date));
			}
			break;
		default:
			break;
		}
	}
}
