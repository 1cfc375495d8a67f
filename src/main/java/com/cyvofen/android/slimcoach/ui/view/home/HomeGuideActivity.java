/*
 * A three-step full-screen guide: initView sets the layout, checkAutoLogin binds the views and
 * draws step 0, and each tap on the next button or the root view goes through
 * createPasswordTipDialog, which raises currentStep and redraws with showStep. The third tap, the
 * one that takes currentStep past 2, stores true under "home_guide_594" in AppPref, opens
 * NewVersionGiftActivity and finishes this screen. currentStep is the only state, and it is shared
 * by these methods.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.TipsView;
import com.cyvofen.android.slimcoach.util.LogUtils;

import app.prefs.AppPref;

public class HomeGuideActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private static final String TAG25 = "HomeGuideActivity";
    private ImageView guideImage;
    private Button nextButton;
    private LinearLayout planLayout;
    private LinearLayout discoverLayout;
    private LinearLayout serviceLayout;
    private TipsView rootLayout;
    /**
     * Starts at 0 to match the showStep(0) call in checkAutoLogin, and only
     * createPasswordTipDialog changes it.
     */
    private int currentStep;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HomeGuideActivity.class));
    }

    /**
     * Same launch as start, but the int array is attached to the intent as an extra under the key
     * "home".
     */
    public static void startWithIds(Context context, int[] ssss) {
        Intent i = new Intent(context, HomeGuideActivity.class);
        i.putExtra("home",ssss);
        context.startActivity(i);
    }

    @Override
    protected void initView() {
        // The layout must be set before checkAutoLogin, because the view lookups there rely on it
        // and the listener calls would fail on views that are not found.
        setContentView(R.layout.activity_home_guide);
        checkAutoLogin();
    }


    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug("sss","HomeGuide onResume");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void checkAutoLogin() {
        guideImage = (ImageView) findViewById(R.id.iv_content);
        nextButton = (Button) findViewById(R.id.btn_next);
        planLayout = (LinearLayout) findViewById(R.id.ll_plan);
        discoverLayout = (LinearLayout) findViewById(R.id.ll_discover);
        serviceLayout = (LinearLayout) findViewById(R.id.ll_service);
        rootLayout = (TipsView) findViewById(R.id.rl_root);

        nextButton.setOnClickListener(this);
        // Tapping anywhere on the root view advances the guide in the same way as the button.
        rootLayout.setOnClickListener(this);

        showStep(0);

    }

    // The guide must be completed; back is ignored
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both ids take the same path, so the button and the background are interchangeable ways
        // to go forward.
        case R.id.btn_next:
            createPasswordTipDialog();
            break;
        case R.id.rl_root:
            createPasswordTipDialog();
            break;
        }
    }

    /**
     * Trace: the first tap goes from 0 to 1 and the second from 1 to 2. The third tap gives 3, and
     * showStep(3) matches no case, so the step-2 views stay on screen while the flag is saved, the
     * gift screen opens and this one finishes.
     */
    private void createPasswordTipDialog() {
        currentStep++;
        showStep(currentStep);
        if (currentStep > 2) {
            AppPref.putBoolean("home_guide_594", true);
            startActivity(new Intent(this, NewVersionGiftActivity.class));
            finish();
        }

    }

    /**
     * Sets the picture, the button background and which one of the three layouts is visible.
     * INVISIBLE rather than GONE keeps each hidden layout's space, so the screen does not reflow
     * between steps. Values outside 0 to 2 change nothing.
     */
    private void showStep(int curent) {
        switch (curent) {
        case 0:
            guideImage.setImageResource(R.drawable.ic_home_guide_1);
            nextButton.setBackgroundResource(R.drawable.ic_home_guide_button_1);
            planLayout.setVisibility(View.VISIBLE);
            discoverLayout.setVisibility(View.INVISIBLE);
            serviceLayout.setVisibility(View.INVISIBLE);
            break;
        case 1:
            guideImage.setImageResource(R.drawable.ic_home_guide_2);
            nextButton.setBackgroundResource(R.drawable.ic_home_guide_button_1);
            planLayout.setVisibility(View.INVISIBLE);
            discoverLayout.setVisibility(View.VISIBLE);
            serviceLayout.setVisibility(View.INVISIBLE);
            break;
        case 2:
            guideImage.setImageResource(R.drawable.ic_home_guide_3);
            // Only the last step uses the second button drawable.
            nextButton.setBackgroundResource(R.drawable.ic_home_guide_button_2);
            planLayout.setVisibility(View.INVISIBLE);
            discoverLayout.setVisibility(View.INVISIBLE);
            serviceLayout.setVisibility(View.VISIBLE);
            break;
        }

    }

}
