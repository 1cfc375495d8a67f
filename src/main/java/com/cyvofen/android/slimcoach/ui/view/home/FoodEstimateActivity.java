/*
 * Shows food categories as a two-level list: group names come from a string array resource, and
 * child labels and icons come from fixed arrays. Every group is expanded and group clicks are
 * swallowed. Tapping a child opens FoodEstimateMeasureActivity with the picture ids for that group
 * and child. childNames, childIconIds and childPicIds are all indexed by the same group and child
 * positions, so an entry must be added to all three together.
 */
package com.cyvofen.android.slimcoach.ui.view.home;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import adapter.FoodEstimateAdapter;

public class FoodEstimateActivity extends BaseFragmentActivity implements ExpandableListView
        .OnChildClickListener, ExpandableListView.OnGroupClickListener {
    public static final String TAG = FoodEstimateActivity.class.getSimpleName();
    public static final String EXTRA_FOOD_PICS = "food_pics";

    @Override
    protected void initBeforeData() {
        // Loaded before the views are set up, because createPasswordTipDialog builds the adapter
        // from it.
        groupNames = appContext.getResources().getStringArray(R.array.food_estimate_group);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_food_estimate);
        checkAutoLogin();
        createPasswordTipDialog();
    }

    private void checkAutoLogin() {
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                FoodEstimateActivity.this.finish();
                super.onLeftBtnClick();
            }
        });
    }

    private void createPasswordTipDialog() {
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.lv_food_estimate);
        FoodEstimateAdapter adapter = new FoodEstimateAdapter(appContext, groupNames, childNames,
                childIconIds);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupClickListener(this);
        // The count is read before any group is expanded, when the list holds only group rows, so
        // it equals the group count. With 12 groups, groups 0 to 11 are expanded.
        final int count = listView.getCount();
        for (int i = 0; i < count; i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
            childPosition, long id) {
        openMeasure(groupPosition, childPosition);
        // Returns false so the list's default child-click handling still runs.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Groups stay expanded; swallow the click
        return true;
    }

    private void openMeasure(int groupPosition, int childPosition) {
        // One Intent is reused across taps. Each call overwrites the extra, so only the latest
        // child's pictures are sent.
        if (intent == null) {
            intent = new Intent(this, FoodEstimateMeasureActivity.class);
        }
        // Example: group 7, child 1 gives the two-element array staple_rice_1 and staple_rice_2,
        // which the next screen shows as two pages.
        intent.putExtra(EXTRA_FOOD_PICS, childPicIds[groupPosition][childPosition]);
        startActivity(intent);
        // Opens with no transition animation, matching how the measure screen closes.
        overridePendingTransition(0, 0);
    }

    private String[] groupNames;
    /**
     * One row per group. A row's length (2 or 3) is the number of children in that group.
     */
    private String[][] childNames = new String[][]{
            {"凉拌荤菜", "凉拌素菜"},
            {"炒荤菜", "炒素菜", "炒海鲜"},
            {"煮素菜", "煮海鲜"},
            {"果蔬沙拉", "混合沙拉"},
            {"炖荤菜", "炖素菜", "炖海鲜"},
            {"蒸荤菜", "蒸素菜", "蒸海鲜"},
            {"荤菜汤", "素菜汤", "海鲜汤"},
            {"面点", "米饭", "面条"},
            {"加工面点", "加工饭类"},
            {"谷物粥", "肉粥"},
            {"果汁", "奶", "豆制饮品"},
            {"水果", "蔬菜", "鸡蛋"},
    };


    /**
     * One icon per child, the same shape as childNames.
     */
    public int[][] childIconIds = new int[][] {
            {R.drawable.ic_cool_meat,R.drawable.ic_cool_vegetable},
            {R.drawable.ic_fried_meat,R.drawable.ic_fried_vegetable,R.drawable.ic_fried_seafood},
            {R.drawable.ic_boiled_vegetable,R.drawable.ic_boiled_seafood},
            {R.drawable.ic_salad_fruit_and_vegetable,R.drawable.ic_salad_mix},
            {R.drawable.ic_stew_meat,R.drawable.ic_stew_vegetable,R.drawable.ic_stew_seafood},
            {R.drawable.ic_steam_meat,R.drawable.ic_steam_vegetable,R.drawable.ic_steam_seafood},
            {R.drawable.ic_soup_meat,R.drawable.ic_soup_vegetable,R.drawable.ic_soup_seafood},
            {R.drawable.ic_staple_pasta,R.drawable.ic_staple_rice,R.drawable.ic_staple_noodles},
            {R.drawable.ic_process_wheat,R.drawable.ic_process_rice},
            {R.drawable.ic_porridge_grain,R.drawable.ic_porridge_meat},
            {R.drawable.ic_drink_juice,R.drawable.ic_drink_milk,R.drawable.ic_drink_bean},
            {R.drawable.ic_other_fruit,R.drawable.ic_other_vegetable,R.drawable.ic_other_egg}
    };


    /**
     * Each child maps to one or more full pictures. For example, the first child of group 8 has
     * four, and the measure screen pages through them.
     */
    public int[][][] childPicIds = new int[][][] {
            { {R.drawable.cool_meat},{R.drawable.cool_vegetable} },
            { {R.drawable.fried_meat},{R.drawable.fried_vegetable},{R.drawable.fried_seafood} },
            { {R.drawable.boiled_vegetable},{R.drawable.boiled_seafood} },
            { {R.drawable.salad_fruit_and_vegetable},{R.drawable.salad_mix} },
            { {R.drawable.stew_meat},{R.drawable.stew_vegetable},{R.drawable.stew_seafood} },
            { {R.drawable.steam_meat},{R.drawable.steam_vegetable},{R.drawable.steam_seafood} },
            { {R.drawable.soup_meat},{R.drawable.soup_vegetable},{R.drawable.soup_seafood} },
            { {R.drawable.staple_pasta_1,R.drawable.staple_pasta_2},
                    {R.drawable.staple_rice_1,R.drawable.staple_rice_2},
                    {R.drawable.staple_noodles_1,R.drawable.staple_noodles_2}
            },
            { {R.drawable.process_wheat_1,
                    R.drawable.process_wheat_2,
                    R.drawable.process_wheat_3,
                    R.drawable.process_wheat_4
              },
                    {R.drawable.process_rice_1,R.drawable.process_rice_2}
            },
            { {R.drawable.porridge_grain},{R.drawable.porridge_meat} },
            { {R.drawable.drink_juice},{R.drawable.drink_milk},
                    {R.drawable.drink_bean_1,R.drawable.drink_bean_2}
            },
            { {R.drawable.other_fruit},
                    {R.drawable.other_vegetable_1,R.drawable.other_vegetable_2},
                    {R.drawable.other_egg}
            }

    };

    private Intent intent;
}
