/*
 * Builds one checkable button per group, deals the buttons into at most eight rows, and tracks
 * which group ids are checked. setGroups creates and measures the buttons and appends each to the
 * FlowLine chosen by lineIndexOf. onMeasure and computeContentHeight size the layout from those
 * lines, and onLayout asks each line to place its buttons. Clicks toggle a button, update groupIds
 * and notify the optional listener.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态生成可选中的分组按钮并按行排列
 */
public class GroupLinearLayout extends LinearLayout implements View.OnClickListener {

    public static final String TAG = GroupLinearLayout.class.getSimpleName();

    public interface GroupSelectListener {
        void onGroupChanged(View view);
    }

    /**
     * Gap in pixels between buttons in a row, passed to each FlowLine as its spacing;
     * verticalPadding is the gap between rows. Both, like the button sizes below, stay 0 in the
     * layout editor preview.
     */
    public int horizontalPadding;
    public int verticalPadding;
    private int button2Width;
    private int button1Width;
    private int buttonHeight;

    /**
     * Lets onLayout place the children once after new groups are set, even if the view bounds did
     * not change; clearGroups sets it back to true.
     */
    private boolean firstLayout = true;
    private Map<CheckedTextView, Integer> viewIndexes = new HashMap<CheckedTextView, Integer>();
    private ArrayList<String> groupIds = new ArrayList<String>();
    private GroupSelectListener listener;

    private List<FlowLine> lines = new ArrayList<FlowLine>();

    public GroupLinearLayout(Context context) {
        this(context, null, 0);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupLinearLayout(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        loadDimensions();
    }

    private void loadDimensions() {
        if (isInEditMode()) {
            return;
        }
        Resources resources = getContext().getResources();
        horizontalPadding = resources.getDimensionPixelOffset(R.dimen.group_horizontal_padding);
        verticalPadding = resources.getDimensionPixelOffset(R.dimen.group_vertical_padding);
        button1Width = resources.getDimensionPixelOffset(R.dimen.group_btn_width_1);
        button2Width = resources.getDimensionPixelOffset(R.dimen.group_btn_width_2);
        buttonHeight = resources.getDimensionPixelOffset(R.dimen.group_btn_height);
    }


    private void clearGroups() {
        viewIndexes.clear();
        removeAllViews();
        firstLayout = true;
    }

    /**
     * Rebuilds every button from groups. A group starts checked when its gid is in selectIds, and
     * null selectIds clears the selection. Null or empty groups leave an empty layout with no
     * lines.
     */
    public void setGroups(final ArrayList<Group> groups, final List<String> selectIds) {
        clearGroups();
        clearLines();
        groupIds.clear();
        if(selectIds != null){
            groupIds.addAll(selectIds);
        }
        if (groups == null || groups.isEmpty()) {
            return;
        }

        for (Group group : groups) {
            final CheckedTextView view = new CheckedTextView(getContext());
            view.setTextAppearance(getContext(), R.style.CheckedTextView);
            view.setBackgroundResource(R.drawable.sl_btn_white_stroke_green_corner_dimen16_7);
            view.setGravity(Gravity.CENTER);
            view.setText(group.getName());
            view.setTag(group.getGid());
            view.setChecked(groupIds.contains(group.getGid()));
            view.setOnClickListener(this);
            addView(view);
            int row = lineIndexOf(getChildCount());
            LogUtils.debug(TAG,"lineNumber : " +row);
            LogUtils.debug(TAG,"getChildCount() : " +getChildCount());

            FlowLine line = null;
            // The first 24 buttons get rows in ascending order (0,0,0,1,...), so a missing row is
            // always the next index, and appending keeps lines indexed by row.
            if (lines.size() <= row) {
                line = new FlowLine(horizontalPadding);
                lines.add(line);
            }else{
                line = lines.get(row);
            }
            // Names longer than four characters get the wider button2Width, e.g. a five-character
            // name is measured at button2Width and a four-character one at button1Width.
            int btnWidth = 0;
            if(group.getName().length()>4){
                btnWidth = button2Width;
            }else{
                btnWidth = button1Width;
            }
            // The button must be measured before line.addView, because FlowLine sums measured
            // widths and takes its height from them; onMeasure never re-measures children.
            view.measure(MeasureSpec.makeMeasureSpec(btnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
            line.addView(view);
        }
        requestLayout();
    }

    public void setGroups(final ArrayList<Group> groups) {
        setGroups(groups, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the larger of the screen width and the widest row, plus horizontal padding,
        // whatever the incoming specs say; height comes from the rows alone.
        int width = ViewUtil2.getScreenWidth(getContext());
        for (FlowLine line : lines) {
            int w = line.getWidth();
            if (w > width) {
                width = w;
            }
        }
        setMeasuredDimension(width + getPaddingRight() + getPaddingLeft(),
                computeContentHeight());

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows stack downward from the top padding with verticalPadding between them, and each row
        // starts at the left padding.
        if (firstLayout || changed) {
            firstLayout = false;
            int x = getPaddingLeft();
            int y = getPaddingTop();
            LogUtils.debug(TAG,"mLines.size() : " +lines.size());
            LogUtils.debug(TAG,"r : "+r);
            LogUtils.debug(TAG, "b : " + b);
            for (FlowLine line : lines) {
                line.layoutViews(x, y);
                y += line.height + verticalPadding;
            }
        }
    }

    private void clearLines() {
        lines.clear();
    }

    /**
     * 获取指定item所在行
     *
     * @param pos
     * @return
     */
    private int lineIndexOf(int pos) {
        //超过24个时，依次分到8行中
        if(pos>24){
            // Beyond 24, buttons are dealt round-robin over the eight rows: pos 25 gives 25 % 24 =
            // 1, so row 0; pos 32 gives 8 % 8 = 0, so row 7; pos 49 starts again at row 0.
            int j = pos % 24;
            int row =  j % 8;
            if(row == 0){
                row = 7;
            }else{
                row = row - 1;
            }
            return row;
        }
        //前24个每行3个
        int row = (pos - 1) / 3;
        // The position counts from 1, so positions 1–3 land in row 0, 4–6 in row 1 and 22–24 in
        // row 7; the result always stays in 0–7.
        return row;
    }

    /**
     * Row heights plus one verticalPadding between each pair of rows plus top and bottom padding,
     * e.g. three 40 px rows with a 10 px gap and no padding give 120 + 20 = 140.
     */
    private int computeContentHeight() {
        int contentHeight = 0;
        for (FlowLine line : lines) {
            contentHeight += line.height;
        }
        contentHeight += verticalPadding * Math.max(0, lines.size() - 1);
        contentHeight += (getPaddingBottom() + getPaddingTop());
        return contentHeight;
    }

    /**
     * One row of buttons: width grows by each button's measured width plus the spacing before
     * every button after the first, and height is set by the first button added.
     */
    static class FlowLine {

        int spacing;

        FlowLine(int spacing) {
            this.spacing = spacing;
        }

        int width = 0;
        int height = 0;
        List<CheckedTextView> views = new ArrayList<CheckedTextView>();

        public void addView(CheckedTextView view) {
            if (view == null) {
                return;
            }
            views.add(view);
            width += view.getMeasuredWidth();
            if (views.size() > 1) {
                width += spacing;
            }
            if (height == 0) {
                height = view.getMeasuredHeight();
            }
        }

        public int getCount() {
            return views.size();
        }

        public int getWidth() {
            return width;
        }

        public void layoutViews(int left, int top) {
            if (views.isEmpty()) {
                return;
            }

            for (CheckedTextView view : views) {
                int spec = view.getMeasuredWidth();
                LogUtils.debug(TAG,"childWidth : " +spec);
                view.layout(left, top, left + spec, top + height);
                left += spec + spacing;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The tag holds the group id set in setGroups. A checked id is added only once, and
        // unchecking removes it. The listener receives this layout, not the clicked button.
        CheckedTextView checkView = (CheckedTextView) v;
        checkView.toggle();
        String groupId = (String) checkView.getTag();
        if (checkView.isChecked()) {
            if (!groupIds.contains(groupId)) {
                groupIds.add(groupId);
            }
        } else {
            groupIds.remove(groupId);
        }
        if (listener != null) {
            listener.onGroupChanged(this);
        }
    }

    /**
     * Returns the internal list itself, so it reflects later clicks, and changes made to it alter
     * the selection this view tracks.
     */
    public ArrayList<String> getGroupIds() {
        return groupIds;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        return parcelable;
    }

    public GroupSelectListener getListener() {
        return listener;
    }

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }

    static class SaveState extends BaseSavedState {

        private List<String> groupIds = new ArrayList<String>();

        public SaveState(Parcel source) {
            super(source);
            source.readStringList(groupIds);
        }

        public SaveState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeStringList(groupIds);
        }

        public static final Creator<SaveState> CREATOR = new Creator<SaveState>() {

            @Override
            public SaveState createFromParcel(Parcel source) {
                return new SaveState(source);

            }

            @Override
            public SaveState[] newArray(int size) {
                return new SaveState[size];
            }
        };

    }
}
