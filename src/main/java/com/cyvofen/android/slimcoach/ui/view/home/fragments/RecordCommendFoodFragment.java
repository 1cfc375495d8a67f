/*
 * Shows suggested food schemes for one date, with a single button that records or cancels
 * following the plan for that date. onResume asks SchemeManager to load schemes locally, at a
 * calorie level derived from the user's target calorie and recent weight. The answer arrives as
 * HomeFoodSchemeEvent and refills the list the adapter already wraps. refreshButton sets the
 * button's text from HomeFragment3's state, and onClick reads that text back to choose between
 * delete and upload. Their results arrive as HomeSchemeDataEvent and DeleteSchemeDataEvent, which
 * are received from onCreate until onDestroy.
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
import com.cyvofen.android.slimcoach.util.CalorieUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.SchemeManager;

import adapter.FoodSchemeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordCommendFoodFragment extends FragBase implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String date;
    private List<HomeFoodScheme> schemes;
    private TextView recordButton;
    /**
     * Zero unless the fragment is built through newInstanceWithCalorie; it is passed unchanged to
     * the upload.
     */
    private int calorie;
    /**
     * Wraps the schemes list, so that list must be changed in place, not replaced.
     */
    private FoodSchemeAdapter schemeAdapter;

    public static RecordCommendFoodFragment newInstance(String date) {
        RecordCommendFoodFragment fragment = new RecordCommendFoodFragment();
        Bundle bundle = new Bundle();
        // Arguments use the "dateStr" key, while saved state uses "date".
        bundle.putString("dateStr", date);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static RecordCommendFoodFragment newInstanceWithCalorie(String date, int calorie) {
        RecordCommendFoodFragment fragment = new RecordCommendFoodFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dateStr", date);
        bundle.putInt("calorie", calorie);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onSaveState(Bundle state) {
        state.putString("date", date);
    }

    @Override
    protected void onRestoreState(Bundle state) {
        // onCreateView overwrites this from the arguments whenever they exist.
        date = state.getString("date");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips analytics and loading while the fragment is hidden.
        if (!isHidden()) {
            Map<String, String> map = new HashMap<>();
            map.put("from", TimeUtils.isTodayDate(date) ? "today" : "ago");
            MobclickAgent.onEvent(getActivity(), "pg_meal_sug", map);
            // The calorie level comes from the current target, not from the calorie argument.
            int cal = CalorieUtil.getTargetCalorie(AppRoot.getUser(), HomeFragment3.getRecentWeight());
            SchemeManager.getInstance().loadFoodSchemesLocal(0, CalorieUtil.getCalorieLevel(cal), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ViewUtil2.inflateView(R.layout.fragment_record_commend_food);
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("dateStr");
            // getInt returns 0 when the key is absent, as with newInstance.
            calorie = bundle.getInt("calorie");
        }
        FrameLayout beforeDiet = (FrameLayout) view.findViewById(R.id.fly_before_diet);
        ListViewForScrollView listView = (ListViewForScrollView) view.findViewById(R.id.lv_content);
        recordButton = (TextView) view.findViewById(R.id.tv_record);
        schemes = new ArrayList<>();
        schemeAdapter = new FoodSchemeAdapter(getActivity(), schemes);
        listView.setAdapter(schemeAdapter);
        recordButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Status 0 or 3 shows the list with the button on; status 1 shows the placeholder with the
        // button on; any other value shows the placeholder and disables the button.
        switch (HomeFragment3.getDateRecordStatus()) {
            case 0:
            case 3:
                listView.setVisibility(View.VISIBLE);
                beforeDiet.setVisibility(View.GONE);
                recordButton.setEnabled(true);
                break;
            case 1:
                listView.setVisibility(View.GONE);
                beforeDiet.setVisibility(View.VISIBLE);
                recordButton.setEnabled(true);
                break;
            default:
                listView.setVisibility(View.GONE);
                beforeDiet.setVisibility(View.VISIBLE);
                recordButton.setEnabled(false);
                break;
        }
        // Runs after the list and status setup, so the button text matches the current state on
        // first show.
        refreshButton();
        return view;
    }

    private void refreshButton() {
        HomeFragment3.setSchemeValue(false);
        // When a scheme is already recorded, the button shows the has-record text in solid green;
        // that exact text is what onClick checks to choose deletion.
        if (HomeFragment3.hasScheme(false)) {
            recordButton.setText(getResources().getString(R.string.str_common_has_record1));
            recordButton.setBackgroundResource(R.drawable.sl_btn_green);
            recordButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            recordButton.setBackgroundResource(R.drawable.sl_btn_white_stroke_green);
            recordButton.setTextColor(getResources().getColorStateList(R.color.sl_green_cwhite_pwhite_dbtnd));
            int status = HomeFragment3.getDateRecordStatus();
            // Status values match the switch in onCreateView, with the same default for unknown
            // values.
            switch (status) {
                case 0:
                    recordButton.setText(R.string.str_common_record_food);
                    break;
                case 1:
                    recordButton.setText(R.string.str_common_before_record);
                    break;
                case 3:
                    recordButton.setText(R.string.str_common_plan_record);
                    break;
                default:
                    recordButton.setText(R.string.str_common_before_record_enable);
                    break;
            }
        }
    }


    /**
     * Only a success carrying data refreshes the button; a finished request without success shows
     * a network error.
     */
    public void onEventMainThread(HomeSchemeDataEvent event) {
        if (event.isEnabled()) {
            if (event.getData() != null) {
                refreshButton();
                ToastUtil.show(getResources().getString(R.string.str_common_save_success));
            }
        } else if (event.isFinished()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    public void onEventMainThread(DeleteSchemeDataEvent event) {
        if (event.isEnabled()) {
            refreshButton();
            ToastUtil.show(getResources().getString(R.string.str_common_cancel_success));
        } else if (event.isFinished()) {
            ToastUtil.show(R.string.network_error);
        }
    }

    public void onEventMainThread(HomeFoodSchemeEvent event2) {
        // Other types are ignored; the load in onResume passes 0 as its first argument.
        if (event2.getType() == 0) {
            if (event2.isEnabled()) {
                // Cleared and refilled in place because the adapter holds this same list object.
                schemes.clear();
                schemes.addAll(event2.getData());
                schemeAdapter.notifyDataSetChanged();
                refreshButton();
            } else if (event2.isFinished()) {
                ToastUtil.show(R.string.network_error);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // The visible text acts as the toggle state, so it must stay in step with
                // refreshButton.
                String opType = ((TextView) v).getText().toString();
                if (opType.equals(getResources().getString(R.string.str_common_has_record1))) {
                    //删除此单条
                    SchemeManager.getInstance().deleteRecord(6, date);
                } else {
                    SchemeManager.getInstance().uploadRecord(0, 6, 2, calorie, TimeUtils.parseDate(date));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The scheme is passed whole as the "value" extra, so HomeFoodScheme must be Serializable
        // or Parcelable for putExtra to accept it.
        HomeFoodScheme homeFoodScheme = (HomeFoodScheme) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        intent.putExtra("value", homeFoodScheme);
        intent.setClass(getActivity(), DietSchemeActivity.class);
        startActivity(intent);
    }
}
