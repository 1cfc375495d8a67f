/*
 * Shows groups as rows with an icon, a name and a check image, and keeps a list of selected group
 * ids that toggleSelection edits. Rows of selected groups get the green name color and the checked
 * image; other rows get the title color and the empty box. toggleSelection refuses to remove the
 * last selected id and redraws the list after each change. getSelectedIds hands out the live list,
 * so changes made through it show on the next redraw.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.util.ToastUtil;

import java.util.ArrayList;

public class GroupSelectAdapter extends BaseAdapter {
    public static final String TAG = GroupSelectAdapter.class.getSimpleName();

    protected DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_fooddetails_normal_loading)
            .showImageForEmptyUri(R.drawable.ic_fooddetails_normal_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    private ArrayList<Group> groups;
    /**
     * Holds ids compared with Group.getGid(); toggleSelection never shrinks it below one entry.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private Context context;

    public GroupSelectAdapter(Context context, ArrayList<Group> items, ArrayList<String> selected) {
        this.context = context;
        setData(items, selected);
    }

    /**
     * Replaces the groups, but adds the given ids to those already held rather than replacing
     * them; a null selection adds nothing.
     */
    public void setData(ArrayList<Group> items, ArrayList<String> selected) {
        this.groups = items;
        if (selected != null) {
            selectedIds.addAll(selected);
        }
    }

    public ArrayList<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Joins the non-empty selected ids with commas, e.g. ["3", null, "8"] gives "3,8".
     */
    public String getSelectedNames() {
        StringBuilder sb = new StringBuilder();
        for (String id : selectedIds) {
            if (!TextUtils.isEmpty(id)) {
                if (sb.length() > 0) {
                    sb.append(",").append(id);
                } else {
                    sb.append(id);
                }
            }
        }
        return sb.toString();
    }

    @Override
    public int getCount() {
        // A null group list yields zero rows instead of failing.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Group.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_group_cbx, null);
            holder = new GroupHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        Group group = groups.get(position);
        String name = group.getName();
        holder.nameText.setText(name);

        // Both the color and the check image are reset on every bind, because a recycled row may
        // still show another group's state.
        if (selectedIds.contains(group.getGid())) {
            holder.nameText.setTextColor(AppRoot.getContext().getResources().getColor(com.xiao.nicevideoplayer.R.color.green_2));
            holder.checkBox.setImageResource(R.drawable.bar_check_s);
        } else {
            holder.nameText.setTextColor(AppRoot.getContext().getResources().getColor(com.xiao.nicevideoplayer.R.color.text_title));
            holder.checkBox.setImageResource(R.drawable.bar_check);
        }
        convertView.setBackgroundResource (R.drawable.sl_white);
        // The icon loads asynchronously; an empty URL shows the loading drawable, and a failure
        // shows the network-error drawable.
        ImageLoader.getInstance().displayImage(group.getIconUrl(), holder.icon, displayOptions);
        return convertView;
    }

    /**
     * Adds the group's id if absent, otherwise removes it unless it is the only id left, in which
     * case a toast asks for at least one. For example, with ["a"] selected, toggling "a" keeps
     * ["a"].
     */
    public void toggleSelection(int position) {
        String gid = groups.get(position).getGid();

        if (selectedIds.contains(gid)) {
            if (selectedIds.size() > 1) {
                selectedIds.remove(gid);
            } else {
                ToastUtil.showToast(R.string.select_one_at_least);
            }
        } else {
            selectedIds.add(gid);
        }
        notifyDataSetChanged();
    }

    static class GroupHolder {
        ImageView icon;
        TextView nameText;
        ImageView checkBox;

        GroupHolder(View v) {
            icon = (ImageView) v.findViewById(R.id.item_iv_icon);
            nameText = (TextView) v.findViewById(R.id.item_tv_content);
            checkBox = (ImageView) v.findViewById(R.id.item_iv_cbx);
        }
    }
}
