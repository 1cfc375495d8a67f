/*
 * Shows the sport section of an evaluation report passed in the "sport" extra: four regulate
 * values, one combined advice text, a tip, four result blocks with coloured labels, and a list of
 * recommended sports. initView reads the extra, then checkAutoLogin looks up every view and fills
 * it, then createPasswordTipDialog attaches the action bar listener. That order is required
 * because actionBar is only assigned inside checkAutoLogin. Without the extra, only the static
 * layout is shown.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Introduction;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.bean.SportReport;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;

/**
 * 运动评估报告
 */
public class EvaluateSportReportActivity extends BaseFragmentActivity {

    /** 标题 */
    private ActionBar actionBar;

    /**
     * Read from the "sport" extra; when it is null, checkAutoLogin fills nothing.
     */
    private SportReport sportReport;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_sport_report);
        sportReport = (SportReport) getIntent().getSerializableExtra("sport");

        // Must come first: it assigns actionBar, which createPasswordTipDialog dereferences right
        // after.
        checkAutoLogin();
        createPasswordTipDialog();
    }

    /**
     * Looks up every view, including actionBar, and then fills them only when sportReport is
     * non-null.
     */
    private void checkAutoLogin() {
        /** 各个项的标题形状背景 */
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        TextView leftTitleView = (TextView) findViewById(R.id.tv_left);
        TextView topTitleView = (TextView) findViewById(R.id.tv_top);
        TextView rightBottomView = (TextView) findViewById(R.id.tv_right);
        TextView leftBottomView = (TextView) findViewById(R.id.tv_bottom);

        /** 运动和指导和疑问 */
        TextView sportTitleView = (TextView) findViewById(R.id.tv_sport_question_sport_title);
        TextView sportContentView = (TextView) findViewById(R.id.tv_sport_question_sport_content);
        /** 肥胖疑问 */
        TextView fatTitleView = (TextView) findViewById(R.id.tv_sport_question_fat_title);
        TextView fatContentView = (TextView) findViewById(R.id.tv_sport_question_fat_content);
        /** 力量疑问 */
        TextView strengthTitleView = (TextView) findViewById(R.id.tv_sport_question_strength_title);
        TextView strengthContentView = (TextView) findViewById(R.id.tv_sport_question_strength_content);
        /** 心肺疑问 */
        TextView heartTitleView = (TextView) findViewById(R.id.tv_sport_question_heart_title);
        TextView heartContentView = (TextView) findViewById(R.id.tv_sport_question_heart_content);

        /** 运动频率 */
        TextView rateView = (TextView) findViewById(R.id.tv_sport_principle_rate);
        /** 运动时长 */
        TextView timeView = (TextView) findViewById(R.id.tv_sport_principle_time);
        /** 运动强度 */
        TextView strengthView = (TextView) findViewById(R.id.tv_sport_principle_strength);
        /** 运动类型 */
        TextView typeView = (TextView) findViewById(R.id.tv_sport_principle_type);

        /** 指导原则 */
        TextView adviceContentView = (TextView) findViewById(R.id.tv_sport_advice_content);
        /** 温馨提示 */
        TextView tipView = (TextView) findViewById(R.id.tv_sport_tip);
        /** 推荐运动 */
        LinearLayout recommendLayout = (LinearLayout) findViewById(R.id.lly_sport_recommend);

        if (sportReport != null) {
            // The four reason results are looked up by the keys "status", "fp", "heart_lung" and
            // "power". Any missing result leaves its block and label as laid out.
            Result exercise = sportReport.getReasonMap().get("status");
            Result fat = sportReport.getReasonMap().get("fp");
            Result heartLung = sportReport.getReasonMap().get("heart_lung");
            Result strength = sportReport.getReasonMap().get("power");

            //运动频率
            rateView.setText(sportReport.getRegulate().getPeriod());
            // All four regulate values use the flag-0 colour, whatever their content.
            rateView.setTextColor(FlagColorUtils.getFlagColor(0));
            //运动时长
            timeView.setText(sportReport.getRegulate().getTime());
            timeView.setTextColor(FlagColorUtils.getFlagColor(0));
            //运动强度
            strengthView.setText(sportReport.getRegulate().getLevel());
            strengthView.setTextColor(FlagColorUtils.getFlagColor(0));
            //运动类型
            typeView.setText(sportReport.getRegulate().getType());
            typeView.setTextColor(FlagColorUtils.getFlagColor(0));

            // Joins five optional advice parts in a fixed order, each followed by a blank line.
            // TextUtils.isEmpty skips both null and empty parts; e.g. only guide 1 "A" and
            // aerobics "B" give "A\n\nB\n\n".
            StringBuilder sb = new StringBuilder();
            String guide1 = "";
            if (!TextUtils.isEmpty(sportReport.getAdvice().getGuide_1())) {
                guide1 = sportReport.getAdvice().getGuide_1() + "\n\n";
            }

            String guide2 = "";
            if (!TextUtils.isEmpty(sportReport.getAdvice().getGuide_2())) {
                guide2 = sportReport.getAdvice().getGuide_2() + "\n\n";
            }

            String introduction = "";
            if (!TextUtils.isEmpty(sportReport.getAdvice().getIntroduction())) {
                introduction = sportReport.getAdvice().getIntroduction() + "\n\n";
            }

            String aerobics = "";
            if (!TextUtils.isEmpty(sportReport.getAdvice().getAerobics())) {
                aerobics = sportReport.getAdvice().getAerobics() + "\n\n";
            }

            String strengthAdvice = "";
            if (!TextUtils.isEmpty(sportReport.getAdvice().getStrength())) {
                strengthAdvice = sportReport.getAdvice().getStrength() + "\n\n";
            }

            sb.append(guide1);
            sb.append(guide2);
            sb.append(introduction);
            sb.append(aerobics);
            sb.append(strengthAdvice);

            //指导原则
            adviceContentView.setText(sb.toString());
            //温馨提示
            tipView.setText(getString(R.string.evaluate_sport_report_tip) + sportReport.getComment());

            // The "status" result fills the sport block and the tv_right label.
            if (exercise != null) {
                FlagColorUtils.setTitleShapeBackground(sportTitleView, exercise.getFlag());
                sportTitleView.setText(exercise.getResult());
                sportContentView.setText(exercise.getAdvise() + "\n\n");

                // The label is the result, a newline, then a fixed caption. Because the text
                // starts with the result, start is 0 and only the result is coloured; e.g. a
                // two-character result gets a span over 0–2 in its flag colour.
                String right = exercise.getResult() + "\n" + getResources().getString(R.string.evaluate_sport_report_count);
                SpannableStringBuilder sb2 = new SpannableStringBuilder(right);
                int start = right.indexOf(exercise.getResult());
                int end = start + exercise.getResult().length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(FlagColorUtils.getFlagColor(exercise.getFlag()));
                sb2.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rightBottomView.setText(sb2);
            }

            // The "fp" result fills the fat block and the tv_left label, built the same way.
            if (fat != null) {
                FlagColorUtils.setTitleShapeBackground(fatTitleView, fat.getFlag());
                fatTitleView.setText(fat.getResult());
                fatContentView.setText(fat.getAdvise() + "\n\n");
                String left = fat.getResult() + "\n" + getResources().getString(R.string.evaluate_sport_report_fat);
                SpannableStringBuilder sb2 = new SpannableStringBuilder(left);
                int start = left.indexOf(fat.getResult());
                int end = start + fat.getResult().length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(FlagColorUtils.getFlagColor(fat.getFlag()));
                sb2.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftTitleView.setText(sb2);
            }

            // The "heart_lung" result fills the heart block and the tv_bottom label.
            if (heartLung != null) {
                FlagColorUtils.setTitleShapeBackground(heartTitleView, heartLung.getFlag());
                heartTitleView.setText(heartLung.getResult());
                heartContentView.setText(heartLung.getAdvise() + "\n\n");
                String right = heartLung.getResult() + "\n" + getResources().getString(R.string.evaluate_sport_report_heart);
                SpannableStringBuilder sb2 = new SpannableStringBuilder(right);
                int start = right.indexOf(heartLung.getResult());
                int end = start + heartLung.getResult().length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(FlagColorUtils.getFlagColor(heartLung.getFlag()));
                sb2.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftBottomView.setText(sb2);
            }

            // The "power" result fills the strength block and the tv_top label.
            if (strength != null) {
                FlagColorUtils.setTitleShapeBackground(strengthTitleView, strength.getFlag());
                strengthTitleView.setText(strength.getResult());
                strengthContentView.setText(strength.getAdvise() + "\n\n");
                String left = strength.getResult() + "\n" + getResources().getString(R.string.evaluate_sport_report_strength);
                SpannableStringBuilder sb2 = new SpannableStringBuilder(left);
                int start = left.indexOf(strength.getResult());
                int end = start + strength.getResult().length();
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(FlagColorUtils.getFlagColor(strength.getFlag()));
                sb2.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                topTitleView.setText(sb2);
            }

            // Each introduction becomes one row: its name, plus its categories' toString values,
            // each followed by two spaces, trailing one included; e.g. categories A and B give "A
            // B  ".
            for (Introduction introduction1 : sportReport.getIntroductions()) {
                String contentD = "";
                for (int j = 0; j < introduction1.getCategories().size(); j++) {
                    contentD = contentD + introduction1.getCategories().get(j).toString() + "  ";
                }
                recommendLayout.addView(createRecommendItem(introduction1.getName(), contentD));
            }
        }
    }

    /**
     * Inflates a detached row with the application context; the content text always uses the
     * flag-0 colour.
     */
    private View createRecommendItem(String title, String conent) {
        View contentView = View.inflate(appContext, R.layout.item_sport_recommend, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.tv_title);
        TextView contentView2 = (TextView) contentView.findViewById(R.id.tv_content);

        titleView.setText(title);
        contentView2.setText(conent);
        contentView2.setTextColor(FlagColorUtils.getFlagColor(0));

        return contentView;
    }

    /**
     * Attaches the action bar listener, where only the left button acts by closing the screen.
     * actionBar must already be assigned by checkAutoLogin.
     */
    private void createPasswordTipDialog() {
        actionBar.setActionBarListener(new ActionBar.ActionBarListener() {
            @Override
            public void onLeftTextClick() {
            }

            @Override
            public void onLeftBtnClick() {
                finish();
            }

            @Override
            public void onRightTextClick() {
            }

            @Override
            public void onRightBtnClick() {
            }
        });
    }
}
