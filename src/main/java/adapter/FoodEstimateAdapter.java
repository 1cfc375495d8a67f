/*
 * Feeds an expandable list with named groups, each holding named children that also show an image.
 * Group names, child names and child images are parallel arrays given at construction. Both outer
 * arrays need one entry per group, and childNames[g] and childImages[g] must have the same length.
 * Groups and children use separate layouts but share the EstimateHolder class to cache their
 * views.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;

public class FoodEstimateAdapter extends BaseExpandableListAdapter {

    private Context context;
    private String[] groupNames;
    private String[][] childNames;
    /**
     * Public, so callers can replace image ids; it is indexed the same way as childNames.
     */
    public int[][] childImages;

    public FoodEstimateAdapter(Context context, String[] groupNames, String[][] childNames,
                               int[][] childImages){
        this.context = context;
        this.groupNames = groupNames;
        this.childNames = childNames;
        this.childImages = childImages;
    }

    @Override
    public int getGroupCount() {
        return groupNames.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childNames[groupPosition].length;
    }

    /**
     * Returns null because rows are built from the arrays by position, not from item objects.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs both positions into one id, e.g. group 2, child 5 gives 205; ids stay distinct
        // only while each group has fewer than 100 children.
        return groupPosition * 100 + childPosition;
    }

    /**
     * Ids come from positions, so they are reported as not stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        EstimateHolder holder;
        // The list view hands back recycled group rows only for groups, so the tag holds a holder
        // built from the group layout.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_food_estimate_group, null);
            holder = new EstimateHolder(convertView);

            convertView.setTag(holder);
        }else{
            holder = (EstimateHolder) convertView.getTag();
        }

        // Group rows set only the name; the holder's icon field is not used here.
        holder.nameText.setText(groupNames[groupPosition]);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        EstimateHolder holder;
        // Recycled child rows come from the child layout, so their tag holds a holder whose icon
        // was found in that layout.
        if (convertView == null){
            convertView = View.inflate(context, R.layout.item_food_estimate_child, null);
            holder = new EstimateHolder(convertView);

            convertView.setTag(holder);
        }else{
            holder = (EstimateHolder) convertView.getTag();
        }

        holder.nameText.setText(childNames[groupPosition][childPosition]);
        holder.icon.setImageResource(childImages[groupPosition][childPosition]);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class EstimateHolder {
        public ImageView icon;
        public TextView nameText;

        EstimateHolder(View convertView){
            icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            nameText = (TextView) convertView.findViewById(R.id.tv_name);
        }
    }
}
