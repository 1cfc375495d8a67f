/*
 * Shows a quiz-style operation article. The page loads through the base activity, and once the
 * article is known and dated today, a header button opens a screen-wide popup with the question
 * and one radio button per answer. Submitting compares the chosen 0-based index with the article's
 * 1-based right answer, and only a match calls saveStar; a successful OperationSaveStarEvent then
 * disables submit and locks the options. The popup building and the click and event handlers share
 * popupWindow, dialogView, answerGroup and selectedAnswer, so bindActionBar must run before the
 * header or submit button is used.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.graphics.drawable.PaintDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.OperationArticleJFZS;
import com.cyvofen.android.slimcoach.event.OperationArticleEvent;
import com.cyvofen.android.slimcoach.event.OperationSaveStarEvent;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.OperationManager;

public class OperationJFZSActivity extends OperationArticleActivity implements View.OnClickListener {
    private PopupWindow popupWindow;
    private View dialogView;

    private TextView submitButton;
    private RadioGroup answerGroup;

    @Override
    protected void initAfterData() {
        // A missing article is requested and arrives later through OperationArticleEvent; an
        // article that is already present and dated today gets its popup built right away.
        super.initAfterData();
        if (operationArticle == null) {
            OperationManager.getInstance().loadArticle(articleNid, articleType);
        } else if (TimeUtils.isTodayDate(operationArticle.getDate())) {
            bindActionBar();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the popup does not outlive the activity's window; the null check
        // covers articles that never built one.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        super.onDestroy();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_operation_jfzs);
    }

    @Override
    protected void onInitDone() {
        super.onInitDone();

        // headerView comes from the base class; here it is the button that opens the answer popup.
        headerView = findViewById(R.id.btn_operation);
        headerView.setOnClickListener(this);
    }

    @Override
    protected void onPageUrlChanged(String url) {
        super.onPageUrlChanged(url);
        // Any navigation inside the page hides the popup button; it is shown again only when the
        // first page finishes loading and bindModuleName finds a today-dated article.
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected void onPageLoadFinished(String url) {
        super.onPageLoadFinished(url);
        if (isFirstPage()) {
            bindModuleName();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // getRightAnswer is 1-based while selectedAnswer is 0-based, so a right answer of
                // 3 matches the third option, whose id 1002 gave selectedAnswer 2.
                if (selectedAnswer == ((OperationArticleJFZS) operationArticle).getRightAnswer() - 1) {
                    showLoading(R.string.loading_save_data);
                    OperationManager.getInstance().saveStar(operationArticle);
                } else {
                    ToastUtil.showToast(R.string.answer);
                }
                break;
            case R.id.btn_operation:
                // Relies on bindActionBar having already created popupWindow and dialogView.
                showPopup(popupWindow, dialogView, true);
                break;
            case R.id.tv_down_pull:
                popupWindow.dismiss();
                break;
        }
    }

    public void onEventMainThread(OperationSaveStarEvent event) {
        if (event.isSuccess()) {
            OperationManager.getInstance().fetchStars();
            // After a successful save the quiz is closed for this visit: submit is disabled and
            // showMorePopup makes every option unclickable.
            submitButton.setEnabled(false);
            showMorePopup();
            popupWindow.dismiss();
            ToastUtil.showToast(R.string.add_star_answer);
        } else if (event.needLogin()) {
            showLoginIfNeeded();
        }
        // Runs for every outcome, so the loading indicator started in onClick is always cleared.
        dismissLoading();
    }

    public void onEventMainThread(OperationArticleEvent event) {
        // Only events for this article's nid and the current type are accepted; if the page has
        // not finished loading yet, onPageLoadFinished binds the header later instead.
        if (articleNid.equals(event.getTitle()) && currentType.equals(event.getSubtitle()) && event.isSuccess()) {
            operationArticle = event.getArticle();
            if (isPageLoaded()) {
                bindModuleName();
            }
        }
    }

    private void bindModuleName() {
        if (isPageLoaded()) {
            // Articles not dated today keep the button hidden, so the quiz can only be answered on
            // its own day.
            if (operationArticle != null && TimeUtils.isTodayDate(operationArticle.getDate())) {
                headerView.setVisibility(View.VISIBLE);
                bindActionBar();
            } else {
                headerView.setVisibility(View.GONE);
            }
        }
    }

    public void bindActionBar() {
        // A fresh popup spanning the screen width is created on each call; the background drawable
        // together with setOutsideTouchable lets a touch outside dismiss it.
        popupWindow = new PopupWindow(
                ViewUtil2.getScreenWidth(AppRoot.getContext()),
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        popupWindow.setOutsideTouchable(true);

        bindProgressBar();
    }

    private int selectedAnswer;

    public void bindProgressBar() {
        dialogView = ViewUtil2.inflateView(R.layout.dialog_jfsz);

        TextView titleTv = (TextView) dialogView.findViewById(R.id.tv_question);
        titleTv.setText(((OperationArticleJFZS) operationArticle).getQuestion());

        answerGroup = (RadioGroup) dialogView.findViewById(R.id.rdg_answer);
        initWebViews();
        answerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Option buttons get ids of 1000 plus their index, so subtracting 1000 restores
                // the 0-based index; checking id 1001 gives 1.
                selectedAnswer = checkedId - 1000;
            }
        });

        submitButton = (TextView) dialogView.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // When operationAction is 2, submit starts disabled and the options are locked at once,
        // with the correct answer pre-checked in initWebViews.
        submitButton.setEnabled(operationAction != 2);
        if (!submitButton.isEnabled()) {
            showMorePopup();
        }

        TextView pullTv = (TextView) dialogView.findViewById(R.id.tv_down_pull);
        pullTv.setOnClickListener(this);

    }

    private void initWebViews() {
        String answersStr = ((OperationArticleJFZS) operationArticle).getAnswers();
        // The answers arrive as one string separated by "&&", with newline-tab pairs and newlines
        // stripped first; "A\n&&B" yields two options. String.split drops trailing empty pieces,
        // so a trailing "&&" adds no option.
        String[] answers = answersStr.replaceAll("\n\t", "").replaceAll("\n", "").split("&&");
        RadioButton answerBtn;
        for (int i = 0; i < answers.length; i++) {
            answerBtn = new RadioButton(appContext);
            // This 1000 offset is the one the checked-change listener subtracts, so the two must
            // stay in step.
            answerBtn.setId(1000 + i);
            answerBtn.setTextAppearance(appContext, R.style.RadioBtnStyle);
            answerBtn.setText(NumberUtils.formatOption(i, answers[i]).trim());
            answerBtn.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            answerBtn.setButtonDrawable(android.R.color.transparent);
            answerBtn.setPadding(0, resources.getDimensionPixelOffset(R.dimen.dimen_8), 0, 0);
            answerBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sl_check, 0);
            // With operationAction 2, the option at the 1-based right answer is pre-checked.
            // Otherwise the first option is checked, and selectedAnswer is set to 0 explicitly to
            // match that default.
            if (operationAction == 2 && i == (((OperationArticleJFZS) operationArticle).getRightAnswer() - 1)) {
                answerBtn.setChecked(true);
            } else if (operationAction != 2 && i == 0) {
                answerBtn.setChecked(true);
                selectedAnswer = 0;
            }
            answerGroup.addView(answerBtn);
        }
    }

    private void showMorePopup() {
        if (answerGroup != null) {
            int count = answerGroup.getChildCount();
            // Counts down from the last child, so every option including index 0 is made
            // unclickable.
            while (count > 0) {
                answerGroup.getChildAt(--count).setClickable(false);
            }
        }
    }
}
