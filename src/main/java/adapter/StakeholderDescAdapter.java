package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;

/**
 * 赏金活动规则适配器
 *
 */
public class StakeholderDescAdapter extends BaseAdapter {

    private Context context;
    /**
     * The order here is the display order, and getCount and getItem read this array directly, so
     * adding an id adds a row.
     */
    private int[] stakeholderDescImages = {
            R.drawable.stakeholder_desc1,
            R.drawable.stakeholder_desc2,
            R.drawable.stakeholder_desc3,
            R.drawable.stakeholder_desc4,
            R.drawable.stakeholder_desc5,
            R.drawable.stakeholder_desc6,
            R.drawable.stakeholder_desc7,
            R.drawable.stakeholder_desc8,
    };

    public StakeholderDescAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return stakeholderDescImages.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer.
        return stakeholderDescImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DescViewHolder holder;
        if (convertView == null) {
            holder = new DescViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stakeholder_desc, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(holder);
        } else {
            holder = (DescViewHolder) convertView.getTag();
        }
        // No display options are passed, so the loader's default options apply.
        ImageLoader.getInstance().displayImage("drawable://" + stakeholderDescImages[position], holder.image);
        return convertView;
    }

    // ViewHolder
    private static class DescViewHolder {
        ImageView image;
    }
}
