/*
 * Renders one card per meal of a day on the food record page. Each card lists that meal's logged
 * foods and its suggested and actual calorie totals, and offers actions to add, share, edit or
 * delete entries. The adapter works through its owning RecordFoodFragment645: getView reads
 * strings and resources through it, and the click handlers hand control back to it
 * (showSharePopup, startFoodRecord, selectRecordForDelete) or open QueryRecordActivity for the
 * stored date. buildFoodView creates a fresh child row for each food on every bind. Edit and
 * delete both check HomeFragment3's date record status before acting.
 */
package adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RecordFoodBean;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.home.QueryRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.HomeFragment3;
import com.cyvofen.android.slimcoach.ui.view.home.fragments.RecordFoodFragment645;
import com.cyvofen.android.slimcoach.util.DataUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class MealGroupAdapter extends BaseAdapter {

    /**
     * Owning fragment, used for strings, resources and its activity, and as the target of the row
     * actions, so it must be attached while rows are bound.
     */
    private RecordFoodFragment645 fragment;

    private List<RecordFoodBean> meals;
    /**
     * The day these cards belong to, passed to QueryRecordActivity when adding a food.
     */
    private String date;

    public MealGroupAdapter(RecordFoodFragment645 fragment, List<RecordFoodBean> meals, String date) {
          this.fragment = fragment;
        this.meals = meals;
        this.date=date;
    }

    /**
     * Replaces the meal list and redraws; null is accepted and shows no cards.
     */
    public void setMeals(List<RecordFoodBean> meals) {
        this.meals = meals;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return meals == null ? 0 : meals.size();
    }

    @Override
    public Object getItem(int position) {
        return meals.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Only a null view is inflated. A recycled card is rebound in full below, including text
        // colour and visibility, so no state from a previous meal carries over.
        if (view == null) {
            view = ViewUtil2.inflateView(R.layout.item_record_food645);
        }

        TextView tv_food_type = (TextView) ViewUtil.findViewCached(view, R.id.tv_type);
        TextView tv_suggest = (TextView) ViewUtil.findViewCached(view, R.id.tv_suggest);
        TextView tv_add_food = (TextView) ViewUtil.findViewCached(view, R.id.tv_add_food);
        LinearLayout ll_foods = (LinearLayout) ViewUtil.findViewCached(view, R.id.ll_foods);
        TextView tv_food_total = (TextView) ViewUtil.findViewCached(view, R.id.tv_food_total);
        TextView tv_food_clock = (TextView) ViewUtil.findViewCached(view, R.id.tv_food_clock);
        ImageView iv_type = (ImageView) ViewUtil.findViewCached(view, R.id.iv_type);
        View line = ViewUtil.findViewCached(view, R.id.line);

        final RecordFoodBean meal = meals.get(position);
        tv_food_type.setText(meal.getType());
        // typeIndex picks the icon through getMealDrawable: 1 to 4 give breakfast, lunch, dinner
        // and extra, and any other value falls back to breakfast.
        iv_type.setImageDrawable(getMealDrawable(meal.getTypeIndex(), fragment.getActivity()));
        tv_suggest.setText(fragment.getString(R.string.record_food_suggest, meal.getSuggest()));
        tv_food_total.setText(fragment.getString(R.string.record_food_total, meal.getTotal()));
        // Raw totals are compared: a total of 650 against a suggestion of 600 turns red_2, while
        // 600 against 600 stays gray_5.
        if (meal.getTotal() > meal.getSuggest()) {// 超标，文字变为红
            tv_food_total.setTextColor(fragment.getResources().getColor(R.color.red_2));
        } else {
            tv_food_total.setTextColor(fragment.getResources().getColor(R.color.gray_5));
        }

        // 添加食物
        tv_add_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the food query screen for this card's date and meal type.
                QueryRecordActivity.start(fragment, date, meal.getTypeIndex());
            }
        });

        tv_food_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showSharePopup(meal);
            }
        });


        // 显示已有食物记录
        List<Record> foods = meal.getFoods();
        // Old child rows are removed before new ones are added, because a recycled card still
        // holds the previous meal's food rows. With no foods the container is hidden instead.
        if (foods != null && !foods.isEmpty()) {
            ll_foods.setVisibility(View.VISIBLE);
            ll_foods.removeAllViews();
            for (int i = 0; i < foods.size(); i++) {
                View foodView = buildFoodView(foods.get(i), foods.size(), i);
                ll_foods.addView(foodView);
            }
        } else {
            ll_foods.setVisibility(View.GONE);
        }
        // The divider under the last card is hidden: with 4 meals, position 3 gives 4 >= 4 and
        // hides it.
        if((position + 1 ) >= meals.size()){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }


        return view;
    }

    /**
     * Builds a new, non-recycled child row for one food; count and i are used only to hide the
     * divider under the last food.
     */
    private View buildFoodView(final Record record, final int count, final int i) {
        View foodView = ViewUtil2.inflateView(R.layout.item_record_food645_child);
        TextView tv_food = (TextView) foodView.findViewById(R.id.tv_food);
        TextView tv_food_calorie = (TextView) foodView.findViewById(R.id.tv_food_calorie);
        View line = foodView.findViewById(R.id.tv_food_line);

        tv_food.setText(record.getName());
        tv_food_calorie.setText(fragment.getString(R.string.unit_calorie645, DataUtils.caloriesOf(record)));// 645风格
        if((i + 1) >= count){
            line.setVisibility(View.GONE);
        }else{
            line.setVisibility(View.VISIBLE);
        }

        // 修改饮食记录
        foodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A date record status of 2 blocks both editing and deleting with the same toast.
                // Otherwise a record whose own status is 1 can't be edited but can still be
                // selected for deletion.
                if (HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add_record);
                } else {// 判断记录状态
                    if (record.getStatus() == 1) {// 不允许修改
                        ToastUtil.showCenterToast(R.string.record_else_no_modify);
                    } else {
                        fragment.startFoodRecord(record);
                    }
                }
            }
        });

        // 删除饮食记录
        foodView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (HomeFragment3.getDateRecordStatus() == 2) {
                    ToastUtil.showCenterToast(R.string.record_else_no_add_record);
                } else {
                    fragment.selectRecordForDelete(record);
                }
                // Returning true consumes the long press, so the click listener doesn't fire as
                // well.
                return true;
            }
        });

        return foodView;
    }

    // 获取餐次的图标
    private Drawable getMealDrawable(int typeIndex,Context context) {
        Drawable drawable;
        // Drawables are loaded through the given context's resources, and the default branch means
        // unknown indices, including 0, never leave drawable unset.
        switch (typeIndex) {
            case 1:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_breakfast1);
                break;
            case 2:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_lunch1);
                break;
            case 3:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_dinner1);
                break;
            case 4:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_extra1);
                break;
            default:
                drawable = context.getResources().getDrawable(R.drawable.ic_record_breakfast1);
                break;
        }

        return drawable;
    }
}
