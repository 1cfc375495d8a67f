package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import api.GroupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * List framed by a header at position 0 and a footer at the last position, with group rows shifted
 * by one. Example: 3 groups give a count of 5, positions 1 to 3 map to items 0 to 2, and position
 * 4 is the footer.
 */
public class GroupAdapter extends GenericListAdapter {
    public static final String  TAG             = GroupAdapter.class.getSimpleName();

    public static final int     VIEW_TYPE_COUNT = 3;

    private DisplayImageOptions displayOptions  = new DisplayImageOptions.Builder()
                                                        .showImageOnFail(R.drawable.ic_network_error)
                                                        .showImageOnLoading(R.drawable.ic_none_picture)
                                                        .showImageForEmptyUri(R.drawable.ic_none_picture)
                                                        .cacheInMemory(true)
                                                        .cacheOnDisk(true)
                                                        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                                        .build();

    protected List<Integer> unreadCounts       = new ArrayList<Integer>();

    public GroupAdapter(Context context, List<Group> groups, List<Integer> unreadCounts) {
        super(context, groups);
    }
    
    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public void setUnreadCounts(List<Integer> unreadCounts) {
        this.unreadCounts = unreadCounts;
    }

    @Override
    public int getCount() {
        return (items != null ? items.size() : 0) + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            // 头部
            return 0;
        }

        if (position == this.getCount() - 1) {
            // 尾部
            return 2;
        }
        return 1;
    }

    /**
     * This must cover the three types returned by getItemViewType: 0 for the header, 1 for groups
     * and 2 for the footer.
     */
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    public Group getGroup(int position) {
        return (Group) getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        int viewType = getItemViewType(position);
        // A recycled view is reused only if its holder was built for the same view type; otherwise
        // the matching layout is inflated. Every row view must carry a GroupViewHolder tag for
        // this cast to work.
        if (convertView == null || viewType != ((GroupViewHolder) convertView.getTag()).viewType) {

            if (viewType == 0) {
                convertView = View.inflate(context, R.layout.item_group_header, null);
            } else if (viewType == 2) {
                convertView = View.inflate(context, R.layout.item_group_footer, null);
            } else {
                convertView = View.inflate(context, R.layout.item_group, null);
            }

            holder = new GroupViewHolder(convertView, viewType);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // 只有中间的条目绑定小组数据
        if (viewType == 1) {
            bindGroupView(position, holder);
        }

        return convertView;
    }

    /**
     * 绑定小组数据
     */
    public void bindGroupView(final int position, GroupViewHolder holder) {
        // The position is shifted by one to skip the header row.
        Group group = (Group) this.items.get(position - 1);
        holder.nameView.setText(group.getName());
        holder.descView.setText(group.getDescription());
        ImageLoader.getInstance().displayImage(group.getIconUrl(), holder.iconView, displayOptions);

        /**
         * 最后一行不显示分割线
         */
        if (position == this.items.size()) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            if (holder.dividerView.getVisibility() == View.GONE) {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 新帖提示
         */
        int remaining = GroupManager
                .getRemaining(group.getGid(), group.getPostNums());
        // Integer.MIN_VALUE shows only the tip icon. It is tested first because it would otherwise
        // fall into the branch for zero or less, which hides both views. Values from 1 to 99 show
        // the count, and 100 or more shows the "more than 99" string. Each branch sets both views
        // because rows are recycled.
        if (remaining == Integer.MIN_VALUE) {
            holder.newTipIconView.setVisibility(View.VISIBLE);
            holder.newTipView.setVisibility(View.GONE);
        } else if (remaining <= 0) {
            holder.newTipIconView.setVisibility(View.GONE);
            holder.newTipView.setVisibility(View.GONE);
        } else if (remaining < 100) {
            holder.newTipView.setVisibility(View.VISIBLE);
            holder.newTipView.setText(String.valueOf(remaining));
            holder.newTipIconView.setVisibility(View.GONE);
        } else {
            holder.newTipView.setVisibility(View.VISIBLE);
            holder.newTipView.setText(context.getString(R.string.str_more_than_ninety_nine));
            holder.newTipIconView.setVisibility(View.GONE);
        }
    }

    public static class GroupViewHolder {

        int         viewType;

        public ImageView iconView;

        public TextView  nameView;

        public TextView  descView;

        public TextView  newTipView;
        public ImageView newTipIconView;

        View        dividerView;

        GroupViewHolder(View view, int viewType) {
            this.viewType = viewType;
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            descView = (TextView) view.findViewById(R.id.tv_desc);
            newTipView = (TextView) view.findViewById(R.id.tv_new_tip);
            newTipIconView = (ImageView) view.findViewById(R.id.iv_new_tip);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
