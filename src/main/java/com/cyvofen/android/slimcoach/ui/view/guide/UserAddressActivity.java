/*
 * The last survey step: the user picks a province and a city on two wheels, and the whole survey
 * is then submitted. initAfterData turns the default address code into starting wheel positions.
 * The changing listeners keep provinceIndex and cityIndex current, and the scroll-end listeners
 * call saveAnswer, which maps the chosen city name to an address code. refreshOnResume copies the
 * earlier answers into fields. A click on next builds the JSON request. Two main-thread event
 * handlers then mirror the data into the stored user, fetch the plan calendar, rebuild alarms and
 * open SlimPlanActivity.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.event.ModifyUserInfoEvent;
import com.cyvofen.android.slimcoach.event.SchemeMarkCalendarEvent;
import com.cyvofen.android.slimcoach.receiver.AlarmServiceBroadcastReceiver;
import com.cyvofen.android.slimcoach.ui.view.home.SlimPlanActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

import api.AccountService;
import api.SlimApi;

import app.area.CityDao;
import app.db.AlarmDatabase;
import app.json.JsonUtils;
import app.model.Region;
import app.prefs.AppPrefs;

import adapter.WheelArrayAdapter;

import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import listener.EmptyActionBarListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressActivity extends UserInfoSurveyActivity implements View.OnClickListener{

    public static final String TAG = UserAddressActivity.class.getSimpleName();

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private String addressCode = "1,100,0"; // comma-separated, the second part is the area id
    private String[] provinces;
    private String[] cities;
    private CityDao areaRepository;
    /**
     * Zero-based province wheel position. The province id used for lookups is always provinceIndex
     * + 1.
     */
    private int provinceIndex;
    /**
     * Position within cities, the city list of the current province.
     */
    private int cityIndex;
    /**
     * These copies of earlier answers are filled by refreshOnResume. They are used both for the
     * request and later to update the stored User, so both carry the same values.
     */
    private int gender;
    private int height;
    private float currentWeight;
    private float targetWeight;
    private String birthday;
    private String slimQa;
    private int laborLevel;
    private TextView nextButton;

    @Override
    protected void initBeforeData() {
        super.initBeforeData();
        areaRepository = new CityDao();
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();
        provinces = areaRepository.getProvinceNames();
        // For the default "1,100,0", ids[1] is "100", so area 100 is looked up. Only this second
        // part is read.
        String[] ids = addressCode.split(",");
        Region region = areaRepository.getAreaById(Integer.parseInt(ids[1]));
        // The province wheel lists provinces in id order starting at 1, so a region with pid 3
        // gives wheel index 2.
        provinceIndex = region.getPid() - 1;
        cities = areaRepository.getNamesByPid(provinceIndex + 1);
        String text = region.getName();
        // Finds the default region's name within its province's city list, which gives the
        // starting city position.
        cityIndex = DataUtils.indexOfItem(Arrays.asList(cities), text);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_info_wheel);
        createPasswordTipDialog();
        initWheels();
        initIcon();
        initNextButton();
    }

    private void createPasswordTipDialog() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(resources.getString(R.string.user_info_city));
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initWheels() {
        View wheelCenter = findViewById(R.id.wheel_center);
        // The shared wheel layout has a centre wheel; this step uses only the left and right
        // wheels.
        wheelCenter.setVisibility(View.GONE);

        provinceWheel = (WheelView) findViewById(R.id.wheel_left);
        cityWheel = (WheelView) findViewById(R.id.wheel_right);
        provinceWheel.setWheelForeground(R.drawable.bg_wheel_value);
        cityWheel.setWheelForeground(R.drawable.bg_wheel_value);
        provinceWheel.setVisibleItems(5);

        final WheelArrayAdapter<String> provinceAdapter = new WheelArrayAdapter<>(appContext, provinces);
        provinceWheel.setViewAdapter(provinceAdapter);

        cityWheel.setVisibleItems(5);
        final WheelArrayAdapter<String> cityAdapter = new WheelArrayAdapter<>(appContext, cities);
        cityWheel.setViewAdapter(cityAdapter);

        provinceWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Update city list
                cities = areaRepository.getNamesByPid(provinceIndex + 1);
                // provinceIndex was already updated by the changing listener. The city list is
                // reloaded only once scrolling stops, not on every intermediate province.
                cityAdapter.setItems(cities);
                // Keeps cityIndex inside the new list. For example, index 15 in a province with 10
                // cities becomes 9. A smaller index is kept as is and now names a city of the new
                // province.
                if (cityIndex > cityAdapter.getItemsCount() - 1) {
                    cityIndex = cityAdapter.getItemsCount() - 1;
                    cityWheel.setCurrentItem(cityIndex);
                }
                // Saves here so the stored address follows the province change even if the city
                // wheel is never touched.
                saveAnswer();
            }
        });
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                provinceIndex = newValue;
            }
        });

        cityWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                saveAnswer();
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                cityIndex = newValue;
            }
        });

        // Starting positions come from initAfterData, which runs before these listeners and the
        // adapters exist.
        provinceWheel.setCurrentItem(provinceIndex);
        cityWheel.setCurrentItem(cityIndex);
    }

    private void initIcon() {
        ImageView icon = (ImageView) findViewById(R.id.iv_icon);
        icon.setImageResource(R.drawable.ic_address);

        TextView textView = (TextView) findViewById(R.id.tv_content);
        textView.setVisibility(View.GONE);
    }

    private void initNextButton() {
        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void refreshOnResume() {
        super.refreshOnResume();
        // Earlier steps write these into the answer, so they are read on each resume, after the
        // answer is available.
        slimQa = answer.getDiet();
        gender = answer.getGender();
        birthday = answer.getBirthday();
        height = answer.getHeight();
        currentWeight = answer.getWeight();
        targetWeight = answer.getTargetWeight();
        laborLevel = answer.getActivityLevel();
    }

    private void goToSlimPlan(){
        Intent intent = new Intent(this, SlimPlanActivity.class);
        intent.putExtra("fromview", TAG);
        startActivity(intent);
    }

    @Override
    protected void saveAnswer() {
        // Depends on cityIndex being a valid index into cities; the clamp in the province scroll
        // handler keeps it so after a province change.
        addressCode = areaRepository.getCodeByName(cities[cityIndex]);
        // The address code is stored in the answer's occupation field.
        answer.setOccupation(addressCode);
    }

    @Override
    public void onClick(View view) {
        // If neither wheel was ever scrolled, saveAnswer has not run yet; calling it here makes
        // addressCode match the visible city before it is sent.
        saveAnswer();
        submitSurvey();
    }

    private void submitSurvey(){
        showLoading(R.string.loading_save_data);
        // Blocks a second submit while the request is pending. It is enabled again when the
        // profile request fails, or in the SchemeMarkCalendarEvent handler.
        nextButton.setEnabled(false);

        JSONObject jsonObject = new JSONObject();
        JSONObject slimPlan = new JSONObject();
        // A fixed meal split in percent: 30 + 40 + 10 + 20 = 100. The same string is later stored
        // as the user's token.
        String mealRatio = "{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}";
        JSONObject ratioJson = JsonUtils.parseJsonObject(mealRatio);

        try {
            slimPlan.put("meal_ratio", ratioJson);
            // degree is computed from gender, age derived from the birthday, current weight,
            // height and activity level. The same formula is used again for targetDays on success.
            slimPlan.put("degree", FormulaUtils.getCalorieGrade(gender,
                    DataUtils.ageFromBirthday(birthday), currentWeight, height, laborLevel));
            slimPlan.put("target_weight", NumberUtils.formatFloat(targetWeight));
            // part is always "1,2,3,4,5,6", matching the goal later saved on the user.
            slimPlan.put("part", "1,2,3,4,5,6");
            jsonObject.put("slim_qa", slimQa);
            jsonObject.put("gender", gender);
            jsonObject.put("birthday", birthday);
            jsonObject.put("height", height);
            jsonObject.put("address", addressCode);
            jsonObject.put("weight", NumberUtils.formatFloat(currentWeight));
            // crowd_type is always sent as "0".
            jsonObject.put("crowd_type", "0");
            jsonObject.put("labor_level", laborLevel);
            jsonObject.put("slim_plan", slimPlan);
            LogUtils.debug(TAG, "jsonObject = " + jsonObject.toString());
            SlimApi.getInstance(this).modifyUserInfo(AppRoot.getUser().getUsername(),
                    jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success, the submitted values are mirrored into the stored user, then the plan calendar
     * is fetched. Loading stays on until the calendar event arrives. On a failure, loading is
     * dismissed and next is enabled again; a finished failure also calls showLoginIfNeeded.
     */
    public void onEventMainThread(ModifyUserInfoEvent event){
        if(event.isEnabled()){
            User user = AppRoot.getUser();
            user.setDiet(slimQa);
            user.setGender(gender);
            user.setBirthday(birthday);
            user.setHeight(height);
            user.setWeight(currentWeight);
            //添加用户减肥计划中的参数
            user.setGoal("1,2,3,4,5,6");
            user.setActivityLevel(laborLevel);
            user.setOccupation(addressCode);
            // education is always reset to 0 here.
            user.setEducation(0);
            user.setTargetWeight(targetWeight);
            // targetDays receives the same calorie grade that was sent as the plan's degree.
            user.setTargetDays(FormulaUtils.getCalorieGrade(gender, DataUtils.ageFromBirthday
                    (birthday), currentWeight, height, laborLevel));
            user.setToken("{\"breakfast\":30,\"lunch\":40,\"supper\":10,\"snack\":20}");
            // habit comes from the value carried by the success event.
            user.setHabit(event.getValue());
            AccountService.getInstance().saveUser(user, true);
            // Scheme days are computed from the just-updated user.
            // onEventMainThread(SchemeMarkCalendarEvent) reads them back to build the alarm.
            AppPrefs.setSchemeDays(FormulaUtils.getRemainingDays(user));
            //更新计划标签提醒
            AccountService.getInstance().fetchSchemeMarkCalendar();
        } else {
            dismissLoading();
            nextButton.setEnabled(true);
            if (event.isFinished()) {
                showLoginIfNeeded();
            }
        }
    }

    /**
     * Completes the submission. Loading is dismissed on every outcome. Success stores the calendar
     * mark time, refreshes home data, replaces the account's alarm and opens the plan screen. A
     * finished failure may prompt login.
     */
    public void onEventMainThread(SchemeMarkCalendarEvent event) {
        dismissLoading();
        if (event.isEnabled()) {
            User user = AppRoot.getUser();
            if (user != null) {
                long time = event.getMarkTime();
                // The calendar's mark time is saved as the user's last login time and is also the
                // start time of the new alarm.
                user.setLastLoginTime(time);
                AccountService.getInstance().saveUser(user);
                HomeFragment3.initHomeData();
                AlarmDatabase.init(this);
                // Deletes the account's old alarms before replaceAlarm adds the new one, so only
                // one remains. The database is opened first and closed after.
                AlarmDatabase.deleteByAccountAndType(user.getUsername());
                AlarmDatabase.replaceAlarm(user.getUsername(), time, AppPrefs.getSchemeDays());
                AlarmDatabase.close();
                // Rescheduling after the database change makes the system pick up the replaced
                // alarm.
                AlarmServiceBroadcastReceiver.rescheduleAlarms(this);
                goToSlimPlan();
            }
        } else if (event.isFinished()) {
            showLoginIfNeeded();
        }
        // Runs in every branch, including success with a null user, so next is usable again.
        nextButton.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause for page-duration tracking.
        MobclickAgent.onEvent(this, "pg_region");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
