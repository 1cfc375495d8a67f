/*
 * Shows a questionnaire card of profile bars (group, sex, birth year, height, weight, waist,
 * hipline and body fat). Each bar opens its own wheel picker inside one shared PopupWindow, shown
 * at the bottom of the activity's content view. onCreateView binds the bars, then loadProfile
 * fills the fields from the host's saved JSON answer or, when there is none, from the user record.
 * setupPopup then builds the pickers, whose group list and starting positions depend on those
 * loaded fields. Every confirm writes one field, refreshes its bar text, calls saveAnswer and
 * dismisses the popup.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.ui.view.service.ISlimQAActivity;
import com.cyvofen.android.slimcoach.ui.widget.CircumferenceRecordListView;
import com.cyvofen.android.slimcoach.ui.widget.WheelDialog;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RecordSyncManager;

import app.json.JsonUtils;

import adapter.NumericWheelAdapter;
import adapter.WheelArrayAdapter;

import listener.EmptyActionBarListener;

import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class QAPopupwindowFragment extends QAFragment implements View.OnClickListener {

    public static final String TAG = QAPopupwindowFragment.class.getSimpleName();

    /**
     * Labels shown by the sex, group and body-fat wheels; gender and the user's education value
     * are used as indexes into sexOptions and groupOptions.
     */
    private String[] sexOptions;
    private String[] groupOptions;
    private String[] bodyFatOptions;
    /**
     * Shared by every wheel so that, while any wheel scrolls, a touch outside the picker cannot
     * dismiss the popup.
     */
    private OnWheelScrollListener wheelListener;

    private int gender;
    private String occupation;
    private int birthYear;
    private int height;
    private float hipline;
    private float waist;
    private float weight;
    /**
     * Weight picker state kept in step by the two wheels' change listeners; weight itself is
     * rebuilt from these parts only when the picker is confirmed.
     */
    private int weightInteger;
    private int weightDecimal;
    /**
     * Empty means no body-fat answer, which corresponds to index 0 of the fat wheel.
     */
    private String bodyFat = "";

    /**
     * Parsed once in loadOptions; it anchors both ends of the birth-year wheel range.
     */
    private int currentYear;

    private BarItem groupBar;
    private BarItem sexBar;
    private BarItem birthBar;
    private BarItem heightBar;
    private BarItem weightBar;
    private BarItem waistBar;
    private BarItem hiplineBar;
    private BarItem fatBar;

    private PopupWindow popup;
    private WheelDialog groupPicker;
    private WheelDialog sexPicker;
    private WheelDialog birthPicker;
    private WheelDialog heightPicker;
    private WheelDialog weightPicker;
    private WheelDialog circumferencePicker;
    private WheelDialog fatPicker;

    /**
     * Set on every dismissal; the show methods skip reopening the picker that is still the popup's
     * content while isJustNow reports this time.
     */
    private long dismissTime;  //防止二次点击的时间

    /**
     * Group labels actually offered on the group wheel, derived from gender and groupOptions;
     * occupation is looked up by position in this array, not in groupOptions.
     */
    private String[] groupItems;

    /**
     * Runs super first, then fills the option arrays; loadProfile indexes groupOptions and the
     * refresh methods index sexOptions and bodyFatOptions, so these must be loaded before it runs.
     */
    @Override
    protected void loadOptions() {
        super.loadOptions();
        sexOptions = resources.getStringArray(R.array.sex);
        groupOptions = resources.getStringArray(R.array.group);
        bodyFatOptions = NumberUtils.createPercentOptions();
        currentYear = Integer.parseInt(TimeUtils.getCurrentYear());
    }

    /**
     * Order matters: the bars must exist before loadProfile writes their text, and setupPopup
     * reads groupItems, gender, birthYear and height, which loadProfile sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.card_qa_popupwindow, null);
        bindBars(view);
        loadProfile();
        setupPopup();
        return view;
    }

    /**
     * Wraps each bar row in a BarItem that routes clicks to onClick. The waist and hipline bars
     * carry value codes 17 and 18, which setupCircumferencePicker later passes to
     * getCircumferenceDataTypeText to decide which field a confirm writes.
     */
    private void bindBars(View view) {
        groupBar = new BarItem(view.findViewById(R.id.bar_group), this);
        groupBar.titleView.setText(R.string.group);

        sexBar = new BarItem(view.findViewById(R.id.bar_sex), this);
        sexBar.titleView.setText(R.string.user_info_sex);

        birthBar = new BarItem(view.findViewById(R.id.bar_birth), this);
        birthBar.titleView.setText(R.string.birth_year);

        heightBar = new BarItem(view.findViewById(R.id.bar_height), this);
        heightBar.titleView.setText(R.string.user_info_height);

        weightBar = new BarItem(view.findViewById(R.id.bar_weight), this);
        weightBar.titleView.setText(R.string.user_info_weight);
        weightBar.minValue = 20;
        weightBar.maxValue = 200;
        weightBar.value = 15;
        weightBar.unit = "kg";

        waistBar = new BarItem(view.findViewById(R.id.bar_waist), this);
        // These titles come from HTML string resources, so they go through Html.fromHtml to keep
        // their markup.
        waistBar.titleView.setText(Html.fromHtml(resources.getString(R.string.waist_must)));
        waistBar.contentView.setHint(R.string.waist_hint);
        waistBar.defaultValue = 100;
        waistBar.minValue = 40;
        waistBar.maxValue = 150;
        waistBar.value = 17;
        waistBar.unit = "cm";

        hiplineBar = new BarItem(view.findViewById(R.id.bar_hipline), this);
        hiplineBar.titleView.setText(Html.fromHtml(resources.getString(R.string.hipline_must)));
        hiplineBar.contentView.setHint(R.string.waist_hint);
        hiplineBar.defaultValue = 100;
        hiplineBar.minValue = 40;
        hiplineBar.maxValue = 150;
        hiplineBar.value = 18;
        hiplineBar.unit = "cm";

        fatBar = new BarItem(view.findViewById(R.id.bar_fat_percentage), this);
        fatBar.titleView.setText(R.string.fat_percentage);
        fatBar.contentView.setHint(R.string.fat_percentage_hint);
    }

    /**
     * Builds one screen-wide popup that every picker reuses; each show method swaps in its
     * picker's root view as the content.
     */
    private void setupPopup() {
        //popup configurations
        popup = new PopupWindow(ViewUtil2.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new PaintDrawable(Color.GRAY));
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissTime = System.currentTimeMillis();
            }
        });
        // Turning outside touch off during a scroll keeps a drag that leaves the picker from
        // dismissing the popup; update() applies the changed flag to a window that is already
        // showing.
        wheelListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                popup.setOutsideTouchable(false);
                popup.update();
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                popup.setOutsideTouchable(true);
                popup.update();
            }
        };

        // setupGroupPicker must run before setupSexPicker, because the sex confirm replaces the
        // items in the group wheel's adapter.
        setupGroupPicker();
        setupSexPicker();
        setupBirthPicker();
        setupHeightPicker();
        setupWeightPicker();
        setupFatPicker();
    }

    /**
     * Single-wheel picker over groupItems; confirm stores the label at the wheel position as
     * occupation.
     */
    private void setupGroupPicker() {
        //group configurations
        groupPicker = new WheelDialog(1);
        groupPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                // Indexes groupItems, because that is the array the wheel adapter displays.
                occupation = groupItems[groupPicker.centerWheel.getCurrentItem()];
                refreshGroupText();
                saveAnswer();
                popup.dismiss();
            }
        });
        groupPicker.leftButton.setText(R.string.btn_cancel);
        groupPicker.titleText.setText(R.string.group);
        groupPicker.rightButton.setText(R.string.btn_confirm);
        groupPicker.centerWheel.setVisibleItems(5);
        WheelArrayAdapter groupAdapter = new WheelArrayAdapter(context, groupItems);
        groupPicker.centerWheel.setViewAdapter(groupAdapter);
        groupPicker.centerWheel.addScrollingListener(wheelListener);
    }

    /**
     * Confirm sets gender to the wheel index into sexOptions. It then re-derives groupItems for
     * the new gender and hands them to the group wheel's adapter, so the next group popup lists
     * the matching options.
     */
    public void setupSexPicker() {
        //sex configurations
        sexPicker = new WheelDialog(1);
        sexPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                gender = sexPicker.centerWheel.getCurrentItem();
                refreshSexText();
//性别为0的时候，职业不能选第5项
                if (gender == 0 && groupOptions[4].equals(occupation)) {
                    // Falls back to groupOptions[5], so occupation does not keep the entry that is
                    // barred for gender 0.
                    occupation = groupOptions[5];
                    refreshGroupText();
                }
                // Replaces the group adapter's items in place; showGroupPopup later searches this
                // same array for occupation.
                groupItems = FormulaUtils.trimArrayByCountOrNull(gender, groupOptions);
                WheelArrayAdapter groupAdapter1 = (WheelArrayAdapter) groupPicker.centerWheel.getViewAdapter();
                groupAdapter1.setItems(groupItems);

                saveAnswer();
                popup.dismiss();
            }
        });
        sexPicker.leftButton.setText(R.string.btn_cancel);
        sexPicker.titleText.setText(R.string.user_info_sex);
        sexPicker.rightButton.setText(R.string.btn_confirm);
        sexPicker.centerWheel.setVisibleItems(5);
        WheelArrayAdapter sexAdapter = new WheelArrayAdapter(context, sexOptions);
        sexPicker.centerWheel.setVisibleItems(5);
        sexPicker.centerWheel.setViewAdapter(sexAdapter);
        sexPicker.centerWheel.addScrollingListener(wheelListener);

        //设置之前的性别
        sexPicker.centerWheel.setCurrentItem(gender);
    }

    /**
     * Wheel index i maps to year currentYear - 70 + i, over 64 entries from currentYear - 70 to
     * currentYear - 7. For example, index 0 is seventy years back and index 63 is seven years
     * back. The same offset is inverted when the wheel is positioned from birthYear.
     */
    public void setupBirthPicker() {
        //birth configurations
        birthPicker = new WheelDialog(1);
        birthPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                birthYear = birthPicker.centerWheel.getCurrentItem() + currentYear - 70;
                refreshBirthText();
                saveAnswer();
                popup.dismiss();
            }
        });
        birthPicker.leftButton.setText(R.string.btn_cancel);
        birthPicker.titleText.setText(R.string.birth_year);
        birthPicker.rightButton.setText(R.string.btn_confirm);
        birthPicker.centerWheel.setVisibleItems(5);
        NumericWheelAdapter birthAdapter = new NumericWheelAdapter(context, currentYear - 70, currentYear - 7, "%d 年");
        birthPicker.centerWheel.setViewAdapter(birthAdapter);
        birthPicker.centerWheel.addScrollingListener(wheelListener);
        birthPicker.centerWheel.setCurrentItem(birthYear - currentYear + 70);
    }

    /**
     * Heights run from 110 to 220 cm, so index = height - 110; for example, 170 cm sits at index
     * 60, and confirming index 60 gives back 170.
     */
    public void setupHeightPicker() {
        //height configuration
        heightPicker = new WheelDialog(1);
        heightPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                height = heightPicker.centerWheel.getCurrentItem() + 110;
                refreshHeightText();
                saveAnswer();
                popup.dismiss();
            }
        });
        heightPicker.leftButton.setText(R.string.btn_cancel);
        heightPicker.titleText.setText(R.string.user_info_height);
        heightPicker.rightButton.setText(R.string.btn_confirm);
        heightPicker.centerWheel.setVisibleItems(5);
        NumericWheelAdapter heightAdapter = new NumericWheelAdapter(context, 110, 220, "%d cm");
        heightPicker.centerWheel.setViewAdapter(heightAdapter);
        heightPicker.centerWheel.addScrollingListener(wheelListener);
        heightPicker.centerWheel.setCurrentItem(height - 110);

    }

    /**
     * Two wheels: the left one holds whole kilograms from 20 to 200 and the right one holds tenths
     * from 0 to 9. Confirm rebuilds weight = weightInteger + 0.1 * weightDecimal, so 65 and 3 give
     * about 65.3 as a float.
     */
    public void setupWeightPicker() {
        //weight configurations
        weightPicker = new WheelDialog(2);
        weightPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                weight = weightInteger + 0.1F * weightDecimal;
                refreshWeightText();
                saveAnswer();
                popup.dismiss();
            }
        });
        weightPicker.leftButton.setText(R.string.btn_cancel);
        weightPicker.titleText.setText(R.string.user_info_weight);
        weightPicker.rightButton.setText(R.string.btn_confirm);
        weightPicker.leftWheel.setVisibleItems(5);
        final NumericWheelAdapter integerAdapter = new NumericWheelAdapter(context, 20, 200, null);
        weightPicker.leftWheel.setViewAdapter(integerAdapter);
        weightPicker.rightWheel.setVisibleItems(5);
        final NumericWheelAdapter decimalAdapter = new NumericWheelAdapter(context, 0, 9, ".%dkg");
        weightPicker.rightWheel.setViewAdapter(decimalAdapter);

        weightPicker.leftWheel.addScrollingListener(wheelListener);
        weightPicker.leftWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                weightInteger = integerAdapter.getValue(newValue);
                // At 200 the tenths wheel shrinks to just 0 and snaps back to it, so the picker
                // cannot go above 200.0 kg; any lower integer restores tenths 0 to 9.
                if (weightInteger == 200) {
                    decimalAdapter.setMaxValue(0);
                    weightPicker.rightWheel.setCurrentItem(0, true);
                } else {
                    decimalAdapter.setMaxValue(9);
                }
            }
        });
        weightPicker.rightWheel.addScrollingListener(wheelListener);
        weightPicker.rightWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                weightDecimal = decimalAdapter.getValue(newValue);
            }
        });
        // Initial positions come from the stored parts; showWeightPopup recomputes those parts
        // from weight before each display.
        weightPicker.leftWheel.setCurrentItem(weightInteger - 20);
        weightPicker.rightWheel.setCurrentItem(weightDecimal);
    }

    /**
     * Builds a fresh picker for the given bar through ViewUtil2.showWeightPicker each time the
     * waist or hipline popup opens. On confirm, the chosen number is read from
     * ViewUtil2.weightPicker.selectedWeight. The bar's value code picks the target field: a
     * "hipline" result goes to hipline and any other result goes to waist.
     */
    private void setupCircumferencePicker(final CircumferenceRecordListView.ItemHolder holder) {
        circumferencePicker = ViewUtil2.showWeightPicker(holder, new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                if ("hipline".equals(NumberUtils.getCircumferenceDataTypeText(holder.value))) {
                    hipline = ViewUtil2.weightPicker.selectedWeight;
                    refreshHiplineText();
                } else {
                    waist = ViewUtil2.weightPicker.selectedWeight;
                    refreshWaistText();
                }
                saveAnswer();
                popup.dismiss();
            }
        }, wheelListener, wheelListener);
    }

    /**
     * Wheel over bodyFatOptions; index 0 stands for no answer and stores an empty bodyFat, while
     * any other index stores that label.
     */
    public void setupFatPicker() {
        //fat configurations
        fatPicker = new WheelDialog(1);
        fatPicker.actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftTextClick() {
                popup.dismiss();
            }

            @Override
            public void onRightTextClick() {
                if (fatPicker.centerWheel.getCurrentItem() == 0) {
                    bodyFat = "";
                } else {
                    bodyFat = bodyFatOptions[fatPicker.centerWheel.getCurrentItem()];
                }
                refreshFatText();
                saveAnswer();
                popup.dismiss();
            }
        });
        fatPicker.leftButton.setText(R.string.btn_cancel);
        fatPicker.titleText.setText(R.string.fat_percentage);
        fatPicker.rightButton.setText(R.string.btn_confirm);
        fatPicker.centerWheel.setVisibleItems(5);
        WheelArrayAdapter fatAdapter = new WheelArrayAdapter(context, bodyFatOptions);
        fatPicker.centerWheel.setVisibleItems(5);
        fatPicker.centerWheel.setViewAdapter(fatAdapter);
        fatPicker.centerWheel.addScrollingListener(wheelListener);
        fatPicker.centerWheel.setCurrentItem(0);
    }


    /**
     * Restores the card's state. A non-empty host title is treated as this fragment's own JSON
     * from saveAnswer and read back key by key. Otherwise gender, education index and height come
     * from the app user, and weight comes from the record for the current time.
     */
    private void loadProfile() {
        title = host.getTitle(index);
        if (TextUtils.isEmpty(title)) {
            //如果为空, 才需要加载数据库来设置默认值
            final User user = AppRoot.getUser();
            gender = user.getGender();
            weight = RecordSyncManager.getInstance().getWeightByTime(System.currentTimeMillis());
            occupation = groupOptions[user.getEducation()];
            // Takes the first four characters of the birthday string as the year; 1970 is used
            // when the user has no birthday.
            if (!TextUtils.isEmpty(user.getBirthday())) {
                birthYear = Integer.valueOf(user.getBirthday().substring(0, 4)); //截取出年份
            } else {
                birthYear = 1970;
            }

            height = user.getHeight();
        } else {
            //如果不为空, 用缓存数据设置默认值
            JSONObject jsonObject = JsonUtils.parseJsonObject(title);
            // Missing keys fall back to the optInt and optString defaults, and optDouble yields
            // NaN for an absent weight, waist or hipline.
            gender = jsonObject.optInt("gender");
            weight = (float) jsonObject.optDouble("weight");
            occupation = jsonObject.optString("occupation");
            birthYear = jsonObject.optInt("birthday");
            height = jsonObject.optInt("stature");
            waist = (float) jsonObject.optDouble("waist");
            hipline = (float) jsonObject.optDouble("hipline");
            bodyFat = jsonObject.optString("bodyFatPercentage");
            // The waist, hipline and fat bars get text only in this cached path. On a first visit
            // they stay empty, which keeps saveAnswer from saving until the user has filled in
            // waist and hipline.
            refreshWaistText();
            refreshHiplineText();
            refreshFatText();
        }

        //从options中剪裁出可以使用的options
        groupItems = FormulaUtils.trimArrayByCountOrNull(gender, groupOptions);
        refreshGroupText();
        refreshBirthText();
        refreshSexText();
        refreshWeightText();
        refreshHeightText();

        // Hands the loaded weight to the weight bar as its default value.
        weightBar.defaultValue = weight;


    }

    private void refreshGroupText() {
        groupBar.contentView.setText(occupation);
    }

    /**
     * gender doubles as an index into sexOptions.
     */
    private void refreshSexText() {
        sexBar.contentView.setText(sexOptions[gender]);
    }

    private void refreshBirthText() {
        String text = birthYear + "年";
        birthBar.contentView.setText(text);
    }

    private void refreshHeightText() {
        String text = height + "cm";
        heightBar.contentView.setText(text);
    }

    private void refreshWeightText() {
        String text = weight + "kg";
        weightBar.contentView.setText(text);
    }

    private void refreshWaistText() {
        String text = waist + "cm";
        waistBar.contentView.setText(text);
    }

    private void refreshHiplineText() {
        String text = hipline + "cm";
        hiplineBar.contentView.setText(text);
    }

    /**
     * An empty bodyFat shows the first option label instead of blank text.
     */
    private void refreshFatText() {
        if (TextUtils.isEmpty(bodyFat)) {
            fatBar.contentView.setText(bodyFatOptions[0]);
        } else {
            fatBar.contentView.setText(bodyFat);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while the host activity reports its mask as visible; the host must
        // implement ISlimQAActivity or this cast fails.
        boolean maskVisible = ((ISlimQAActivity) getActivity()).isMaskVisible();
        if (!maskVisible) {
            switch (v.getId()) {
                case R.id.bar_group:
                    showGroupPopup();
                    break;

                case R.id.bar_sex:
                    showSexPopup();
                    break;

                case R.id.bar_birth:
                    showBirthPopup();
                    break;

                case R.id.bar_height:
                    showHeightPopup();
                    break;

                case R.id.bar_weight:
                    showWeightPopup();
                    break;

                case R.id.bar_waist:
                    showWaistPopup();
                    break;

                case R.id.bar_hipline:
                    showHiplinePopup();
                    break;

                case R.id.bar_fat_percentage:
                    showFatPopup();
                    break;

            }
        }
    }


    /**
     * Shows the popup unless this picker is already its content and the popup was dismissed just
     * now, so the tap that closed it from this same bar does not reopen it. The wheel is first
     * moved to occupation's index in groupItems. The picker view is then detached from any old
     * parent and set as the content.
     */
    private void showGroupPopup() {
        if (popup != null) {
            if (popup.getContentView() != groupPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                groupPicker.centerWheel.setCurrentItem(DataUtils.indexOfItem(Arrays.asList(groupItems), occupation));
                popup.setContentView(ViewUtil2.detachFromParent(groupPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }

    private void showSexPopup() {
        if (popup != null) {
            if (popup.getContentView() != sexPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                sexPicker.centerWheel.setCurrentItem(gender);
                popup.setContentView(ViewUtil2.detachFromParent(sexPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }

    private void showBirthPopup() {
        if (popup != null) {
            if (popup.getContentView() != birthPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                birthPicker.centerWheel.setCurrentItem(birthYear - currentYear + 70);
                popup.setContentView(ViewUtil2.detachFromParent(birthPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }

    private void showHeightPopup() {
        if (popup != null) {
            if (popup.getContentView() != heightPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                heightPicker.centerWheel.setCurrentItem(height - 110);
                popup.setContentView(ViewUtil2.detachFromParent(heightPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }

    /**
     * Splits weight into whole and tenth parts on every show, so the wheels reflect the stored
     * weight rather than the last scroll. Setting the left wheel fires its change listener, which
     * applies the 200 kg cap before the right wheel is set.
     */
    private void showWeightPopup() {
        if (popup != null) {
            if (popup.getContentView() != weightPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                //需要重新调整体重
                int[] doubleToInt = NumberUtils.splitDoubleToInts(weight);
                weightInteger = doubleToInt[0];
                weightDecimal = doubleToInt[1];
                weightPicker.leftWheel.setCurrentItem(weightInteger - 20);
                weightPicker.rightWheel.setCurrentItem(weightDecimal);
                popup.setContentView(ViewUtil2.detachFromParent(weightPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }

    /**
     * Unlike the other show methods there is no just-dismissed check here; the circumference
     * picker is rebuilt for waistBar on every tap.
     */
    private void showWaistPopup() {
        setupCircumferencePicker(waistBar);
        if (popup != null) {
            popup.setContentView(ViewUtil2.detachFromParent(circumferencePicker.rootView));
            popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
        }
    }

    private void showHiplinePopup() {
        setupCircumferencePicker(hiplineBar);
        if (popup != null) {
            popup.setContentView(ViewUtil2.detachFromParent(circumferencePicker.rootView));
            popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
        }
    }

    /**
     * Puts the wheel on bodyFat's index in bodyFatOptions, or on index 0 when bodyFat is empty,
     * matching the mapping used by the fat picker's confirm.
     */
    private void showFatPopup() {
        if (popup != null) {
            if (popup.getContentView() != fatPicker.rootView || !TimeUtils.isJustNow(dismissTime)) {
                //同步指针到于body fat的位置index
                if (!TextUtils.isEmpty(bodyFat)) {
                    fatPicker.centerWheel.setCurrentItem(DataUtils.indexOfItem(Arrays.asList(bodyFatOptions), bodyFat));
                } else {
                    fatPicker.centerWheel.setCurrentItem(0);
                }
                popup.setContentView(ViewUtil2.detachFromParent(fatPicker.rootView));
                popup.showAtLocation(ViewUtil2.getContentView(getActivity()), Gravity.BOTTOM, 0, ViewUtil2.getDefaultValue());
            }
        }
    }


    /**
     * Writes nothing until both the waist and hipline bars show text. The JSON keys here are the
     * ones loadProfile reads back, so renaming one breaks restoring the card. The birth year is
     * stored bare under "birthday", and floats pass through NumberUtils.formatFloat first.
     */
    @Override
    protected void saveAnswer() {
        if (TextUtils.isEmpty(waistBar.contentView.getText().toString())
                || TextUtils.isEmpty(hiplineBar.contentView.getText().toString())) {// 只保存不包括体脂率
            return;
        }

        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("birthday", birthYear);
            jsonObject.put("occupation", occupation);
            jsonObject.put("gender", gender);
            jsonObject.put("weight", Float.valueOf(NumberUtils.formatFloat(weight)));
            jsonObject.put("stature", height);

            jsonObject.put("waist", Float.valueOf(NumberUtils.formatFloat(waist)));
            jsonObject.put("hipline", Float.valueOf(NumberUtils.formatFloat(hipline)));

            jsonObject.put("bodyFatPercentage", bodyFat);
            host.saveAnswer(index, jsonObject);

            // checkAutoLogin is requested only when the fat bar shows text; on a first visit that
            // happens once refreshFatText has run from the fat picker.
            if (!TextUtils.isEmpty(fatBar.contentView.getText().toString())) {
                host.checkAutoLogin();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Bar row holder that reuses ItemHolder's title, content and numeric fields, so a bar can be
     * passed straight to ViewUtil2.showWeightPicker; it registers the fragment as the row's click
     * listener.
     */
    static class BarItem extends CircumferenceRecordListView.ItemHolder {
        View view;

        BarItem(View bar, View.OnClickListener listener) {
            super(bar);
            view = bar;
            view.setOnClickListener(listener);
        }
    }

}
