/*
 * Plays a short animation that moves a magnifier image along a path and closes itself when the
 * last step ends or when the root layout is tapped. Four 700 ms translation steps run one after
 * another, about 2.8 seconds in total. Only the last step has the end listener, so finish runs
 * once the whole sequence is done.
 */
package com.cyvofen.android.slimcoach.ui.view.guide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;

/**
 * 饮食习惯问卷引导动画，点击或动画结束后关闭
 */
public class HabitSurveyGuideActivity extends BaseFragmentActivity implements Animator.AnimatorListener, View.OnClickListener {

    private static final String TAG = HabitSurveyGuideActivity.class.getSimpleName();

    private ImageView magnifierView;
    private AnimatorSet animatorSet;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_habit_survey_guide);

        findViewById(R.id.rlyt_root).setOnClickListener(this);

        magnifierView = (ImageView) findViewById(R.id.iv_magnifier);
        initAnimator();

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void initAnimator() {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        // One dimension sets the step size on both axes, so each step moves the same distance
        // horizontally and vertically.
        float dimen = resources.getDimension(R.dimen.dimen_36);
        PropertyValuesHolder pvhX, pvhY;
        // Step 1 moves from (0, -d) to (d, 0); each later step starts at the previous step's end
        // point, so there is no jump between steps.
        pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, dimen);
        pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, -dimen, 0f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(magnifierView, pvhX,
                pvhY).setDuration(700);

        pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, dimen, 0f);
        pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, dimen);
        ObjectAnimator objectAnimatorBack = ObjectAnimator.ofPropertyValuesHolder(magnifierView, pvhX,
                pvhY).setDuration(700);

        pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0f, -dimen);
        pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, dimen, 0f);
        ObjectAnimator objectAnimatorLeft = ObjectAnimator.ofPropertyValuesHolder(magnifierView, pvhX,
                pvhY).setDuration(700);

        pvhX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, -dimen, 0f);
        pvhY = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f, -dimen);
        // Ends at (0, -d), the starting point of step 1.
        ObjectAnimator objectAnimatorRight = ObjectAnimator.ofPropertyValuesHolder(magnifierView, pvhX,
                pvhY).setDuration(700);
        // Attached to the last step alone, so onAnimationEnd, and with it finish, comes after all
        // four moves.
        objectAnimatorRight.addListener(this);

        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator, objectAnimatorBack,
                objectAnimatorLeft, objectAnimatorRight);
        // Setting the interpolator on the set applies it to each step, so every move eases in and
        // out on its own.
        animatorSet.setInterpolator(interpolator);

        animatorSet.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        finish();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
