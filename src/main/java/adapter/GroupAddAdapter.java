/*
 * Shows a list of groups to join below a fixed header row at position 0, so each group sits one
 * row later than its index in the item list. Two view types keep header rows and group rows from
 * being recycled into each other. Each group row reads its joined state from GroupManager every
 * time it is bound. Tapping Add disables the button, asks GroupManager to join that group and
 * shows a loading indicator on the hosting activity.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import api.GroupManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class GroupAddAdapter extends GenericListAdapter<Group> {
    public static final String TAG = GroupAddAdapter.class.getSimpleName();

    public static final int TYPE_COUNT = 2;

    /**
     * Images are decoded as RGB_565, stretched to the view size and cached in memory and on disk,
     * with placeholder images while loading, on failure and for an empty URL.
     */
    private DisplayImageOptions imageOptions =  new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

    public GroupAddAdapter(Context context, List<Group> items) {
        super(context, items);
    }

    @Override
    public int getCount() {
        // Adds one row for the header; 3 groups make 4 rows.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * position is a list row, so the group comes from position - 1; row 1 binds the first group.
     */
    protected void bindGroup(int position, final AddGroupHolder holder) {
        final Group group = getItems().get(position - 1);
        holder.name.setText(group.getName());
        holder.description.setText(group.getDescription());
        holder.number.setText(context.getString(R.string.add_group_number, group.getNums()));
        ImageLoader.getInstance().displayImage(group.getIconUrl(), holder.icon,imageOptions);
        // Joined state is reloaded from stored values on every bind, so a group joined elsewhere
        // shows as added on the next redraw.
        group.setIsAdd(GroupManager.hasStoredValue(group.getGid()));
        if (group.getIsAdd()) {
            holder.addButton.setEnabled(false);
            holder.addButton.setText(R.string.add_group_added);
        } else {
            holder.addButton.setEnabled(true);
            holder.addButton.setText(R.string.add_group_add);
            // The click listener is attached only while the group is not yet added; the added
            // branch disables the button instead.
            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    MobclickAgent.onEvent(context, "clk_JoinGroup3");
                    // Disabling the button at once stops further taps from sending another join
                    // request before the row is redrawn. On the next line the context is cast, so
                    // it must be a BaseFragmentActivity.
                    holder.addButton.setEnabled(false);
                    GroupManager.getInstance().addGroup(group.getGid());
                    ((BaseFragmentActivity)context).showLoading(R.string.loading_save_data);
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AddGroupHolder holder;
        int type = getItemViewType(position);
        // A recycled view is reused only when its holder's type matches this row's type; otherwise
        // the matching layout is inflated.
        if(convertView == null || type != ((AddGroupHolder)convertView.getTag()).type) {
            convertView = ViewUtil2.inflateView(type == 0 ? R.layout.item_add_group_header : R.layout.item_add_group);
            holder = new AddGroupHolder(convertView, type);
            convertView.setTag(holder);
        } else {
            holder = (AddGroupHolder) convertView.getTag();
        }
        // The header row has no data to bind.
        if (position > 0) {
            bindGroup(position, holder);
        }
        return convertView;
    }

    protected static class AddGroupHolder{
        int type;
        TextView name;
        TextView number;
        TextView description;
        TextView addButton;
        ImageView icon;

        AddGroupHolder(View v, int type) {
            this.type = type;
            name = (TextView) v.findViewById(R.id.tv_name);
            number = (TextView) v.findViewById(R.id.tv_number);
            description = (TextView) v.findViewById(R.id.tv_desc);
            addButton = (TextView) v.findViewById(R.id.btn_add);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
        }


    }
}
