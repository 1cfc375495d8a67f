/*
 * Shows the user's BMI against an age- and gender-based healthy range, places two weight labels
 * over a bar graphic and picks the next step of plan setup. Height (int) and current weight
 * (string) arrive as intent extras, and initData reads them on every onStart. From them it derives
 * the healthy weight band and the weight at BMI 21, then sets label margins, text color, a tip
 * line and the Next button. setnextValue ties the chosen category (0 in range, 1 at or below the
 * lower bound, 2 above it) to the button label and its click target.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.cfg.DeviceConf;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.BitmapUtils;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;
import com.cyvofen.android.slimcoach.utils.Formula;

public class BmiActivity extends ActivityBase {

	private LinearLayout mRightLayout;
	private TextView mShowLeftText, mShowRightText,mHealthWeightText,mBmiText;
	private Button mNext;
	private TextView mBelowTipsText;//低于正常值提示
	private TextView mHeadRightText;
	private User mUser_t;
	private int height;
	private Float currentWeight;
	/**
	 * Pixel width used as the scale for label margins; init replaces this default with the screen
	 * width minus two margin_max paddings.
	 */
	private int length = 120;
	/**
	 * Text size in pixels, reused as the unit by which labels are shifted left, magnification
	 * times over.
	 */
	private int text_length = 0;
	/**
	 * Chosen in initData from the screen width; below 480 px it keeps whatever value it already
	 * holds, 2 at first.
	 */
	private double magnification = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bmi_state);
		// init runs before onStart's initData, so the views, length and text_length are ready when
		// the labels are laid out.
		initBase();
		init();
		ActManager.addActivityList(this);
	};

	@Override
	protected void onStart() {
		super.onStart();
		initData();
	}

	void init() {

		mBelowTipsText = (TextView) findViewById(R.id.below_tips_text);
		mHealthWeightText=(TextView)findViewById(R.id.healthweight_textview);
		mHeadTv.setText(R.string.am_i_fat);
		mBmiText=(TextView)findViewById(R.id.bmi_text);
		mShowLeftText = (TextView) findViewById(R.id.show_left_textview);
		mShowRightText = (TextView) findViewById(R.id.show_right_textview);
		mNext = (Button) findViewById(R.id.next);

		length = (int) BitmapUtils.getResBitmapWidth(this, R.drawable.bmi_bar);
		length = DeviceConf.getWidth() - getResources().getDimensionPixelSize(R.dimen.margin_max)*2;
		text_length = getResources().getDimensionPixelSize(R.dimen.text_med);
	}

	/**
	 * Runs from onStart, so everything is recomputed each time the screen becomes visible; the
	 * extras "height" and "current" must be present, and "current" must parse as a float.
	 */
	void initData() {
		int width=DeviceConf.getWidth();
		if (DeviceConf.getWidth()>=1080) {
			magnification=2;
		} else if (DeviceConf.getWidth()>=720) {
			magnification=2.5;
		}else if (width>=480) {
			magnification=2.1;
		}
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		height=bundle.getInt("height");
		currentWeight = Float.valueOf(bundle.getString("current"));
		mUser_t=UserData.get().getUser(true);
		
		int age =DateTimeUtil.getAge(mUser_t.getBirthday());
		float bmi=getFormatFloat(Formula.getBmi(currentWeight,height));
		// Index 0 asks DataManager for the lower BMI bound and index 1 for the upper bound for
		// this gender and age.
		float bimLow=Float.parseFloat(String.valueOf(DataManager.getInstance().getBmiByAgeMaleAndLow(mUser_t.getGender(), age, 0)));
		// The bounds become weights next; height is in centimetres, so h*h/10000 is m², e.g. 170
		// cm with a lower bound of 18.5 gives 170*18.5*170/10000 = 53.465 kg.
		float bimHigh=Float.parseFloat(String.valueOf(DataManager.getInstance().getBmiByAgeMaleAndLow(mUser_t.getGender(), age, 1)));
		//由BMI计算出对应的同等身高的体重
		float weightByLowBmi=height*bimLow*height/10000;
		float weightByHighBmi=height*bimHigh*height/10000;
		mHealthWeightText.setText(getString(R.string.formulate_message6_uptitle,""+getFormatFloat(weightByLowBmi),""+getFormatFloat(weightByHighBmi)));
		
		RelativeLayout.LayoutParams lpLeft = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// BMI 为 21 时对应的体重
		float suit_weight=21.0F*height*height/10000.0F;
		// Under 18 the BMI-21 label is hidden; otherwise it shows suit_weight (60.69 kg at 170 cm)
		// shifted to 2/7 of the bar minus magnification text widths.
		if (age<18) {
			mShowLeftText.setVisibility(View.GONE);
		}else {
			mShowLeftText.setVisibility(View.VISIBLE);
			mShowLeftText.setText(getString(R.string.best_weight,getFormatFloat(suit_weight)));
			if (DeviceConf.getWidth()>=1080) {
				lpLeft.leftMargin = (int) (length * 2 / 7.0 - (magnification) * (text_length ));
			}else {
				lpLeft.leftMargin = (int) (length * 2 / 7.0 - (magnification) * (text_length));
			}
			mShowLeftText.setLayoutParams(lpLeft);
		}

		mShowRightText.setText(getString(R.string.show_right_current_weight,currentWeight));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin=text_length/2;
		// temp is a BMI position on the bar; it stays 0 in the cases that set leftMargin directly,
		// and any nonzero value is mapped by the formula below.
		float temp=0;
		// Comparisons use formatted values, so a weight that matches a bound after formatting
		// counts as on that bound.
		if (getFormatFloat(currentWeight)== getFormatFloat(suit_weight)) {
			temp=21;
		}else if (getFormatFloat(currentWeight)== getFormatFloat(weightByLowBmi)) {
			lp.leftMargin = (int) (length * 1 / 6.0 - magnification * (float)(text_length));
		}else if (getFormatFloat(currentWeight)== getFormatFloat(weightByHighBmi)) {
			lp.leftMargin = (int) (length * 3 / 7.0 - magnification * (float)(text_length));
		}else if (getFormatFloat(currentWeight)< getFormatFloat(weightByLowBmi)) {
			lp.leftMargin = 0;
		}else if (getFormatFloat(currentWeight)> getFormatFloat(weightByHighBmi)) {
			lp.leftMargin = (int) (length * 5 / 7.0 - magnification * (float)(text_length));
		}else {
			if (getFormatFloat(currentWeight)< getFormatFloat(suit_weight)) {
				temp=19.8F;
			}else {
				temp=22.1F;
			}
		}
		if (temp!=0) {
			// Maps BMI 15..36 linearly onto the bar: with length 1000, temp 19.8, magnification 2
			// and text_length 30, (1000*4.8)/21 ≈ 228.6, minus 60, gives a margin of 168.
			lp.leftMargin = (int) ((length * (temp - 15.0)) / 21.0   - magnification * (float)(text_length ));
		}
		mShowRightText.setLayoutParams(lp);
		
		// Between the bounds inclusive is blue with key 0, except exactly at the lower bound,
		// which shows the lose_more_thin tip with key 1; above the upper bound is red with key 2;
		// below the lower bound uses key 1.
		if (getFormatFloat(weightByLowBmi) <= getFormatFloat(currentWeight)) {
			if (getFormatFloat(currentWeight) <= getFormatFloat(weightByHighBmi)) {
				setTextColor(getResources().getColor(R.color.formulate_bmi_blue));
				if (getFormatFloat(weightByLowBmi) == getFormatFloat(currentWeight)) {
					mBelowTipsText.setVisibility(View.VISIBLE);
					mBelowTipsText.setText(R.string.lose_more_thin);
					setnextValue(1);

				} else {
					mBelowTipsText.setVisibility(View.INVISIBLE);
					setnextValue(0);
				}
				mBmiText.setText(getString(R.string.bmi_value,bmi)+getString(R.string.weight_health));
			} else {
				setTextColor(getResources().getColor(R.color.formulate_bmi_red));
				setnextValue(2);
				mBmiText.setText(getString(R.string.bmi_value,bmi)+getString(R.string.i_am_fat));
			}
		} else {
			setTextColor(getResources().getColor(R.color.foodinfo_eat_reluctantly_fit));
			setnextValue(1);
			mBelowTipsText.setVisibility(View.VISIBLE);
			// The gap to the lower bound is formatted again after subtracting the two formatted
			// weights.
			float lose=getFormatFloat(getFormatFloat(weightByLowBmi)-getFormatFloat(currentWeight));
			mBelowTipsText.setText(getString(R.string.has_to_fater,lose));
			mBmiText.setText(getString(R.string.bmi_value,bmi)+getString(R.string.i_am_thin));

		}

	}

	void setTextColor(Integer color) {
		mBmiText.setTextColor(color);
	}

	/**
	 * Each call sets the label from key and installs a new click listener, replacing the one from
	 * a previous onStart.
	 */
	void setnextValue(final int key) {
		if(key == 0){
			mNext.setText(R.string.i_still_slim);			
		}else if(key == 1){
			mNext.setText(R.string.i_reset_msg);
		}else{
			mNext.setText(R.string.i_slim_now);
		}
		mNext.setOnClickListener(new View.OnClickListener() {
            
		    @Override
            public void onClick(View v) {
                // Keys 0 and 2 open FormulateLocationActivity with "formulate" true; key 1 goes to
                // FormulateWeightActivity, where CLEAR_TOP with SINGLE_TOP reuses an instance
                // already in the back stack instead of stacking a new one.
                if (key == 0 || key == 2) {
                    Intent intent = new Intent(BmiActivity.this,
                            FormulateLocationActivity.class);
                    intent.putExtra("formulate", true);
                    startActivity(intent);
                    // 如果体重没有超过正常范围，不跳转到输入体重的界面
                } else {
                    Intent intent = new Intent(
                            BmiActivity.this,
                            FormulateWeightActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

		
	}
	
	/** 获取float 类型数据*/
	protected float getFormatFloat(double value){
		// Every weight and BMI comparison in initData goes through this, so its equality checks
		// depend on how DataUtils.formateDouble formats the value.
		return DataUtils.formateDouble(value);
	}
	
	
}
