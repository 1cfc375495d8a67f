/*
 * Shows recommended meal schemes, one row per HomeFoodScheme, each with a title, a '+'-joined list
 * of its food names and a meal icon chosen by position. getView inflates a row only when no
 * recycled view is given. It keeps the row's child views in a ViewHolder stored as the view tag
 * and rebinds them on reuse. joinFoodNames builds the description text from the scheme's detail
 * list.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeFoodScheme;
import com.cyvofen.android.slimcoach.db.entity.FoodSchemeDetail;
import com.cyvofen.android.slimcoach.db.entity.UserScheme;

import java.util.List;

public class FoodSchemeAdapter extends BaseAdapter {
    private Context context;
    private List<HomeFoodScheme> schemes;

    public FoodSchemeAdapter(Context context, List<HomeFoodScheme> schemes) {
        this.context = context;
        this.schemes = schemes;
    }

    @Override
    public int getCount() {
        // Assumes schemes is non-null; a null list throws here.
        return schemes.size();
    }

    @Override
    public Object getItem(int position) {
        return getScheme(position);
    }

    public HomeFoodScheme getScheme(int position) {
        return schemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_recommend_diet, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rly_diet);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.detail = (TextView) convertView.findViewById(R.id.tv_detail);
            // The holder is stored on the row, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 绑定数据
        final HomeFoodScheme scheme = getScheme(position);
        final UserScheme userScheme = scheme.getUserScheme();
        // The title shows the user scheme's start date string.
        holder.title.setText(userScheme.getStartDate());
        holder.desc.setText(joinFoodNames(scheme.getFoodSchemeDetailList()));
        // The icon depends only on row position: 0 gets breakfast, 1 lunch, 2 dinner, and any
        // later row the extra-meal icon, whatever the scheme contains.
        if (position == 0) {
            holder.icon.setImageResource(R.drawable.ic_record_breakfast);
        } else if (position == 1) {
            holder.icon.setImageResource(R.drawable.ic_record_lunch);
        } else if (position == 2) {
            holder.icon.setImageResource(R.drawable.ic_record_dinner);

        } else {
            holder.icon.setImageResource(R.drawable.ic_record_extra);

        }

        return convertView;
    }

    // 连接食材名字
    private String joinFoodNames(List<FoodSchemeDetail> list) {
        StringBuilder stb = new StringBuilder();
        // A separator goes before every name except the first, so names A, B, C become "A+B+C"; an
        // empty list gives an empty string.
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                stb.append("+").append(list.get(i).getFoodName());
            } else {
                stb.append(list.get(i).getFoodName());
            }
        }
        return stb.toString();
    }

    /**
     * Child views of one row, looked up once per inflation and reused while the row is recycled.
     */
    private class ViewHolder {
        RelativeLayout layout;
        ImageView icon;
        TextView title;
        TextView detail;
        TextView desc;
    }


}
