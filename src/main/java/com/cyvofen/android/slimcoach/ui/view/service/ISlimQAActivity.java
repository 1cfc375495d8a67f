/*
 * Runs a paged questionnaire in which each ViewPager page calls back through
 * QAFragment.QAInterface. Pages ask this activity for their stored answer, their option and choice
 * string arrays, and hand answers back through saveAnswer. Answers live in one JSONArray indexed
 * by question position. That array is given to ServicePagerAdapter, kept across state saves as
 * JSON text, and read on page change to set the number badge, dots and title. Question 10's title
 * is formatted with a sport type picked by the gender in answer 0. Touches on the pager go through
 * a GestureDetector whose onScroll can block a forward swipe while the current question has no
 * answer. A mask overlay is shown by checkAutoLogin for a new session and fades out as the first
 * page scrolls away.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.service.fragments.QAFragment;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import app.json.JsonUtils;

import listener.EmptyActionBarListener;

import adapter.ServicePagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class ISlimQAActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnTouchListener, QAFragment.QAInterface {
    public static final String TAG = ISlimQAActivity.class.getSimpleName();

    private ViewPager pager;
    private ServicePagerAdapter pagerAdapter;

    private TextView titleText;
    private TextView indexText;
    private View dot1, dot2, dot3;

    /**
     * Set in onPageSelected and read by onScroll to compare the visible page against
     * answers.length().
     */
    private int currentPage;

    private String[] questions;
    private String[] sportTypes;

    /**
     * String-array ids indexed by question position, with 26 entries covering positions 0 to 25.
     * getOptions reads this array, except that position 10 switches to the girl array when answer
     * 0 has gender 1.
     */
    private int[] questionArrayIds = new int[]{
            0,
            R.array.evaluate_meal_times,
            R.array.evaluate_food_prefer,
            R.array.food_record_meal,
            R.array.evaluate_party_frequency,
            R.array.evaluate_snack_prefer,
            R.array.evaluate_sport_frequency,
            R.array.evaluate_sport_place,
            R.array.evaluate_disease,
            R.array.evaluate_jog_record,
            R.array.evaluate_boy_sport_times,
            R.array.evaluate_activity_strength,
            R.array.evaluate_spare_times,
            R.array.evaluate_often_stay_late,
            R.array.evaluate_often_wine,
            R.array.evaluate_often_snack,
            R.array.evaluate_entertainment,
            R.array.evaluate_water,
            R.array.evaluate_parents,
            R.array.evaluate_begin_fat,
            R.array.evaluate_weight_change,
            R.array.evaluate_lose_weight_method,
            R.array.evaluate_medical_history,
            R.array.evaluate_relax_methods,
            R.array.evaluate_other_status,
            R.array.evaluate_action_evaluate
    };

    /**
     * The length of this array marks how far the user has answered, because put(index, …) pads any
     * gap before a later index. The same object goes to the pager adapter and is returned by
     * createPasswordTipDialog.
     */
    private JSONArray answers = new JSONArray();

    private ImageView mask;
    private GestureDetector gestureDetector;

    /**
     * Time of the last "please complete" toast. onScroll passes it to TimeUtils.isJustNow so
     * repeated blocked swipes do not stack toasts.
     */
    private long lastToastTime;
    /**
     * True while nothing past question 0 has been saved in this screen. It controls the mask in
     * checkAutoLogin and lets one forward swipe through in onScroll.
     */
    private boolean isNewSession;

    @Override
    protected void initBeforeData() {
        super.initBeforeData();

        questions = resources.getStringArray(R.array.evaluate_question);
        sportTypes = resources.getStringArray(R.array.evaluate_sport_type);
    }

    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        // Stored as a JSON string. restoreState parses it back before calling super.restoreState.
        outState.putString("answers", answers.toString());
    }

    @Override
    protected void restoreState(Bundle inState) {
        answers = JsonUtils.parseJsonArray(inState.getString("answers"));

        super.restoreState(inState);
    }

    @Override
    protected void initAfterData() {
        super.initAfterData();

        // True only when the array is still empty after data setup, whether that data came fresh
        // or from restored state.
        isNewSession = answers.length() == 0;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_islim_qa);

        mask = (ImageView) findViewById(R.id.iv_mask);

        initActionBar();

        initDots();

        initTextViews();

        initPager();

    }

    private void initActionBar() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                ISlimQAActivity.this.finish();
            }
        });
    }

    private void initDots() {
        dot1 = findViewById(R.id.v_01);
        dot2 = findViewById(R.id.v_02);
        dot3 = findViewById(R.id.v_03);
    }

    private void initTextViews() {
        indexText = (TextView) findViewById(R.id.tv_qa_index);
        titleText = (TextView) findViewById(R.id.tv_qa_title);
    }

    private void initPager() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        // The adapter receives the live answers array, so notifyDataSetChanged in saveAnswer lets
        // it see new answers without another hand-off.
        pagerAdapter = new ServicePagerAdapter(getSupportFragmentManager(), answers);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);
        // Every pager touch is first passed to the gesture detector; see onTouch for how its
        // result blocks swipes.
        pager.setOnTouchListener(this);

        gestureDetector = new GestureDetector(appContext, this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The mask fades as the page slides. For example, an offset of 0.25 gives an alpha of
        // 0.75, and a full slide gives 0.
        mask.setAlpha(1.0f - positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        // Once any page after the first is selected, the mask is hidden and is not shown again on
        // this path.
        if (position > 0) {
            mask.setVisibility(View.GONE);
        }

        // The badge colour and dot count follow position bands: 0 is red with no dots, 1 to 5 is
        // green with one dot, 6 to 10 is green5 with two dots, and 11 and above is orange with
        // three dots.
        if (position == 0) {
            dot1.setVisibility(View.INVISIBLE);
            dot2.setVisibility(View.INVISIBLE);
            dot3.setVisibility(View.INVISIBLE);
            indexText.setBackgroundResource(R.drawable.shape_circle_red);
        } else if (position < 6) {
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.INVISIBLE);
            dot3.setVisibility(View.INVISIBLE);
            indexText.setBackgroundResource(R.drawable.shape_circle_green);
        } else if (position < 11) {
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.INVISIBLE);
            indexText.setBackgroundResource(R.drawable.shape_circle_green5);
        } else {
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            indexText.setBackgroundResource(R.drawable.shape_circle_orange);
        }
        indexText.setText(String.valueOf(position + 1));

        // Position 10 reads gender from answer 0 and uses it as the index into sportTypes. That
        // string fills the question's format template, so a gender of 1 selects sportTypes[1].
        if (position == 10) {
            int gender = JsonUtils.parseJsonObject(answers.optString(0)).optInt("gender");
            titleText.setText(String.format(questions[position], sportTypes[gender]));
        } else {
            titleText.setText(questions[position]);
        }

        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true stops the ViewPager from handling that event, which is how a vetoed
        // scroll blocks the swipe. onDown returns false, so the initial down event still reaches
        // the pager.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * QAFragment回调
     */

    @Override
    public void saveAnswer(int index, Object answer) {
        try {
            // JSONArray.put pads with nulls up to index. For example, putting at 5 on an array of
            // length 3 gives length 6. A JSONException, such as one for a negative index, is only
            // printed.
            answers.put(index, answer);

            LogUtils.debug(TAG, "answer[ " + index + " ] = " + answer);

            // Refreshes the pages so their state reflects the new answer.
            pagerAdapter.notifyDataSetChanged();

            // The flag can only go from true to false here. It stays true while the saved answer
            // is question 0 and clears on any other index.
            if (isNewSession) {
                isNewSession = index == 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle(int index) {
        // Returns null for a position beyond the array length, which means not yet reached.
        return answers.length() > index ? answers.optString(index) : null;
    }

    @Override
    public String[] getOptions(int index) {
        // Answer 0 is parsed as a JSON object. A gender of 1 swaps in the girl sport-times options
        // at position 10.
        if (index == 10 && JsonUtils.parseJsonObject(getTitle(0)).optInt("gender") == 1) {
            return resources.getStringArray(R.array.evaluate_girl_sport_times);
        }

        return resources.getStringArray(questionArrayIds[index]);
    }

    @Override
    public String[] getChoices(int index) {
        // Only positions 3, 24 and 25 have choice arrays. Every other index returns null and logs
        // the index.
        String[] choices = null;
        switch (index) {
            case 3:
                choices = resources.getStringArray(R.array.evaluate_meal_quantity);
                break;

            case 24:
                choices = resources.getStringArray(R.array.evaluate_yes_no);
                break;

            case 25:
                choices = resources.getStringArray(R.array.evaluate_conform_degree);
                break;

            default:
                LogUtils.debug(TAG, "index = " + index);
                break;
        }

        return choices;
    }

    @Override
    public void checkAutoLogin() {
        // For a new session the mask is shown with a 300 ms fade-in; otherwise it is hidden.
        mask.setVisibility(isNewSession ? View.VISIBLE : View.GONE);
        if (isNewSession) {
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(300);
            mask.startAnimation(animation);
        }
    }

    /**
     * OnGestureListener
     */

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean isConsumed = false;

        // GestureDetector gives distanceX as the previous x minus the current x, so a value above
        // 50 means a mostly horizontal drag to the left, which is a forward swipe. During a new
        // session, the first such drag is consumed and clears the flag.
        if (isNewSession && distanceX > 50 && Math.abs(distanceY) < 25) {
            isNewSession = false;
            isConsumed = true;
            return isConsumed;
        }

        // While a toast is recent, blocked scrolls stay blocked but no further toast is shown.
        boolean isToastRecent = TimeUtils.isJustNow(lastToastTime);

        // Blocks a forward swipe from a page that has no entry yet. For example, on page 3 with
        // answers 0 to 2 saved, the length is 3, so the swipe is blocked. A length of 25 is let
        // through.
        if (answers.length() == currentPage && answers.length() != 25 && distanceX > 50 && Math.abs(distanceY) < 25) {
            if (!isToastRecent) {
                ToastUtil.showToast(R.string.please_complete_question);
                lastToastTime = System.currentTimeMillis();
            }

            isConsumed = true;
            return isConsumed;
        }

        // When the current position has an empty answer, pages are limited to currentPage + 1. In
        // this branch any scroll is consumed, whatever its direction or distance.
        if (answers.length() > currentPage && TextUtils.isEmpty(answers.optString(currentPage))) {
            pagerAdapter.setPageLimit(currentPage + 1);

            if (!isToastRecent) {
                ToastUtil.showToast(R.string.please_complete_question);
                lastToastTime = System.currentTimeMillis();
            }

            isConsumed = true;
        }

        return isConsumed;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back moves to the previous page, and leaves the screen only from the first page.
        int currentItem = pager.getCurrentItem();
        if (currentItem < 1) {
            super.onBackPressed();
        } else {
            pager.setCurrentItem(currentItem - 1);
        }
    }

    /**
     * Returns the live answers array itself, not a copy.
     */
    public JSONArray createPasswordTipDialog() {
        return answers;
    }

    /**
     * 提交答案后报告生成失败
     */
    public void onReportFailed() {
        ToastUtil.showToast(R.string.evaluate_report_failed);
    }

    public boolean isMaskVisible() {
        // Returns false before initView has assigned the mask.
        return mask != null && (mask.getVisibility() == View.VISIBLE);
    }
}
