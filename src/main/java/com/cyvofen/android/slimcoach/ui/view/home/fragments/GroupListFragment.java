/*
 * Shows a list of food, dish or sport categories and opens QueryListResultActivity for the one the
 * user taps. onCreate loads the three category name arrays into static fields, builds a
 * CategoryAdapter over the inherited listView and registers itself as the click handler.
 * onGroupChanged picks the icon and name arrays for the new group type and pushes them into the
 * adapter once it exists. onItemClick shifts the tapped position down by one, turns it into a
 * group id with computeGroupId, and sends the name, the id and the group type to the result
 * screen. onCreateView returns the inherited listView instead of inflating a layout.
 */
package com.cyvofen.android.slimcoach.ui.view.home.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.adapter.CategoryAdapter;
import com.cyvofen.android.slimcoach.ui.view.home.QueryListResultActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;

public class GroupListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    private CategoryAdapter categoryAdapter;
    /**
     * Ten food icons, handed to the adapter together with the food name array whenever the group
     * type is neither 2 nor 3.
     */
    public static final int[] foodCategoryIcons = new int[] { R.drawable.ic_query_food_category_01,
                                                                R.drawable.ic_query_food_category_02,
                                                                R.drawable.ic_query_food_category_03,
                                                                R.drawable.ic_query_food_category_04,
                                                                R.drawable.ic_query_food_category_05,
                                                                R.drawable.ic_query_food_category_06,
                                                                R.drawable.ic_query_food_category_07,
                                                                R.drawable.ic_query_food_category_08,
                                                                R.drawable.ic_query_food_category_09,
                                                                R.drawable.ic_query_food_category_10 };
    /**
     * Thirty-eight dish icons, handed to the adapter together with the dish name array when the
     * group type is 2.
     */
    public static final int[] dishCategoryIcons = new int[] { R.drawable.ic_query_dish_category_01,
                                                                R.drawable.ic_query_dish_category_02,
                                                                R.drawable.ic_query_dish_category_03,
                                                                R.drawable.ic_query_dish_category_04,
                                                                R.drawable.ic_query_dish_category_05,
                                                                R.drawable.ic_query_dish_category_06,
                                                                R.drawable.ic_query_dish_category_07,
                                                                R.drawable.ic_query_dish_category_08,
                                                                R.drawable.ic_query_dish_category_09,
                                                                R.drawable.ic_query_dish_category_10,

                                                                R.drawable.ic_query_dish_category_11,
                                                                R.drawable.ic_query_dish_category_12,
                                                                R.drawable.ic_query_dish_category_13,
                                                                R.drawable.ic_query_dish_category_14,
                                                                R.drawable.ic_query_dish_category_15,
                                                                R.drawable.ic_query_dish_category_16,
                                                                R.drawable.ic_query_dish_category_17,
                                                                R.drawable.ic_query_dish_category_18,
                                                                R.drawable.ic_query_dish_category_19,
                                                                R.drawable.ic_query_dish_category_20,

                                                                R.drawable.ic_query_dish_category_21,
                                                                R.drawable.ic_query_dish_category_22,
                                                                R.drawable.ic_query_dish_category_23,
                                                                R.drawable.ic_query_dish_category_24,
                                                                R.drawable.ic_query_dish_category_25,
                                                                R.drawable.ic_query_dish_category_26,
                                                                R.drawable.ic_query_dish_category_27,
                                                                R.drawable.ic_query_dish_category_28,
                                                                R.drawable.ic_query_dish_category_29,
                                                                R.drawable.ic_query_dish_category_30,

                                                                R.drawable.ic_query_dish_category_31,
                                                                R.drawable.ic_query_dish_category_32,
                                                                R.drawable.ic_query_dish_category_33,
                                                                R.drawable.ic_query_dish_category_34,
                                                                R.drawable.ic_query_dish_category_35,
                                                                R.drawable.ic_query_dish_category_36,
                                                                R.drawable.ic_query_dish_category_37,
                                                                R.drawable.ic_query_dish_category_38 };
    /**
     * Twenty-four sport icons, handed to the adapter together with the sport name array when the
     * group type is 3.
     */
    public static final int[] sportCategoryIcons = new int[] { R.drawable.ic_query_sport_category_01,
                                                                R.drawable.ic_query_sport_category_02,
                                                                R.drawable.ic_query_sport_category_03,
                                                                R.drawable.ic_query_sport_category_04,
                                                                R.drawable.ic_query_sport_category_05,
                                                                R.drawable.ic_query_sport_category_06,
                                                                R.drawable.ic_query_sport_category_07,
                                                                R.drawable.ic_query_sport_category_08,
                                                                R.drawable.ic_query_sport_category_09,
                                                                R.drawable.ic_query_sport_category_10,

                                                                R.drawable.ic_query_sport_category_11,
                                                                R.drawable.ic_query_sport_category_12,
                                                                R.drawable.ic_query_sport_category_13,
                                                                R.drawable.ic_query_sport_category_14,
                                                                R.drawable.ic_query_sport_category_15,
                                                                R.drawable.ic_query_sport_category_16,
                                                                R.drawable.ic_query_sport_category_17,
                                                                R.drawable.ic_query_sport_category_18,
                                                                R.drawable.ic_query_sport_category_19,
                                                                R.drawable.ic_query_sport_category_20,

                                                                R.drawable.ic_query_sport_category_21,
                                                                R.drawable.ic_query_sport_category_22,
                                                                R.drawable.ic_query_sport_category_23,
                                                                R.drawable.ic_query_sport_category_24 };

    /**
     * Static, so every instance shares them; each onCreate reloads all three from resources, and
     * updateCategories reads whatever they hold at that moment.
     */
    private static String[] foodCategories;
    private static String[] dishCategories;
    private static String[] sportCategories;
    /**
     * These point at the shared arrays chosen by updateCategories, not at copies, and they stay
     * null until onGroupChanged first runs.
     */
    private int[] categoryIcons;
    private String[] categoryNames;

    /**
     * Group ids for type 2 start at 94, and every other type starts at 1; the zero-based category
     * index is then added. For example, type 2 with index 2 gives 94 + 2 = 96, and type 1 with
     * index 0 gives 1 + 0 = 1.
     */
    private int computeGroupId( final int groupType, final int position ) {
        int startSign = 1;
        switch ( groupType ) {
            // Cases 1 and 3 only break and leave the start at 1, the same result as an unlisted
            // type.
            case 1:
                break;
            case 2:
                startSign = 94;
                break;
            case 3:
                break;
        }
        return startSign + position;
    }

    /**
     * groupType is read from the field at call time, so the result screen gets the group that is
     * current when the tap happens.
     */
    private void openResultActivity( final String name, final int groupId ) {
        final Intent i = new Intent( context, QueryListResultActivity.class );
        // The type is shifted down by one for the result screen, so types 1, 2 and 3 arrive as 0,
        // 1 and 2.
        i.putExtra( "group_type", groupType - 1 );
        i.putExtra( "group_name", name );
        i.putExtra( "group_id", groupId );
        startActivity( i );
    }

    // 分类类型：2代表菜肴，3代表运动，其他代表食物
    private int groupType;

    /**
     * Any type other than 2 or 3, including the field's starting value of 0, falls back to the
     * food arrays.
     */
    private void updateCategories() {
        switch ( groupType ) {
            case 2:
                categoryIcons = dishCategoryIcons;
                categoryNames = dishCategories;
                break;
            case 3:
                categoryIcons = sportCategoryIcons;
                categoryNames = sportCategories;
                break;
            default:
                categoryIcons = foodCategoryIcons;
                categoryNames = foodCategories;
                break;
        }
    }

    @Override
    public void onGroupChanged( final int groupType ) {
        super.onGroupChanged( groupType );
        // Stored before updateCategories runs, because that method reads this field and not the
        // parameter.
        this.groupType = groupType;

        updateCategories();

        // No adapter exists before onCreate; in that case the arrays chosen above are picked up
        // when onCreate builds the adapter.
        if ( categoryAdapter != null ) {
            categoryAdapter.setData( categoryIcons, categoryNames );
        }
    }

    @Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // context and listView come from ListFragment and must already be set by the time
        // super.onCreate returns.
        final Resources res = context.getResources();
        foodCategories = res.getStringArray( R.array.food_categorys );
        dishCategories = res.getStringArray( R.array.dishes_categorys );
        sportCategories = res.getStringArray( R.array.sport_categorys );

        // The adapter is built from the current categoryIcons and categoryNames, which are still
        // null unless onGroupChanged ran earlier.
        categoryAdapter = new CategoryAdapter( context, categoryIcons, categoryNames );
        listView.setAdapter( categoryAdapter );
        listView.setOnItemClickListener( this );
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
        // No layout is inflated here; the same inherited listView is returned each time a view is
        // requested, and container is not used.
        return listView;
    }

    @Override
    public void onItemClick( final AdapterView< ? > parent, final View view, final int position, final long id ) {
        // List position 1 maps to category index 0, so both the group id and the adapter lookup
        // use position - 1. In group 2, tapping position 3 gives index 2 and id 96.
        final int groupId = computeGroupId( groupType, position - 1 );
        LogUtils.debug( TAG, " position = " + position + " ==================== " );
        // Appending an empty string turns the adapter item into its String form for the group_name
        // extra.
        openResultActivity( categoryAdapter.getItem( position - 1 ) + "", groupId );
    }
}
