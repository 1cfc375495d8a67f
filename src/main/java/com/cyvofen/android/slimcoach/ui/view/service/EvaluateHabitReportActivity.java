/*
 * Shows a lifestyle habit report that arrives in the intent under the "custom" key, as a list of
 * cards plus a grid of result buttons. For each present section (calorie reduction, body
 * consumption, secretion, other) the fill step builds one card whose body is a spanned string of
 * result-and-advice blocks, each result colored by its flag, and hands the cards to
 * HabitReportAdapter for the ListView. While building, results from the first three sections are
 * also appended to the arrayList field, and after the adapter is set those results become white
 * buttons laid out three per row in the title area. The listener step reads the actionBar field
 * that the fill step assigns, so the fill must run first.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.CustomReport;
import com.cyvofen.android.slimcoach.bean.HabitReport;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import adapter.HabitReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvaluateHabitReportActivity extends BaseFragmentActivity {
    /**
     * Assigned at the start of the fill step, even when the report is null, and used afterwards by
     * the listener step.
     */
    private ActionBar actionBar;
    private CustomReport customReport;
    /**
     * Result texts in the order the cards append them; one button is made per entry, so equal
     * results give equal buttons.
     */
    private List<String> arrayList = new ArrayList<String>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_habit_report);
        // The cast expects a CustomReport under this key; any other Serializable stored there
        // throws ClassCastException.
        customReport = (CustomReport) getIntent().getSerializableExtra(
                "custom");
        // Order matters: the listener step reads the actionBar field set here.
        checkAutoLogin();
        createPasswordTipDialog();
    }

    /**
     * Builds cards and buttons from the report; with a null report the list gets no adapter and no
     * buttons are added.
     */
    private void checkAutoLogin() {
        actionBar = (ActionBar) findViewById(R.id.actionbar);

        RelativeLayout rly_total_title = (RelativeLayout) findViewById(R.id.rly_total_title);
        ListView lv_content = (ListView) findViewById(R.id.lv_content);

        // Cards are added in the fixed order calorie reduction, body consumption, secretion,
        // other; an absent section adds no card.
        List<HabitReport> habitReportList = new ArrayList<HabitReport>();
        if (customReport != null) {
            if (customReport.getReduceCaloryMap() != null) {
                Result resultbeer = customReport.getReduceCaloryMap().get(
                        "beer");
                Result resultsnack = customReport.getReduceCaloryMap().get(
                        "snacks");
                Result resultdrunk = customReport.getReduceCaloryMap().get(
                        "drunk");
                int start = 0;
                int snackStart = 0;
                int drunkStart = 0;
                int end = 0;
                String titlenew = "";

                // Each block is a newline, the result, a blank line, the advice and a closing
                // newline, so the result sits on its own line above its advice.
                if (resultbeer != null) {
                    titlenew = "\n" + resultbeer.getResult() + "\n\n"
                            + resultbeer.getAdvise() + "\n";
                    arrayList.add(resultbeer.getResult());
                }
                if (resultsnack != null) {
                    // The next block opens with a newline, so its result begins one past the
                    // current length. With beer result "A" and advice "B", titlenew is
                    // "\nA\n\nB\n" of length 6, so the snack result starts at 7.
                    snackStart = titlenew.length() + 1;
                    titlenew = titlenew + "\n" + resultsnack.getResult()
                            + "\n\n" + resultsnack.getAdvise() + "\n";
                    arrayList.add(resultsnack.getResult());
                }

                if (resultdrunk != null) {
                    drunkStart = titlenew.length() + 1;
                    titlenew = titlenew + "\n" + resultdrunk.getResult()
                            + "\n\n" + resultdrunk.getAdvise() + "\n";
                    arrayList.add(resultdrunk.getResult());
                }
                SpannableStringBuilder spanStringnew = new SpannableStringBuilder(
                        titlenew);

                // Each span step repeats the null check used when building the text, so indexOf
                // only looks for results that were appended. Snacks and drunk use the start
                // offsets recorded while their blocks were appended.
                if (resultbeer != null) {
                    // The beer block comes first, so for a non-empty result indexOf finds it at
                    // index 1, right after the leading newline.
                    start = titlenew.indexOf(resultbeer.getResult());
                    end = start + resultbeer.getResult().length();

                    spanStringnew.setSpan(
                            new ForegroundColorSpan(FlagColorUtils
                                    .getFlagColor(resultbeer.getFlag())), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (resultsnack != null) {
                    start = snackStart;
                    end = start + resultsnack.getResult().length();

                    spanStringnew.setSpan(
                            new ForegroundColorSpan(FlagColorUtils
                                    .getFlagColor(resultsnack.getFlag())),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (resultdrunk != null) {
                    start = drunkStart;
                    end = start + resultdrunk.getResult().length();

                    spanStringnew.setSpan(
                            new ForegroundColorSpan(FlagColorUtils
                                    .getFlagColor(resultdrunk.getFlag())),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The card title comes from a string resource and the spanned blocks become its
                // content.
                HabitReport borderModel = new HabitReport();
                borderModel.setTitle(getResources().getString(R.string.evaluate_habit_report_reduce_cal));
                borderModel.setContentStyle(spanStringnew);
                habitReportList.add(borderModel);
            }

            // Body consumption builds its blocks the same way from the power and play keys.
            if (customReport.getBodyConsumeMap() != null) {
                Result resultpower = customReport.getBodyConsumeMap().get(
                        "power");
                Result resultplay = customReport.getBodyConsumeMap().get("play");
                int start = 0;
                int end = 0;
                String titlenew = "";
                if (resultpower != null) {
                    titlenew = "\n" + resultpower.getResult() + "\n\n"
                            + resultpower.getAdvise() + "\n";
                    arrayList.add(resultpower.getResult());
                }
                if (resultplay != null) {
                    titlenew = titlenew + "\n" + resultplay.getResult()
                            + "\n\n" + resultplay.getAdvise() + "\n";
                    arrayList.add(resultplay.getResult());
                }

                SpannableStringBuilder spanStringnew = new SpannableStringBuilder(
                        titlenew);

                if (resultpower != null) {
                    start = titlenew.indexOf(resultpower.getResult());
                    end = start + resultpower.getResult().length();

                    spanStringnew.setSpan(
                            new ForegroundColorSpan(FlagColorUtils
                                    .getFlagColor(resultpower.getFlag())),
                            start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (resultplay != null) {
                    // Play's result is located by the first matching text in the combined string,
                    // not by a recorded offset.
                    start = titlenew.indexOf(resultplay.getResult());
                    end = start + resultplay.getResult().length();

                    spanStringnew.setSpan(
                            new ForegroundColorSpan(FlagColorUtils
                                    .getFlagColor(resultplay.getFlag())), start,
                            end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                HabitReport borderModel = new HabitReport();
                borderModel.setTitle(getResources().getString(R.string.evaluate_habit_report_body_consume));
                borderModel.setContentStyle(spanStringnew);
                habitReportList.add(borderModel);
            }

            // Secretion is a single Result, so its card holds one block with the result at index
            // 1.
            if (customReport.getSecretion() != null) {
                int start = 0;
                int end = 0;
                String titlenew = "\n" + customReport.getSecretion().getResult()
                        + "\n\n" + customReport.getSecretion().getAdvise()
                        + "\n";
                arrayList.add(customReport.getSecretion().getResult());
                SpannableStringBuilder spanStringnew = new SpannableStringBuilder(
                        titlenew);
                start = titlenew.indexOf(customReport.getSecretion().getResult());
                end = start + customReport.getSecretion().getResult().length();

                spanStringnew.setSpan(
                        new ForegroundColorSpan(FlagColorUtils
                                .getFlagColor(customReport.getSecretion().getFlag())),
                        start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                HabitReport borderModel = new HabitReport();
                borderModel.setTitle(getResources().getString(R.string.evaluate_habit_report_secretion));
                borderModel.setContentStyle(spanStringnew);
                habitReportList.add(borderModel);
            }

            // The other section uses its result as the card title and its advice, uncolored, as
            // the body, and adds nothing to arrayList. When it is present the button area is
            // hidden with GONE, though buttons are still created below; when absent the area is
            // shown.
            if (customReport.getOther() != null) {
                String titlenew = customReport.getOther().getAdvise();
                SpannableStringBuilder spanStringnew = new SpannableStringBuilder(
                        titlenew);

                HabitReport borderModel = new HabitReport();
                borderModel.setTitle(customReport.getOther().getResult());
                borderModel.setContentStyle(spanStringnew);
                habitReportList.add(borderModel);
                rly_total_title.setVisibility(View.GONE);
            } else {
                rly_total_title.setVisibility(View.VISIBLE);
            }

            HabitReportAdapter adapternew = new HabitReportAdapter(this,
                    habitReportList);

            lv_content.setAdapter(adapternew);
            
            // Reads the display width in pixels to size the buttons.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final int screenWidth = dm.widthPixels; // 获取屏幕分辨率宽度
            // One button per collected result; an empty list creates none and leaves the title
            // area empty.
            final Button[] btn_titles = new Button[arrayList.size()];
            int num = 0;
            for (int i = 0 ; i<=arrayList.size() - 1 ; i++) {
                btn_titles[i] = new Button(this);
                // Ids start at 2000, so button i gets 2000 + i.
                btn_titles[i].setId(i + 2000);
                btn_titles[i].setText(arrayList.get(i));
                // setTextSize with one argument takes sp, so the pixel dimension is passed through
                // ViewUtil2.pxToSp first.
                btn_titles[i].setTextSize(ViewUtil2.pxToSp(appContext,resources.getDimensionPixelOffset(R.dimen.text_size_2)));
                btn_titles[i].setTextColor(getResources().getColor(R.color.white));
                btn_titles[i].setPadding(0, 0, 0, 0);
                btn_titles[i].setGravity(Gravity.CENTER);
                RelativeLayout.LayoutParams rl;

                // Each button is one third of the screen width less twice the left padding and two
                // dimen_12 gaps. With a 1080 px screen, 30 px padding and 12 px gaps the width is
                // (1080 - 60 - 24) / 3 = 332.
                rl = new RelativeLayout.LayoutParams((screenWidth - rly_total_title.getPaddingLeft() * 2
                        - (int) getResources().getDimension(R.dimen.dimen_12) * 2)
                        / 3, (int) getResources().getDimension(R.dimen.btn_height_low));
                // num counts rows: it rises at i = 0, 3, 6 and so on, so the current row index is
                // num - 1.
                if (i%3==0){
                	num++;
                }
                btn_titles[i].setBackgroundColor(getResources().getColor(R.color.islim_color_flag_0));
                // Columns come from i % 3 and rows from num - 1, each step adding one gap. With
                // width 332 and gap 12, button 4 sits in column 1, row 1, so its left margin is
                // 344 and its top margin is one button height plus 12.
                rl.leftMargin = (rl.width + (int) getResources().getDimension(R.dimen.dimen_12)) * (i%3);
                rl.topMargin = (rl.height + (int) getResources().getDimension(R.dimen.dimen_12)) * (num-1);

                rly_total_title.addView(btn_titles[i], rl);
            }
        }
    }

    /**
     * Reads the actionBar field, so it must run after the fill step assigns it. Only the left
     * button acts, closing the screen; the other callbacks do nothing.
     */
    private void createPasswordTipDialog() {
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
}
