/*
 * A vertical group of percentage rows, each with a lock toggle and a seek bar, that keeps the
 * rows' shares balanced while the user drags. setDatas must be called first to fix the row count
 * and create fresh collections. setAdjustInterface then builds one row per item, with values read
 * and written through a PercentageAdjustCallback and mirrored in scales. A drag is spread evenly
 * as an opposite change across the other unlocked rows, so the combined total stays the same.
 * Moves that are too large, cannot divide evenly, would push another row below zero or exceed the
 * share left by locked rows are undone by resetting the bar.
 */
package com.cyvofen.android.slimcoach.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import java.util.ArrayList;

/**
 * 组装多个百分比调整控件的基础控件，有私有接口。
 */
public class PercentageAdjustGroup<T> extends LinearLayout implements CompoundButton.OnCheckedChangeListener,
        SeekBar.OnSeekBarChangeListener {
    public static final String TAG = PercentageAdjustGroup.class.getSimpleName();
    private Context context;
    private Resources resources;
    private ArrayList<T> datas;
    private PercentageAdjustCallback adjustInterface;
    private int itemCount;// 条目总数
    /**
     * Counts the unlocked rows other than the one being dragged; with nothing locked it equals
     * itemCount - 1, and each lock or unlock moves it by one.
     */
    private int unlockedCount;// 未锁定的条目
    /**
     * Set at the start of each drag and advanced only when a move is applied, so the 8-step limit
     * is measured from the last accepted value.
     */
    private int lastProgress;// 上次调整的值
    /**
     * Row percentages by position, kept in step with the callback by buildItems and applyProgress.
     */
    private ArrayList<Integer> scales;// 百分比区间列表
    /**
     * Row holders keyed by position; the same position is stored as the tag on each row's toggle
     * and bar so the listeners can find the row.
     */
    private SparseArray<PercentageItemHolder> items;// 自定义数据结构

    public PercentageAdjustGroup(Context context) {
        super(context);
        init(context);
    }

    public PercentageAdjustGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PercentageAdjustGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 构建条目视图
     */
    private void buildItems() {
        // Rebuilds every row from scratch. setDatas must have run, because the loop uses
        // itemCount, items and scales.
        removeAllViews();// 移除所有子视图
        for (int position = 0; position < itemCount; position++) {
            View view = ViewUtils.inflate(R.layout.item_adjust_percentage);// 转换子视图
            PercentageItemHolder holder = new PercentageItemHolder(view);
            items.put(position, holder);// 将子视图持部件存放到集合中
            holder.lockButton.setTag(position);// 锁定按钮打标签
            holder.lockButton.setOnCheckedChangeListener(this);// 注册锁定按钮监听器
            holder.percentBar.setTag(position);// 百分比控件打标签
            holder.percentBar.setOnSeekBarChangeListener(this);// 注册百分比控件监听器

            // The first build appends each scale; a later rebuild overwrites the existing entries
            // at the same positions.
            if (scales.size() < itemCount) {
                scales.add(adjustInterface.getScaleAt(position));// 添加条目初始化比例数字
            } else {
                scales.set(position, adjustInterface.getScaleAt(position));// 条目已存在时更新比例数字
            }

            adjustInterface.bindPercentageItem(holder, position, true);// 界面显示百分比
            addView(view);// 将转换视图添加到当前的布局
        }
        requestLayout();
    }

    private void init(Context context) {
        this.context = context;
        resources = this.context.getResources();
    }

    /**
     * 是否超出剩余百分数
     */
    private boolean isOverRemaining(int progress) {
        // With a locked row at 30, remaining is 100 - 30 = 70, so a progress of 71 counts as over.
        boolean overRemaining = false;
        int remaining = 100;// 剩余百分数

        // No locked rows means nothing is reserved, so any progress passes this check.
        if (unlockedCount == itemCount - 1) {// 没有条目被锁定
            overRemaining = false;
        } else {// 有条目被锁定
            for (int i = 0; i < itemCount; i++) {
                PercentageItemHolder h = items.get(i);
                if (h.lockButton.isChecked()) {
                    remaining -= adjustInterface.getScaleAt(i);// 减去被锁定条目的比例
                }
            }
            overRemaining = progress > remaining;// 进度不能超过剩余百分数
        }
        return overRemaining;
    }

    /**
     * 使用拖动比例调整其他项
     */
    private boolean applyProgress(SeekBar seekBar) {
        // E.g. rows at 40/20/20/20 with nothing locked: dragging the first to 43 gives gap 3 and
        // everyGap 1, and the others become 19. Dragging it to 41 gives gap 1, which 3 does not
        // divide, so nothing changes.
        boolean applied = false;
        int originScale = scaleOf(seekBar);// 原先值
        int progress = seekBar.getProgress();
        int gap = progress - originScale;// 两次差距
        // Java's % keeps the sign of the dividend, so a drop of 3 across 3 rows still gives 0
        // here, while a drop of 1 gives -1.
        if (gap % unlockedCount == 0) {// 只有被未锁定条目数整除才能被均衡分配
            int everyGap = gap / unlockedCount;// 平均增减
            int minScale = otherMinScale(seekBar);
            // Keeps every other unlocked row at zero or above when they shrink; for a downward
            // drag everyGap is negative and always passes.
            if (everyGap <= minScale) {// 平均减少量不能超过其他项的最小值
                for (int i = 0; i < itemCount; i++) {// 循环所有条目进行设置
                    PercentageItemHolder itemHolder = items.get(i);
                    if (itemHolder.lockButton.isChecked()) {// 锁定了，跳过
                        continue;
                    }
                    int scale = scales.get(i);// 原有百分比取出
                    if (itemHolder.percentBar == seekBar) {// 当前调整控件
                        scale += gap;
                    } else {
                        scale -= everyGap;
                    }
                    scales.set(i, scale);// 更新集合百分比
                    adjustInterface.setScaleAt(i, scale);// 更新自定义集合、业务单元
                    adjustInterface.bindPercentageItem(itemHolder, i, false);// 更新界面一项
                }
                applied = true;
            }
        }
        return applied;
    }

    /**
     * 除自身及锁定项外，其他项的最小值
     */
    private Integer otherMinScale(SeekBar sb) {
        // Starts at 100, which is returned when no other unlocked row exists.
        Integer minScale;
        Integer itemPosition = (Integer) sb.getTag();// 以条目下标为标签
        minScale = 100;
        for (int i = 0; i < itemCount; i++) {
            if (itemPosition == i) {// 存在当前百分比控件，不作判断
                continue;
            }
            PercentageItemHolder holder = items.get(i);
            if (holder.lockButton.isChecked()) {// 存在锁定的条目，不作判断
                continue;
            }
            int scale = adjustInterface.getScaleAt(i);// 取出条目原有百分比数字
            if (scale < minScale) {
                minScale = scale;
            }
        }
        return minScale;
    }

    /**
     * 获得条目原有百分比数字
     */
    private int scaleOf(SeekBar seekBar) {
        return adjustInterface.getScaleAt((Integer) seekBar.getTag());
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * Creates new, empty scale and holder collections, so a following setAdjustInterface builds
     * all rows afresh.
     */
    public void setDatas(ArrayList<T> datas) {
        this.datas = datas;
        itemCount = this.datas.size();
        unlockedCount = itemCount - 1;// 预先设置锁定1个
        scales = new ArrayList<Integer>();
        items = new SparseArray<PercentageItemHolder>();
    }

    public ArrayList<Integer> getScales() {
        return scales;
    }

    public void setAdjustInterface(PercentageAdjustCallback adjustInterface) {
        // Rejecting null here keeps buildItems and the listeners from calling into a missing
        // callback.
        if (adjustInterface == null) {
            throw new RuntimeException("mAdjustInterface cannot be null! ");
        }
        this.adjustInterface = adjustInterface;
        buildItems();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag is the row position set in buildItems; disabling the bar keeps a locked row from
        // being dragged.
        int tag = (Integer) buttonView.getTag();
        if (isChecked) {// 锁定
            unlockedCount--;// 减少一个未锁定数量
            items.get(tag).percentBar.setEnabled(false);
        } else {// 解锁
            unlockedCount++;
            items.get(tag).percentBar.setEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user moves are handled; the reset calls below set the progress from code, so their
        // own callbacks arrive with fromUser false and are ignored.
        if (fromUser) {// 用户手动操作
            if (progress > lastProgress + 8 || progress < lastProgress - 8// 一次增减超过8或没有未锁定条目时复位
                    || unlockedCount == 0) {
                seekBar.setProgress(scaleOf(seekBar));
            } else {
                // Only moves made while the bar is pressed are applied; other user moves are left
                // unchanged.
                boolean isPressed = seekBar.isPressed();
                if (isPressed) {
                    boolean overRemaining = isOverRemaining(progress);
                    if (!overRemaining) {
                        boolean applied = applyProgress(seekBar);
                        if (applied) {
                            lastProgress = progress;
                        } else {// 未能成功设置（比例),复位
                            seekBar.setProgress(scaleOf(seekBar));
                        }
                    } else {// 已超出额度,复位
                        seekBar.setProgress(scaleOf(seekBar));
                    }
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Records the starting value so the 8-step jump check compares against where this drag
        // began.
        lastProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
