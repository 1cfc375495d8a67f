/*
 * Shows a body evaluation report received in the launching Intent under "body". initView sets the
 * layout, reads the report, and calls checkAutoLogin, createPasswordTipDialog and bindActionBar in
 * that order. checkAutoLogin only looks up views into fields. createPasswordTipDialog depends on
 * those fields: it slides the BMI and body-fat cursors along their scale images and fills every
 * text from the report. bindActionBar makes the action bar's left button close the screen. When
 * the sex value is 1, a layout with body measurements is shown; for any other value the alternate
 * layout is shown.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.BodyReport;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.FlagColorUtils;
import com.cyvofen.android.slimcoach.util.NumberUtils;

public class EvaluateBodyReportActivity extends BaseFragmentActivity {

	/**
	 * Report data for the screen, read from the Intent in initView before any view is filled.
	 */
	private BodyReport bodyReport;
	
	private TextView topText, leftTopText, leftBottomText, rightTopText, rightBottomText, ageText, heightText, weightText, bmiText,
						weightStateText, bmiDetailText, fatRateText, fatRateStateText, fatRateDetailText, girlTitleText;
	
	private TextView bustText, waistlineText, hipsText, thighText, calfText;
	
	private RelativeLayout boyLayout, girlLayout;
	
	private ImageView bmiImage, fatRateImage, weightCursor, fatRateCursor;
	
	private ActionBar actionBar;
	
	@Override
	protected void initView() {
		/** 设置显示view */
		setContentView(R.layout.activity_evaluate_body_report);
		bodyReport = (BodyReport) getIntent().getSerializableExtra("body");
		checkAutoLogin();
		createPasswordTipDialog();
		bindActionBar();
	}
	
	/**
	 * Looks up every view field. createPasswordTipDialog and bindActionBar use these fields, so
	 * this method must run before them.
	 */
	private void checkAutoLogin() {
		leftTopText = (TextView) findViewById(R.id.tv_left_top);
		leftBottomText = (TextView) findViewById(R.id.tv_left_bottom);
		rightTopText = (TextView) findViewById(R.id.tv_right_top);
		rightBottomText = (TextView) findViewById(R.id.tv_right_bottom);
		topText = (TextView) findViewById(R.id.tv_top);
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		
		ageText = (TextView) findViewById(R.id.tv_age);
		heightText = (TextView) findViewById(R.id.tv_height);
		weightText = (TextView) findViewById(R.id.tv_weight);
		bmiText = (TextView) findViewById(R.id.tv_bmi);
		weightStateText = (TextView) findViewById(R.id.tv_weight_state);
		bmiDetailText = (TextView) findViewById(R.id.tv_bmi_detail);
		fatRateText = (TextView) findViewById(R.id.tv_fat_rate);
		fatRateStateText = (TextView) findViewById(R.id.tv_fat_rate_state);
		fatRateDetailText = (TextView) findViewById(R.id.tv_fat_rate_detail);
		
		boyLayout = (RelativeLayout) findViewById(R.id.rly_boy);
		girlLayout = (RelativeLayout) findViewById(R.id.rly_girl);
		girlTitleText = (TextView) findViewById(R.id.tv_evaluate_girl_title);
		bustText = (TextView) findViewById(R.id.tv_bust);
		waistlineText = (TextView) findViewById(R.id.tv_waistline);
		hipsText = (TextView) findViewById(R.id.tv_hips);
		thighText = (TextView) findViewById(R.id.tv_thigh);
		calfText = (TextView) findViewById(R.id.tv_calf);
		
		bmiImage = (ImageView) findViewById(R.id.iv_bmi);
		weightCursor = (ImageView) findViewById(R.id.iv_weight_cursor);
		fatRateCursor = (ImageView) findViewById(R.id.iv_fat_rate_cursor);
		fatRateImage = (ImageView) findViewById(R.id.iv_fat_rate);
	}
	
	/**
	 * Places the two cursors by setting left padding in pixels, then fills the texts.
	 */
	private void createPasswordTipDialog() {
		if(!TextUtils.isEmpty(bodyReport.getBMI())) {
			// bmi
			float bmi_cursor = NumberUtils.parseFloatOrZero(bodyReport.getBMI());
			// 游标长度
			float bmi_width = this.bmiImage.getDrawable().getIntrinsicWidth() - this.weightCursor.getDrawable().getIntrinsicWidth();
			// 超过最大区间时游标停在最右端
			float end_length = bmi_width;
			// The scale is four equal quarters covering BMI 13–18.5, 18.5–24, 24–28 and 28–35.
			// Each quarter divides by its own span (5.5, 5.5, 4, 7). Example: BMI 21 with a width
			// of 200 gives 50 + 200 × 2.5 / 22 ≈ 72.7, so the padding is 72. Below 13 the cursor
			// sits at 0, and above 35 it keeps the full width.
			if(bmi_cursor < 13) {
				end_length = 0;
			} else if(bmi_cursor >= 13 && bmi_cursor <= 18.5) {
				end_length = bmi_width * (bmi_cursor - 13) / 4 / 5.5f;
			} else if(bmi_cursor > 18.5 && bmi_cursor <= 24) {
				end_length = bmi_width / 4 + bmi_width * (bmi_cursor - 18.5f) / 4 / 5.5f;
			} else if(bmi_cursor > 24 && bmi_cursor <= 28) {
				end_length = bmi_width * 2 / 4 + bmi_width * (bmi_cursor - 24) / 4 / 4;
			} else if(bmi_cursor > 28 && bmi_cursor <= 35) {
				end_length = bmi_width * 3 / 4 + bmi_width * (bmi_cursor - 28) / 4 / 7;
			} else if(!(bmi_cursor > 35)) {
				end_length = 0;
			}
			// The cast truncates, so fractional pixels are dropped.
			this.weightCursor.setPadding((int) end_length, 0, 0, 0);
		}
		
		if(!TextUtils.isEmpty(bodyReport.getBodyFatPercentage())) {
			// 脂肪率
			String percentage = bodyReport.getBodyFatPercentage().split("%")[0];
			float fat_cursor = NumberUtils.parseFloatOrZero(percentage);
			// 整个游标
			float fat_width = this.fatRateImage.getDrawable().getIntrinsicWidth() - this.fatRateCursor.getDrawable().getIntrinsicWidth();
			// 超过最大区间时游标停在最右端
			float end_length = fat_width;
			// The scale is five equal fifths covering fat rates 4–18, 18–23, 23–28, 28–33 and
			// 33–40, with spans of 14, 5, 5, 5 and 7. Example: 25 with a width of 250 gives 100 +
			// 250 × 2 / 25 = 120. Below 4 the cursor sits at 0, and above 40 it stays at the right
			// end.
			if(fat_cursor < 4) {
				end_length = 0;
			} else if(fat_cursor >= 4 && fat_cursor <= 18) { 
				end_length = fat_width * (fat_cursor - 4) / 5 / 14.0f;
			} else if(fat_cursor > 18 && fat_cursor <= 23) {
				end_length = fat_width / 5 + fat_width * (fat_cursor - 18) / 5 / 5;
			} else if(fat_cursor > 23 && fat_cursor <= 28) {
				end_length = fat_width * 2 / 5 + fat_width  * (fat_cursor - 23) / 5 / 5;
			} else if(fat_cursor > 28 && fat_cursor <= 33) {
				end_length = fat_width * 3 / 5 + fat_width * (fat_cursor - 28) / 5 / 5;
			} else if(fat_cursor > 33 && fat_cursor <= 40) {
				end_length = fat_width * 4 / 5 + fat_width * (fat_cursor - 33) / 5 / 7;
			} else if(!(fat_cursor > 40)) {
				end_length = 0;
			}
			this.fatRateCursor.setPadding((int) end_length, 0, 0, 0);
		}
		
		if(bodyReport != null) {
			String age = this.getResources().getString(R.string.evaluate_body_report_age, bodyReport.getAge());
			SpannableStringBuilder stringBuilder = new SpannableStringBuilder(age);
			// Colours black only the first three characters of each formatted resource string,
			// which is the leading text of that template.
			stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ageText.setText(stringBuilder);
			
			String height = this.getResources().getString(R.string.evaluate_body_report_height, bodyReport.getHeight());
			stringBuilder = new SpannableStringBuilder(height);
			stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			heightText.setText(stringBuilder);
			
			String weight = this.getResources().getString(R.string.evaluate_body_report_weight, bodyReport.getWeight());
			stringBuilder = new SpannableStringBuilder(weight);
			stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			weightText.setText(stringBuilder);
			
			String bmi = this.getResources().getString(R.string.evaluate_body_report_bmi_title, bodyReport.getBMI());
			stringBuilder = new SpannableStringBuilder(bmi);
			stringBuilder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bmiText.setText(stringBuilder);
			FlagColorUtils.setTitleShapeBackground(weightStateText, bodyReport.getBMIStatusFlag());
			weightStateText.setText(bodyReport.getBMIStatus());
			bmiDetailText.setText(bodyReport.getBMIStatusDesc());
			fatRateText.setText(this.getResources().getString(R.string.evaluate_body_report_fat_rate_title, bodyReport.getBodyFatPercentage()));
			fatRateStateText.setText(bodyReport.getFatPercentageStatus());
			FlagColorUtils.setTitleShapeBackground(fatRateStateText, bodyReport.getFatPercentageFlag());
			// The second fat-rate description is added on a new line only when it is present.
			if(bodyReport.getFatPercentageDesc_2() != null) {
				fatRateDetailText.setText(bodyReport.getFatPercentageDesc_1() + "\n" + bodyReport.getFatPercentageDesc_2());
			} else {
				fatRateDetailText.setText(bodyReport.getFatPercentageDesc_1());
			}
			
			// Each corner text is "value\nlabel". The label is found with indexOf and coloured
			// black, while the value keeps the view's default colour.
			String leftTopStr = bodyReport.getBestWeight() + "kg" + "\n" + this.getResources().getString(R.string.evaluate_body_report_left_top);
			SpannableStringBuilder leftTopStrBuilder = new SpannableStringBuilder(leftTopStr);
			int start = leftTopStr.indexOf(this.getResources().getString(R.string.evaluate_body_report_left_top));
			int end = start + this.getResources().getString(R.string.evaluate_body_report_left_top).length(); 
			leftTopStrBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			leftTopText.setText(leftTopStrBuilder);
			
			String leftBottomStr = bodyReport.getBodyFatPercentage() + "(" + bodyReport.getFatPercentageStatus() +")" + "\n" + this.getResources().getString(R.string.evaluate_body_report_left_bottom);
			SpannableStringBuilder leftBottomStrBuilder = new SpannableStringBuilder(leftBottomStr);
			start = leftBottomStr.indexOf(this.getResources().getString(R.string.evaluate_body_report_left_bottom));
			end = start + this.getResources().getString(R.string.evaluate_body_report_left_bottom).length(); 
			leftBottomStrBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			leftBottomText.setText(leftBottomStrBuilder);
			
			String rightTopStr = bodyReport.getBMR() + "Kcal" + "\n" + this.getResources().getString(R.string.evaluate_body_report_right_top);
			SpannableStringBuilder rightTopStrBuilder = new SpannableStringBuilder(rightTopStr);
			start = rightTopStr.indexOf(this.getResources().getString(R.string.evaluate_body_report_right_top));
			end = start + this.getResources().getString(R.string.evaluate_body_report_right_top).length(); 
			rightTopStrBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rightTopText.setText(rightTopStrBuilder);
			
			String rightBottomStr = bodyReport.getLowestCaloryControl() + "Kcal" + "\n" + this.getResources().getString(R.string.evaluate_body_report_right_bottom);
			SpannableStringBuilder rightBottomStrBuilder = new SpannableStringBuilder(rightBottomStr);
			start = rightBottomStr.indexOf(this.getResources().getString(R.string.evaluate_body_report_right_bottom));
			end = start + this.getResources().getString(R.string.evaluate_body_report_right_bottom).length(); 
			rightBottomStrBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			rightBottomText.setText(rightBottomStrBuilder);
			
			// The top text pairs the BMI with its status text in parentheses, followed by the
			// label.
			String topStr = bodyReport.getBMI() + "(" + this.bodyReport.getBMIStatus() + ")" + "\n" + this.getResources().getString(R.string.evaluate_body_report_top);
			SpannableStringBuilder topStrBuilder = new SpannableStringBuilder(topStr);
			start = topStr.indexOf(this.getResources().getString(R.string.evaluate_body_report_top));
			end = start + this.getResources().getString(R.string.evaluate_body_report_top).length(); 
			topStrBuilder.setSpan(new ForegroundColorSpan(Color.BLACK),
					start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			topText.setText(topStrBuilder);
			
			// Sex 1 shows the layout with measurements. The measurement texts are set only when
			// stature data exists, but the layout is shown either way.
			if(bodyReport.getSex() == 1) {
				if(bodyReport.getStature() != null) {
					bustText.setText(this.getResources().getString(R.string.evaluate_body_report_bust) + this.bodyReport.getStature().getChest() + "cm");
					waistlineText.setText(this.getResources().getString(R.string.evaluate_body_report_waistline) + this.bodyReport.getStature().getWaist() + "cm");
					hipsText.setText(this.getResources().getString(R.string.evaluate_body_report_hips) + this.bodyReport.getStature().getHipline() + "cm");
					thighText.setText(this.getResources().getString(R.string.evaluate_body_report_thigh) + this.bodyReport.getStature().getThigh() + "cm");
					calfText.setText(this.getResources().getString(R.string.evaluate_body_report_calf) + this.bodyReport.getStature().getCalf() + "cm");
					this.girlTitleText.setText(bodyReport.getStature().getTitle());
				}
				girlLayout.setVisibility(View.VISIBLE);
				boyLayout.setVisibility(View.GONE);
			} else {
				girlLayout.setVisibility(View.GONE);
				boyLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only the left button does anything, and it finishes the activity; the other three callbacks
	 * are left empty.
	 */
	private void bindActionBar() {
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
	
	/**
	 * This lifecycle override and the two after it only call the superclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
