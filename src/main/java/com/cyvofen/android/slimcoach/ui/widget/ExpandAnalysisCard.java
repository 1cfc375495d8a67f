/*
 * A card laid out by hand: a header row (title, grade and a fold indicator), an optional habit
 * list, a detail text, and three thin divider views that together form a vertical line down the
 * left side. Tapping the header flips the fold indicator and animates the card's layout height
 * between foldedHeight (one header row) and expandedHeight, which onMeasure computes. The card
 * disables itself before each animation, and while it is disabled onMeasure keeps the height that
 * the animation frames set. When an item in the habit list is chosen, onHabitSelected shows that
 * item's text from habitDetails, which setHabitList loads.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.List;

public class ExpandAnalysisCard extends ViewGroup implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, HabitSelectListener {

    /**
     * Written by animateFold and setIsFold; when the card is enabled, onMeasure uses it to choose
     * between the two heights.
     */
    boolean folded; // 折叠状态:true折叠，false展开

    private Context context;

    private Resources resources;

    /**
     * Recomputed on every measure pass from the header, list and detail heights.
     */
    private int expandedHeight; // 展开时总高度
    private int foldedHeight; // 折叠时总高度

    private int itemHeight; // 条目高度
    private int dividerHeight; // 分割线高度
    private int titleMarginLeft; // 标题距离左端距离
    private int lineMarginLeft; // 线距离左端距离
    private int dotRadius; // 点半径
    private int habitListHeight; // 生活习惯列表高度
    boolean detailOnly;
    /**
     * 点详细文字
     */
    public String[] habitDetails;

    private TextView titleView;
    private TextView gradeView;
    private TextView detailView;

    private View topDivider;
    View middleDivider;
    private View bottomDivider;

    private CheckBox foldCheck;

    private View headerView; // 表头
    private View habitListView; // 生活习惯列表

    public ExpandAnalysisCard(Context context) {
        super(context);
        init(context);
    }

    public ExpandAnalysisCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpandAnalysisCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        this.context = context;
        resources = this.context.getResources();
        setBackgroundColor(Color.WHITE);

        titleMarginLeft = resources.getDimensionPixelOffset(R.dimen.title_margin_left);
        lineMarginLeft = resources.getDimensionPixelOffset(R.dimen.line_margin_left);
        dotRadius = resources.getDimensionPixelOffset(R.dimen.dot_radius);

        dividerHeight = resources.getDimensionPixelOffset(R.dimen.divider_height);

        itemHeight = resources.getDimensionPixelOffset(R.dimen.item_height_1);
        // The folded card shows only the header row.
        foldedHeight = itemHeight;

        // The dividers are added before the header and the detail text, so those later children
        // are drawn on top of them.
        topDivider = new View(this.context);
        topDivider.setBackgroundResource(R.color.divider);
        addView(topDivider);

        middleDivider = new View(this.context);
        middleDivider.setBackgroundResource(R.color.divider);
        addView(middleDivider);

        bottomDivider = new View(this.context);
        bottomDivider.setBackgroundResource(R.color.divider);
        addView(bottomDivider);

        // 4.1表头
        headerView = View.inflate(this.context, R.layout.bar_expandable_analysis_header, null);
        headerView.setOnClickListener(this);

        // 4.2展开折叠标识
        foldCheck = (CheckBox) headerView.findViewById(R.id.cb_fold);
        // The indicator is disabled so it does not take taps itself; the header click toggles it,
        // and checked means folded.
        foldCheck.setEnabled(false);

        // 4.3表头标题
        titleView = (TextView) headerView.findViewById(R.id.tv_title);

        // 4.4表头文字
        gradeView = (TextView) headerView.findViewById(R.id.tv_grade);
        addView(headerView);

        // 5详细文字
        detailView = new TextView(this.context);
        // The pixel dimension is converted to sp because setTextSize(float) expects sp.
        detailView.setTextSize(ViewUtils.pxToSp(this.context,
                resources.getDimensionPixelOffset(R.dimen.text_size_2)));
        detailView.setBackgroundResource(R.drawable.ic_analysis_habit_notes_9);
        detailView.setTextColor(Color.WHITE);
        // The left padding moves the text past the vertical line and its dot, so it lines up with
        // the indented list.
        detailView.setPadding(titleMarginLeft + lineMarginLeft + dotRadius, lineMarginLeft, lineMarginLeft, lineMarginLeft);
        addView(detailView);
    }

    /**
     * 控制折叠
     * @param isFold
     */
    private void animateFold(boolean isFold) {
        folded = isFold;

        ValueAnimator va;
        // Folding animates from the expanded height down to the folded one; expanding runs the
        // reverse.
        if (folded) {
            va = ValueAnimator.ofInt(expandedHeight, foldedHeight);
        } else {
            va = ValueAnimator.ofInt(foldedHeight, expandedHeight);
        }
        // 折叠时不能重复执行
        setEnabled(false);
        // Each frame is passed to onAnimationUpdate; FoldAnimatorListener receives this card so it
        // can act on the animation's lifecycle events.
        va.addUpdateListener(this);
        va.addListener(new FoldAnimatorListener(this));
        va.setDuration(300);
        va.start();
    }

    public void setTopDividerVisible(boolean visible) {
        if (visible) {
            topDivider.setVisibility(View.GONE);
        } else {
            topDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHabitSelected(View view) {
        // The view must be a HabitLinearLayout, and setHabitList must already have loaded
        // habitDetails for the lookup to work.
        int checkId = ((HabitLinearLayout) view).getCheckedId();
        // 具体生活习惯说明
        String detailText = habitDetails[checkId];
        setDetailText(detailText);
    }

    public void setDetailOnly(boolean detailOnly) {
        this.detailOnly = detailOnly;
    }

    public void setMiddleDividerVisible(boolean visible) {
        if (visible) {
            middleDivider.setVisibility(View.GONE);
        } else {
            middleDivider.setVisibility(View.VISIBLE);
        }
    }

    public void setBottomDividerVisible(boolean visible) {
        if (visible) {
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated height is written into the existing layout params, so the card must already
        // have params from its parent; setLayoutParams then requests a new layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = (Integer) animation.getAnimatedValue();
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // 点击即认为change了
        foldCheck.toggle();
        // After the toggle, checked means the card should fold.
        boolean isFold = foldCheck.isChecked();
        animateFold(isFold);
    }

    @Override
    protected void onLayout(boolean changed, int startX, int startY, int endX, int endY) {

        // 开始位置
        int left = getPaddingLeft();
        int top = getPaddingTop();

        // 1表头布局
        headerView.layout(left, top, endX - startX - getPaddingRight(), top + headerView.getMeasuredHeight());

        // 2生活习惯列表布局

        if (habitListView != null) {
            // The list is indented by both margins and starts one header row (itemHeight) down.
            habitListView.layout(left + lineMarginLeft + titleMarginLeft, itemHeight, left + lineMarginLeft
                    + titleMarginLeft + habitListView.getMeasuredWidth(), itemHeight
                    + habitListView.getMeasuredHeight());
        }

        // 3详细文字布局，紧跟在生活习惯列表后
        detailView.layout(left + lineMarginLeft - dotRadius, top + itemHeight + habitListHeight,
                endX - startX - getPaddingRight(),
                top + itemHeight + habitListHeight + detailView.getMeasuredHeight());

        // 4布局顶部下半部分分割线
        topDivider.layout(left + lineMarginLeft, top, left + lineMarginLeft + dividerHeight, top + itemHeight / 2);

        // 5.1布局中间折线上半部分分割线
        middleDivider.layout(left + lineMarginLeft, top + itemHeight / 2, left + lineMarginLeft
                        + dividerHeight,
                top + itemHeight + habitListHeight + detailView.getMeasuredHeight() / 2);
        // 5.2布局折线下半部分分割线
        bottomDivider.layout(left + lineMarginLeft, top + itemHeight + habitListHeight + detailView.getMeasuredHeight() / 2,
                left + lineMarginLeft + dividerHeight, endY - startY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // An EXACTLY spec becomes AT_MOST so children wrap their content within the space
        // available; AT_MOST and UNSPECIFIED pass through unchanged.
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(width - getPaddingRight()
                - getPaddingLeft(), (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST
                : widthMode);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height - getPaddingTop()
                - getPaddingBottom(), (heightMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST
                : heightMode);

        // 表头布局
        headerView.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // 分割线测量值不影响实际高度，不进行full测量，即：分割线可重叠显示
        topDivider.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        middleDivider.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        bottomDivider.measure(childWidthMeasureSpec, childHeightMeasureSpec);

        // 测量生活习惯列表
        if (habitListView != null) {
            // The list's width is reduced by the same indentation that onLayout applies to it.
            int childWidthHabitMeasureSpec = MeasureSpec.makeMeasureSpec(width - lineMarginLeft - titleMarginLeft
                    - getPaddingRight()
                    - getPaddingLeft(), (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST
                    : widthMode);
            habitListView.measure(childWidthHabitMeasureSpec, childHeightMeasureSpec);
            // Without a list, habitListHeight keeps its last value, which is 0 until a list is
            // first set.
            habitListHeight = habitListView.getMeasuredHeight();
        }

        // 测量详细文字布局
        int childWidthDetailMeasureSpec = MeasureSpec.makeMeasureSpec(width - lineMarginLeft + dotRadius
                - getPaddingRight()
                - getPaddingLeft(), (widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.AT_MOST
                : widthMode);
        detailView.measure(childWidthDetailMeasureSpec, childHeightMeasureSpec);

        // 设置可扩展状态高度
        expandedHeight = itemHeight + detailView.getMeasuredHeight() + lineMarginLeft + habitListHeight;
        // expandedHeight = header row + detail text + bottom gap + list. For example, 120 + 200 +
        // 24 + 300 = 644 px. While a fold animates (the card is disabled), the height its frames set
        // in the layout params is used.
        setMeasuredDimension(width, isEnabled() ? (folded ? foldedHeight : expandedHeight) : height);
    }

    /**
     * 操作，列表高度及文字等变化，需调整
     * @param detailText
     */
    public void setDetailText(String detailText) {
        detailView.setText(detailText);
        // 调整布局
        requestLayout();
    }

    public void setGradeBackground(int gradeBackground) {
        // A resource id of 0 leaves the current grade background as it is.
        if (gradeBackground != 0) {
            gradeView.setBackgroundResource(gradeBackground);
        }
    }

    public void setGradeText(String gradeText) {
        gradeView.setText(gradeText);
    }

    /**
     * 生活习惯列表+说明文字
     * @param habitList
     * @param arrDetailResid 生活习惯二级说明数组
     */
    public void setHabitList(List<Integer> habitList, int arrDetailResid) {
        // A null or empty list changes nothing and keeps any list already shown.
        if (habitList != null && !habitList.isEmpty()) {

            // Any earlier list is removed first, so the card holds at most one list.
            removeView(habitListView);

            HabitLinearLayout habitLinearLayout = new HabitLinearLayout(context);
            habitLinearLayout.setHabitList(habitList);

            habitLinearLayout.setPadding(0, dotRadius, 0, lineMarginLeft);
            habitLinearLayout.setListener(this);

            addView(habitLinearLayout);
            this.habitListView = habitLinearLayout;

            // The detail text starts with the entry for the new list's checked id.
            habitDetails = resources.getStringArray(arrDetailResid);
            int checkId = habitLinearLayout.getCheckedId();
            String detailText = habitDetails[checkId];
            setDetailText(detailText);
        }
    }

    /**
     * 生活习惯列表+说明文字
     * @param habitList
     * @param arrHabitResid 生活习惯名称数组
     * @param arrDetailResid 生活习惯二级说明数组
     */
    public void setHabitList(List<Integer> habitList, int arrHabitResid, int arrDetailResid) {
        if (habitList != null && !habitList.isEmpty()) {

            removeView(habitListView);

            HabitLinearLayout habitLinearLayout = new HabitLinearLayout(context);
            habitLinearLayout.setHabitList(habitList);
            // Unlike the two-argument overload, this one also gives the list an array of habit
            // names.
            habitLinearLayout.setArrHabitsResid(arrHabitResid);

            habitLinearLayout.setPadding(0, dotRadius, 0, lineMarginLeft);
            habitLinearLayout.setListener(this);

            addView(habitLinearLayout);
            this.habitListView = habitLinearLayout;

            habitDetails = resources.getStringArray(arrDetailResid);
            int checkId = habitLinearLayout.getCheckedId();
            String detailText = habitDetails[checkId];
            setDetailText(detailText);
        }
    }

    /**
     * The state changes without an animation and without a layout request, so the new height takes
     * effect at the next measure pass.
     */
    public void setIsFold(boolean isFold) {
        folded = isFold;
        foldCheck.setChecked(folded);
    }

    public void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }

}
