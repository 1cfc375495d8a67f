/*
 * Shows one day's sport plan card and its record button. onViewCreated reads date and calorie from
 * the arguments and lays out the views from calorie and HomeFragment3.getDateRecordStatus. It then
 * asks SchemeManager for the sport scheme. Results come back on the main thread through the
 * onEventMainThread handlers, which are registered in onCreate and unregistered in onDestroy. The
 * record button's current label decides whether a click uploads or deletes a record. The period
 * checkbox stores its state in AppPrefs and opens a dialog.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.HomeSportScheme;
import com.cyvofen.android.slimcoach.event.DeleteSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeSchemeDataEvent;
import com.cyvofen.android.slimcoach.event.HomeSportSchemeEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportSchemeActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import api.SchemeManager;
import listener.TouchListener;
import app.prefs.AppPrefs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 运动瘦身方案
 */
public class SportRecommendFragment extends FragBase implements View.OnClickListener {

    private LinearLayout sportLayout;
    private TextView titleView;
    private TextView descView;
    /**
     * Stays null until a HomeSportSchemeEvent arrives. Until then, clicks on the card, the upload
     * path and the open-period dialog's onUp do nothing.
     */
    private HomeSportScheme scheme;
    private TextView sportNoView;
    private TextView recordView;
    private FrameLayout beforeSportLayout;
    private RelativeLayout auntLayout;
    private CheckBox auntCheckBox;
    /**
     * Sent with deleteRecord and uploadRecord, and used by onResume to log whether the page shows
     * today or an earlier day.
     */
    private String date;
    /**
     * 0 means no sport for the day. It is read from the arguments again in each onViewCreated and
     * is not written by saveState.
     */
    private int calorie;

    /**
     * Keeps only the date in the arguments, so calorie stays 0; initViews then shows the
     * no-sport state.
     */
    public static SportRecommendFragment newInstance(String date) {
        SportRecommendFragment fragment = new SportRecommendFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a non-zero calorie, initViews picks the layout from the day's record status instead of
     * showing the no-sport state.
     */
    public static SportRecommendFragment newInstance(String date, int calorie) {
        SportRecommendFragment fragment = new SportRecommendFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        args.putInt("calorie", calorie);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy. The three onEventMainThread handlers
        // only receive events while the fragment is registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void saveState(Bundle outState) {
        // Only the date is saved; calorie comes from the arguments.
        outState.putString("date", date);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        date = savedInstanceState.getString("date");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sport_recommend, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before initViews, because its layout branch depends on calorie.
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
            calorie = bundle.getInt("calorie", 0);
        }

        initViews(view);
        bindClickListeners();

        // Called after the listeners are bound, so the label and style match HomeFragment3's
        // record state before any event arrives.
        refreshRecordButton();
    }

    private void initViews(View rootView) {
        sportLayout = (LinearLayout) rootView.findViewById(R.id.lly_sport);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        descView = (TextView) rootView.findViewById(R.id.tv_desc);
        sportNoView = (TextView) rootView.findViewById(R.id.tv_sport_no);
        recordView = (TextView) rootView.findViewById(R.id.tv_record);
        beforeSportLayout = (FrameLayout) rootView.findViewById(R.id.fly_before_sport);
        auntLayout = (RelativeLayout) rootView.findViewById(R.id.rly_aunt);
        auntCheckBox = (CheckBox) rootView.findViewById(R.id.cb_aunt);
        // No-sport state: only the message shows, the record button is disabled and the period row
        // is hidden.
        if (calorie == 0) {
            sportNoView.setVisibility(View.VISIBLE);
            sportLayout.setVisibility(View.GONE);
            beforeSportLayout.setVisibility(View.GONE);
            recordView.setEnabled(false);
            auntLayout.setVisibility(View.GONE);
        } else {
            sportNoView.setVisibility(View.GONE);
            // Statuses 0 and 3 show the sport card with recording enabled. Status 1 shows the
            // before-sport layout with recording enabled. Any other value shows it with recording
            // disabled. refreshRecordButton maps the same statuses to labels.
            switch (HomeFragment3.getDateRecordStatus()) {
                case 0:
                case 3:
                    sportLayout.setVisibility(View.VISIBLE);
                    beforeSportLayout.setVisibility(View.GONE);
                    recordView.setEnabled(true);
                    // The period row appears only when the user's gender is 1, and the checkbox
                    // mirrors AppPrefs.isAuntCome.
                    if (AppRoot.getUser().getGender() == 1) {
                        auntLayout.setVisibility(View.VISIBLE);
                        if (AppPrefs.isAuntCome()) {
                            auntCheckBox.setChecked(true);
                        } else {
                            auntCheckBox.setChecked(false);
                        }
                    } else {
                        auntLayout.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    sportLayout.setVisibility(View.GONE);
                    beforeSportLayout.setVisibility(View.VISIBLE);
                    recordView.setEnabled(true);
                    auntLayout.setVisibility(View.GONE);
                    break;
                default:
                    sportLayout.setVisibility(View.GONE);
                    beforeSportLayout.setVisibility(View.VISIBLE);
                    recordView.setEnabled(false);
                    auntLayout.setVisibility(View.GONE);
                    break;
            }
        }

        // Runs in every branch, including calorie 0. The loaded scheme returns as a
        // HomeSportSchemeEvent.
        SchemeManager.getInstance().loadSportSchemeFlag(1, AppPrefs.isAuntCome());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment logs no page event. The "from" value is "today" or "ago" depending on
        // TimeUtils.isTodayDate(date).
        if (!isHidden()) {
            Map<String, String> event = new HashMap<>();
            event.put("from", TimeUtils.isTodayDate(date) ? "today" : "ago");
            MobclickAgent.onEvent(getActivity(), "pg_fit_sug", event);
        }

    }

    /**
     * The onDown callback only logs and dismisses. onUp dismisses and, once a scheme has loaded,
     * opens SportSchemeActivity with the scheme and the change-promptly flag set to true.
     */
    private void showOpenAuntDialog() {
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getResources().getString(R.string.str_dialog_open_aunt_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_open_aunt_content));
        dialog.setLeftText(getResources().getString(R.string.btn_ok));
        dialog.setRightText(getResources().getString(R.string.str_dialog_open_aunt_right_btn));
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int state, int mode, Object tag) {
                MobclickAgent.onEvent(context, "tips_mc_on_ok");
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int state, int mode, Object tag) {
                dialog.dismiss();
                if (scheme != null) {
                    MobclickAgent.onEvent(context, "btn_fit_mc_tips");
                    Intent intent4 = new Intent();
                    intent4.putExtra("EXTRA_KEY_VALUE", scheme);
                    intent4.putExtra("EXTRA_KEY_CHANGE_SCHEME_PROMPTLY", true);
                    intent4.setClass(getActivity(), SportSchemeActivity.class);
                    startActivity(intent4);
                }
            }
        });
        dialog.show();
    }


    /**
     * Information only: onDown dismisses the dialog and onUp does nothing.
     */
    public void showCloseAuntDialog() {
        final SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(getResources().getString(R.string.str_dialog_close_aunt_title));
        dialog.setContent(getResources().getString(R.string.str_dialog_close_aunt_content));
        dialog.setLeftText(getResources().getString(R.string.btn_know));
        dialog.setSingleButtonMode(false);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View v, int state, int mode, Object tag) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View v, int state, int mode, Object tag) {
            }
        });
        dialog.show();

    }

    private void bindClickListeners() {
        recordView.setOnClickListener(this);
        sportLayout.setOnClickListener(this);
        auntCheckBox.setOnClickListener(this);
    }

    /**
     * On success it keeps the scheme, shows its title and description, and re-styles the record
     * button. On a finished but failed event it asks the host to show login, which needs a
     * BaseFragmentActivity host.
     */
    public void onEventMainThread(HomeSportSchemeEvent event) {
        if (event.isEnabled()) {
            scheme = event.getSportScheme();
            titleView.setText(scheme.getUserScheme().getTitle());
            descView.setText(scheme.getUserScheme().getDescription());
            refreshRecordButton();
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    /**
     * The save toast appears only when the event carries a record.
     */
    public void onEventMainThread(HomeSchemeDataEvent event) {
        if (event.isEnabled()) {
            if (event.getSchemeRecord() != null) {
                refreshRecordButton();
                ToastUtil.showToast(getResources().getString(R.string.str_common_save_success));
            }
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    /**
     * Re-styles the button and shows the cancel toast on success; failure is handled like the
     * other handlers.
     */
    public void onEventMainThread(DeleteSchemeDataEvent event) {
        if (event.isEnabled()) {
            refreshRecordButton();
            ToastUtil.showToast(getResources().getString(R.string.str_common_cancel_success));
        } else if (event.isFinished()) {
            ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
        }
    }

    /**
     * setSchemeValue(true) runs before hasScheme(true) is checked. A recorded day gets the
     * has-record label on a filled green button. Otherwise the button is white with a green
     * outline, and status 0, 1 or 3 picks its own label, with any other status using the enable
     * label.
     */
    private void refreshRecordButton() {
        HomeFragment3.setSchemeValue(true);
        if (HomeFragment3.hasScheme(true)) {
            recordView.setText(getResources().getString(R.string.str_common_has_record1));
            recordView.setTextColor(getResources().getColor(R.color.white));
            recordView.setBackgroundResource(R.drawable.sl_btn_green);
        } else {
            recordView.setTextColor(getResources().getColorStateList(R.color.sl_green_cwhite_pwhite_dbtnd));
            recordView.setBackgroundResource(R.drawable.sl_btn_white_stroke_green);
            switch (HomeFragment3.getDateRecordStatus()) {
                case 0:
                    recordView.setText(R.string.str_common_record_sport);
                    break;
                case 1:
                    recordView.setText(R.string.str_common_before_record);
                    break;
                case 3:
                    recordView.setText(R.string.str_common_plan_record);
                    break;
                default:
                    recordView.setText(R.string.str_common_before_record_enable);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record:
                // The label set by refreshRecordButton decides the action. Text equal to
                // str_common_has_record1 deletes the record (type 5) for this date. Any other text
                // uploads the user scheme id, scheme id, 2, calorie and the date converted by
                // getDateTimeSeconds, but only once the scheme has loaded. Changing those string
                // resources changes this choice.
                String recordText = ((TextView) v).getText().toString();
                if (recordText.equals(getResources().getString(R.string.str_common_has_record1))) {
                    SchemeManager.getInstance().deleteRecord(5, date);
                } else {
                    if (scheme != null) {
                        SchemeManager.getInstance().uploadRecord(scheme.getUserScheme().getId().intValue(), scheme.getUserScheme().getSchemeId().intValue(), 2, calorie, TimeUtils.getDateTimeSeconds(date));
                    }
                }
                break;
            case R.id.lly_sport:
                // The card opens the scheme page only after the scheme has loaded.
                if (scheme != null) {
                    Intent intent4 = new Intent();
                    intent4.putExtra("EXTRA_KEY_VALUE", scheme);
                    intent4.setClass(getActivity(), SportSchemeActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.cb_aunt:
                MobclickAgent.onEvent(getActivity(), "btn_fit_mc");
                // isChecked already holds the new state here. The preference is written only when
                // a user exists, but the analytics event and dialog appear either way.
                if (auntCheckBox.isChecked()) {
                    if (AppRoot.getUser() != null) {
                        AppPrefs.setAuntCome(true);
                    }
                    MobclickAgent.onEvent(context, "tips_mc_on");
                    showOpenAuntDialog();
                } else {
                    if (AppRoot.getUser() != null) {
                        AppPrefs.setAuntCome(false);
                    }
                    MobclickAgent.onEvent(context, "tips_mc_off");
                    showCloseAuntDialog();
                }
                break;
            default:
                break;
        }

    }
}
