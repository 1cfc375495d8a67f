/*
 * Lists nutrition name and quantity pairs in one text color, showing at most four rows while
 * collapsed and all rows when expanded. toggleExpanded flips the mode and redraws, which changes
 * getCount and therefore how many rows the list asks for.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiao.nicevideoplayer.R;
import com.cyvofen.android.slimcoach.bean.Nutrition;

import java.util.List;

public class NutritionAdapter extends GenericListAdapter<Nutrition>{
    public static final String TAG = NutritionAdapter.class.getSimpleName();

    private boolean expanded;
    /**
     * Field initializers run after super(context, items) returns, so they read context as the
     * superclass constructor left it.
     */
    private Resources resources = context.getResources();
    private int textColor = resources.getColor(R.color.text_body);

    public NutritionAdapter(Context context, List<Nutrition> items, boolean expanded) {
        super(context, items);
        this.expanded = expanded;
    }

    @Override
    public int getCount() {
        // Collapsed, 10 items give 4 rows and 3 items give 3; expanded, every item is shown.
        return isExpanded()
                ? super.getCount()
                : Math.min(super.getCount(), 4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NutritionHolder holder;
        if (convertView == null){
            convertView = View.inflate(context, com.cyvofen.android.slimcoach.R.layout.item_food_nutrition, null);
            holder = new NutritionHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (NutritionHolder) convertView.getTag();
        }

        bindView(position, holder);

        return convertView;
    }

    /**
     * The color is set on every bind along with the text.
     */
    private void bindView(int position, NutritionHolder holder){
        Nutrition nutrition = items.get(position);
        holder.nameText.setText(nutrition.getName());
        holder.nameText.setTextColor(textColor);
        holder.quantityText.setText(nutrition.getQuantity());
        holder.quantityText.setTextColor(textColor);
    }

    public boolean isExpanded(){
        return expanded;
    }

    public void toggleExpanded(){
        expanded = !expanded;
        notifyDataSetChanged();
    }

    protected static class NutritionHolder {

        TextView nameText;
        TextView quantityText;

        NutritionHolder(View convertView){
            nameText = (TextView) convertView.findViewById(com.cyvofen.android.slimcoach.R.id.foodinfo_key);
            quantityText = (TextView) convertView.findViewById(com.cyvofen.android.slimcoach.R.id.foodinfo_precent);
        }
    }
}
