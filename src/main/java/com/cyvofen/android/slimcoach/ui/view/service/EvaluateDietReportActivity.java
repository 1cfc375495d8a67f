/*
 * Shows a dietary evaluation report that arrives in the launching intent under the "dietary" key.
 * initView sets the layout, reads the report, fills the views, then registers the action bar
 * listener; both later steps use findViewById, so they must run after setContentView. The fill
 * step writes four sections: calorie control, meal count, extra meals, and a dietary pattern built
 * from up to four entries of the report's status map. Each section gets a colored status tag, an
 * advice text and a summary title whose result part is colored by the entry's flag.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DietaryReport;
import com.cyvofen.android.slimcoach.bean.Result;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;

import java.util.ArrayList;
import java.util.List;

public class EvaluateDietReportActivity extends BaseFragmentActivity {
    /**
     * Report read once from the intent extra; null when the extra is missing, in which case none
     * of the report views are filled.
     */
    private DietaryReport dietaryReport;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_evaluate_diet_report);
        // The cast expects a DietaryReport under this key; any other Serializable stored there
        // throws ClassCastException.
        dietaryReport = (DietaryReport) getIntent().getSerializableExtra(
                "dietary");
        checkAutoLogin();
        createPasswordTipDialog();
     
    }
    /**
     * Looks up every report view and, when a report is present, fills them from its sections. The
     * calorie control, meal plan and extra meal sections are dereferenced without null checks, so
     * a present report must carry all three.
     */
    private void checkAutoLogin() {
    	TextView tv_left=(TextView) findViewById(R.id.tv_left);
    	TextView tv_top=(TextView) findViewById(R.id.tv_top);
    	TextView tv_right=(TextView) findViewById(R.id.tv_right);
    	TextView tv_bottom=(TextView) findViewById(R.id.tv_bottom);
    	TextView tv_diet_mode_status1 = (TextView) findViewById(R.id.tv_diet_mode_status1);
        TextView tv_diet_mode_status2 = (TextView) findViewById(R.id.tv_diet_mode_status2);
        TextView tv_diet_mode_desc = (TextView) findViewById(R.id.tv_diet_mode_desc);
        TextView tv_diet_category_status = (TextView) findViewById(R.id.tv_diet_category_status);
        TextView tv_diet_category_desc = (TextView) findViewById(R.id.tv_diet_category_desc);
        TextView tv_diet_count_status = (TextView) findViewById(R.id.tv_diet_count_status);
        TextView tv_diet_count_desc = (TextView) findViewById(R.id.tv_diet_count_desc);
        TextView tv_diet_extra_meal_status = (TextView) findViewById(R.id.tv_diet_extra_meal_status);
        TextView tv_diet_extra_meal_desc = (TextView) findViewById(R.id.tv_diet_extra_meal_desc);
        if (dietaryReport != null) {
            // Each status tag takes its background from the section flag through FlagColorUtils,
            // then shows the result text, while the paired desc view shows the advice.
            FlagColorUtils.setTitleShapeBackground(tv_diet_category_status, dietaryReport.getCaloriesControl().getFlag());

            tv_diet_category_status.setText(dietaryReport.getCaloriesControl().getResult());
            tv_diet_category_desc.setText(dietaryReport.getCaloriesControl().getAdvise());

            FlagColorUtils.setTitleShapeBackground(tv_diet_count_status, dietaryReport.getRepastPlan().getFlag());
            tv_diet_count_status.setText(dietaryReport.getRepastPlan().getResult());
            tv_diet_count_desc.setText(dietaryReport.getRepastPlan().getAdvise());

            FlagColorUtils.setTitleShapeBackground(tv_diet_extra_meal_status, dietaryReport.getExtraMeal().getFlag());
            tv_diet_extra_meal_status.setText(dietaryReport.getExtraMeal().getResult());
            // Best advice goes on its own line after the ordinary advice only when it is set, so
            // the text "null" is never appended.
            if (dietaryReport.getExtraMeal().getBestAdvise()!=null){
                tv_diet_extra_meal_desc.setText(dietaryReport.getExtraMeal().getAdvise()+"\n"+
                        dietaryReport.getExtraMeal().getBestAdvise());
            }else{
                tv_diet_extra_meal_desc.setText(dietaryReport.getExtraMeal().getAdvise());
            }

            // Collects pattern results in the fixed order balance, fat, sugar, protein and skips
            // missing keys, so indexes 0 and 1 are the first two present; with only fat and
            // protein, fat is shown first and protein second.
            List<Result> desiredResultList = new ArrayList<Result>();
            Result result1 = dietaryReport.getDietaryStatusMap().get("balance");
            Result result2 = dietaryReport.getDietaryStatusMap().get("fat");
            Result result3 = dietaryReport.getDietaryStatusMap().get("sugar");
            Result result4 = dietaryReport.getDietaryStatusMap().get("protein");
            if (result1!=null){
                desiredResultList.add(result1);
            }
            if (result2!=null){
                desiredResultList.add(result2);
            }
            if (result3!=null){
                desiredResultList.add(result3);
            }
            if (result4!=null){
                desiredResultList.add(result4);
            }
            // With two or more results the two tags show the first two; a third or fourth result
            // appears only in the advice text below.
            if(desiredResultList.size() >= 2){
                tv_diet_mode_status1.setVisibility(View.VISIBLE);
                tv_diet_mode_status2.setVisibility(View.VISIBLE);
                FlagColorUtils.setTitleShapeBackground(tv_diet_mode_status1, desiredResultList.get(0).getFlag());
                FlagColorUtils.setTitleShapeBackground(tv_diet_mode_status2, desiredResultList.get(1).getFlag());
                tv_diet_mode_status1.setText(desiredResultList.get(0).getResult());
                tv_diet_mode_status2.setText(desiredResultList.get(1).getResult());
            }else {
                // With fewer than two results only the first tag shows, and the second is set to
                // GONE so it takes no space. This branch reads index 0, so it relies on at least
                // one of the four keys being in the map.
                tv_diet_mode_status1.setVisibility(View.VISIBLE);
                tv_diet_mode_status2.setVisibility(View.GONE);
                FlagColorUtils.setTitleShapeBackground(tv_diet_mode_status1, desiredResultList.get(0).getFlag());
                tv_diet_mode_status1.setText(desiredResultList.get(0).getResult());
            }
            // Joins every collected advice, each followed by a newline, so advices "A" and "B"
            // give "A\nB\n", including advice for results beyond the two tags.
            String diet_desc = "";
            for (int i=0;i<desiredResultList.size();i++){
                diet_desc += desiredResultList.get(i).getAdvise()+"\n";
            }
            tv_diet_mode_desc.setText(diet_desc);
            
            // Summary titles put the result on line one and a fixed resource label on line two.
            // Because the result starts the string, indexOf returns 0 and the span covers only the
            // result: a result "Good" colors characters 0 to 4.
            String titleone = dietaryReport.getExtraMeal()
                    .getResult() + "\n"
                    + getResources().getString(R.string.evaluate_diet_report_extra_meal);
            SpannableStringBuilder spanStringone = new SpannableStringBuilder(
            		titleone);

            int startone = titleone.indexOf(dietaryReport
                     .getExtraMeal().getResult());
            int endone = startone + dietaryReport
            		.getExtraMeal().getResult().length();

            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from extending to text inserted at either
            // span edge.
            spanStringone.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(dietaryReport.getExtraMeal().getFlag())),
            		startone, endone, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_left.setText(spanStringone);
            
            String titletwo = dietaryReport.getCaloriesControl()
                    .getResult() + "\n"
                    + getResources().getString(R.string.evaluate_diet_report_category);
            SpannableStringBuilder spanStringtwo = new SpannableStringBuilder(
            		titletwo);

            int starttwo = titletwo.indexOf(dietaryReport
                     .getCaloriesControl().getResult());
            int endtwo = starttwo + dietaryReport
            		.getCaloriesControl().getResult().length();

            spanStringtwo.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(dietaryReport.getCaloriesControl().getFlag())),
            		starttwo, endtwo, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_top.setText(spanStringtwo);
            
            // The two-result summary stacks both results above the label, each colored by its own
            // flag.
            if (desiredResultList.size() >= 2){
            String titlethree = desiredResultList.get(0)
                    .getResult() + "\n" + desiredResultList.get(1).getResult()
                    + "\n" + getResources().getString(R.string.evaluate_diet_report_mode);
            SpannableStringBuilder spanStringthree = new SpannableStringBuilder(
            		titlethree);

            int startthree = titlethree.indexOf(desiredResultList
                     .get(0).getResult());
            int endthree = startthree + desiredResultList
            		.get(0).getResult().length();

            spanStringthree.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(desiredResultList.get(0).getFlag())),
            		startthree, endthree, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // The second result starts the second line, so its color stays there even when its
            // text also occurs in the first line.
            startthree = desiredResultList.get(0).getResult().length() + 1;
           // For results "High" and "Low" the second span runs from 5 to 8, skipping the newline
           // at index 4.
           endthree = startthree + desiredResultList
           		.get(1).getResult().length();

            spanStringthree.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(desiredResultList.get(1).getFlag())),
            		startthree, endthree, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_right.setText(spanStringthree);
            }else{
            	// The single-result summary follows the same layout as the other titles, with the
            	// first result on line one.
            	String titlethree = desiredResultList.get(0).getResult() + "\n"
            			+ getResources().getString(R.string.evaluate_diet_report_mode);
                SpannableStringBuilder spanStringthree = new SpannableStringBuilder(
                		titlethree);

                int startthree = titlethree.indexOf(desiredResultList
                         .get(0).getResult());
                int endthree = startthree + desiredResultList
                		.get(0).getResult().length();

                spanStringthree.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(desiredResultList.get(0).getFlag())),
                		startthree, endthree, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_right.setText(spanStringthree);
            }
            
            // The meal plan summary goes into the bottom view, built the same way as the left and
            // top titles.
            String titlefour = dietaryReport.getRepastPlan()
                    .getResult() + "\n"
                    + getResources().getString(R.string.evaluate_diet_report_count);
            SpannableStringBuilder spanStringfour = new SpannableStringBuilder(
            		titlefour);

            int startfour = titlefour.indexOf(dietaryReport
                     .getRepastPlan().getResult());
            int endfour = startfour + dietaryReport
            		.getRepastPlan().getResult().length();

            spanStringfour.setSpan(new ForegroundColorSpan(FlagColorUtils.getFlagColor(dietaryReport.getRepastPlan().getFlag())),
            		startfour, endfour, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_bottom.setText(spanStringfour);
        }
    }

    /**
     * Only the left button acts, closing the activity; the other three callbacks are empty.
     */
    private void createPasswordTipDialog() {
        ActionBar mActionBar = (ActionBar) findViewById(R.id.actionbar);
        mActionBar.setActionBarListener(new ActionBar.ActionBarListener() {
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
