/*
 * Shows an energy ring card with two states: inactive shows only a start image, and active shows
 * tag, title and subtitle text over a RoundProgressBar. initView reads the styled attributes,
 * inflates the layout into this view and applies the values through the public setters, which all
 * assume the child view fields are filled. In single-value mode, setProgress sends one target to
 * the bar, and this class, as the bar's listener, plays a colored frame animation when the target
 * is reached. In multi-stage mode, setMultipleProgress stores stage targets and color types and
 * installs a listener that advances stageIndex, recolors and slowly drives the bar to each next
 * target; startMultipleProgress starts stage 0.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import listener.MultipleProgressListener;
import listener.SimpleAnimationListener;

public class EnergyAnnulus extends RelativeLayout implements RoundProgressBar.ProgressUpdateListener {

    /**
     * Color types passed to setColor; COLOR_RED selects red_2 and any other value selects green_2.
     */
    public static final int COLOR_RED = 0;
    public static final int COLOR_GREEN = 1;

    public RelativeLayout rootLayout;
    public RoundProgressBar progressBar;
    public TextView titleView;
    public TextView subTitleView;
    public TextView tagView;
    private String title;
    private String subTitle;
    private String tag;
    private boolean active;
    private int progressMax;
    private int progress;
    private int colorType;
    private ImageView resultView;
    private ImageView startView;

    /**
     * Parallel arrays of equal length holding the target progress and the color type for each
     * stage, kept by reference as passed in.
     */
    private int[] stageProgresses;
    private int[] stageColors;
    private MultipleProgressListener multipleProgressListener;

    /**
     * Index of the current stage, reset by startMultipleProgress and incremented by the stage
     * listener.
     */
    private int stageIndex = 0;

    /**
     * Does not inflate the layout, so the child view fields stay null and the setters and
     * animations need one of the attribute constructors.
     */
    public EnergyAnnulus(Context context) {
        super(context);
    }

    public EnergyAnnulus(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EnergyAnnulus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        // Attributes are read by index in the EnergyAnnulus styleable array: 0 active, 2 max
        // (default 100), 3 progress (default 0), 4 color type, 5 title, 6 subtitle and 7 tag, so
        // the declared order there must match.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EnergyAnnulus);

        title = arr.getString(5);
        subTitle = arr.getString(6);
        tag = arr.getString(7);
        active = arr.getBoolean(0, false);
        progressMax = arr.getInt(2, 100);
        progress = arr.getInt(3, 0);
        colorType = arr.getInt(4, COLOR_RED);

        arr.recycle();

        // Inflating with this as root attaches the layout and returns this view itself, so
        // rootLayout is this EnergyAnnulus.
        this.rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.energy_annulus, this);

        // In the layout editor the children are not looked up and no setter runs.
        if (!isInEditMode()) {

            this.progressBar = (RoundProgressBar) rootLayout.findViewById(R.id.progressBar);
            this.tagView = (TextView) rootLayout.findViewById(R.id.energy_annulus_tag);
            this.titleView = (TextView) rootLayout.findViewById(R.id.energy_annulus_title);
            this.subTitleView = (TextView) rootLayout.findViewById(R.id.energy_annulus_subtitle);
            this.resultView = (ImageView) rootLayout.findViewById(R.id.energy_annulus_result);
            this.startView = (ImageView) rootLayout.findViewById(R.id.energy_annulus_start);

            setProgressMax(progressMax);
            setProgress(progress);
            setColor(colorType);
            setTitle(title);
            setSubTitle(subTitle);
            setTag(tag);

            // Both states keep the progress bar and result image hidden; they differ only in
            // showing the texts or the start image.
            if (active) {
                progressBar.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.INVISIBLE);

                tagView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                subTitleView.setVisibility(View.VISIBLE);

                startView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                resultView.setVisibility(View.INVISIBLE);

                tagView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                subTitleView.setVisibility(View.INVISIBLE);

                startView.setVisibility(View.VISIBLE);
            }

            // setProgress above already installed this as listener; this repeats it after the
            // visibility is set.
            progressBar.setUpdateListener(this);
        }
    }

    public void setMutipleProgressUpdateListener(MultipleProgressListener l) {
        this.multipleProgressListener = l;
    }

    private void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    private void updateBackground() {
        int bgId = R.drawable.bg_energy_annulus_normal;
        if (active && colorType == COLOR_RED) {
        }
        rootLayout.setBackgroundResource(bgId);
    }

    @Deprecated
    public boolean isActive() {
        return active;
    }

    /**
     * Reverses activate, going back to the start image with texts, progress and result hidden, and
     * acts only if the view is currently active.
     */
    private void deactivate() {
        if (active) {
            active = false;

            updateBackground();

            progressBar.setVisibility(View.INVISIBLE);

            tagView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
            subTitleView.setVisibility(View.INVISIBLE);

            resultView.setVisibility(View.INVISIBLE);

            startView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the text block without animation; the progress bar stays hidden until showProgress.
     */
    public void activate() {
        if (!active) {
            active = true;

            updateBackground();

            startView.setVisibility(View.GONE);

            resultView.setVisibility(View.INVISIBLE);

            progressBar.setVisibility(View.INVISIBLE);

            tagView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks the view active before the animations run, so a second call during them goes straight
     * to showProgress.
     */
    public void playStartAnimation() {
        if (active) {
            showProgress();
            return;
        }

        active = true;
        updateBackground();

        // Chains two animations on the start image. When the first ends the second starts, and
        // when that ends the start image is removed, tag and subtitle appear and the progress bar
        // replaces the title.
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.anim_energy_annulus_start1);
        animation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation animation2 = AnimationUtils.loadAnimation(getContext(),
                        R.anim.anim_energy_annulus_start);

                startView.startAnimation(animation2);

                animation2.setAnimationListener(new SimpleAnimationListener() {

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        startView.setVisibility(View.GONE);
                        tagView.setVisibility(View.VISIBLE);
                        subTitleView.setVisibility(View.VISIBLE);

                        showProgress();
                    }
                });
            }
        });

        startView.startAnimation(animation);
    }

    public void hideProgress() {
        // Progress bar visibility serves as the state flag: hideProgress acts only when the bar is
        // visible and showProgress only when it is not, so repeated calls are ignored.
        if (progressBar.getVisibility() == View.VISIBLE) {
            titleView.setVisibility(View.VISIBLE);

            resultView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) {
            titleView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            resultView.setVisibility(View.INVISIBLE);
            // Reset runs only when switching to the progress display, so calling showProgress
            // while the bar is already visible keeps its current value.
            progressBar.reset();
        }
    }

    /**
     * Applies the color to the title, the ring and the ring text; stageColors entries pass through
     * here, so they must be color types, not ARGB values.
     */
    public void setColor(int colorType) {
        this.colorType = colorType;
        int color;
        if (colorType == COLOR_RED) {
            color = getResources().getColor(R.color.red_2);
        } else {
            color = getResources().getColor(R.color.green_2);
        }

        setTitleColor(color);
        progressBar.setCricleProgressColor(color);
        progressBar.setTextColor(color);

        updateBackground();
    }

    public void setMultipleProgress(int[] stageProgresses, int[] stageColors) {
        // Empty or mismatched arrays are ignored silently, and any earlier stages stay in place.
        if (stageProgresses.length == 0 || stageColors.length == 0
                || stageProgresses.length != stageColors.length) {
            return;
        }

        this.stageProgresses = stageProgresses;
        this.stageColors = stageColors;

        progressBar.setNeedDelayFlag(true);
        progressBar.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.INVISIBLE);

        // Replaces this view as the bar's listener, so the result animation in onProgressChanged
        // does not play in multi-stage mode until setProgress installs it again.
        progressBar.setUpdateListener(new RoundProgressBar.ProgressUpdateListener() {

            @Override
            public void onProgressChanged(int progress, int stage) {
                // Example with stages {30, 60, 100}: reaching 30 moves to index 1 and target 60,
                // and reaching 60 moves to index 2 and target 100. Reaching 100 makes the index 3,
                // past the end, so nothing further happens and the stage listener is not called.
                if (progress == stage) {
                    stageIndex += 1;
                    if (stageIndex < EnergyAnnulus.this.stageProgresses.length) {
                        if (multipleProgressListener != null) {
                            multipleProgressListener.onStageChanged(stageIndex,
                                    EnergyAnnulus.this.stageProgresses.length);
                        }

                        setColor(EnergyAnnulus.this.stageColors[stageIndex]);
                        EnergyAnnulus.this.progressBar
                                .setTargetProgressSlow(EnergyAnnulus.this.stageProgresses[stageIndex]);
                    }
                }
            }
        });
    }

    public void startMultipleProgress() {
        // Requires setMultipleProgress to have stored valid arrays first; otherwise it does
        // nothing.
        if (stageProgresses == null || stageColors == null || stageProgresses.length == 0
                || stageColors.length == 0 || stageProgresses.length != stageColors.length) {
            return;
        }

        stageIndex = 0;
        setColor(stageColors[stageIndex]);
        progressBar.setTargetProgressSlow(stageProgresses[stageIndex]);

        // The stage listener hears about stage 0 here, after the bar has started; later stages are
        // reported from the bar listener.
        if (multipleProgressListener != null) {
            multipleProgressListener.onStageChanged(stageIndex, stageProgresses.length);
        }
    }

    /**
     * Returns the inflated root, which is this view, instead of the top of the window hierarchy.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootLayout;
    }

    /**
     * Returns the last value given to setProgress, not the bar's animated position.
     */
    public int getProgress() {
        return progress;
    }

    /**
     * Switches back to single-value mode by clearing the delay flag and making this view the
     * listener again before setting the target.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        progressBar.setNeedDelayFlag(false);
        progressBar.setUpdateListener(this);
        this.progressBar.setTargetProgress(this.progress);
    }

    public int getProgressMax() {
        return progressMax;
    }

    public void setProgressMax(int progressMax) {
        this.progressMax = progressMax;
        progressBar.setMax(this.progressMax);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(this.title);
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        subTitleView.setText(this.subTitle);
    }

    /**
     * Returns the tag text field, so an object stored through View.setTag(Object) is not returned
     * here; setTag(String) below is an overload, not an override.
     */
    @Override
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
        tagView.setText(this.tag);
    }

    @Override
    public void onProgressChanged(int progress, int stage) {
        // Fires when the bar reports reaching its target. The result image's background, chosen by
        // the current color type, must be an AnimationDrawable for the cast, and it is then
        // started.
        if (progress == stage) {
            resultView.setVisibility(View.VISIBLE);
            resultView
                    .setBackgroundResource(colorType == COLOR_RED ? R.drawable.an_home_energy_annulus_red
                            : R.drawable.an_home_energy_annulus_green);
            AnimationDrawable anim = (AnimationDrawable) resultView.getBackground();
            if (anim != null) {
                anim.start();
            }
        }
    }

}
