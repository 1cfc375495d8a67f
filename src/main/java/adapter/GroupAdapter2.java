/*
 * Shows a list of Group objects two per row. getCount halves the item count, rounding up, and
 * getView maps row p to items 2p and 2p+1, which fill the left and right cells of one shared
 * layout. Each cell shows either an add tile or the group's name, description and picture, and a
 * click opens the matching activity. Pictures load through Universal Image Loader with
 * displayOptions. The constructor computes one fixed image height from the screen width, and both
 * image views of every row share it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Group;
import com.cyvofen.android.slimcoach.ui.view.record.AddGroupActivity;
import com.cyvofen.android.slimcoach.ui.view.record.GroupActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class GroupAdapter2 extends GenericListAdapter<Group> {

    /**
     * Shared options for group pictures. Failed loads and empty URIs fall back to the default
     * group drawable, and results are cached in memory and on disk. RGB_565 uses half the bitmap
     * memory of ARGB_8888 but drops alpha.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_group_list_default)
            .showImageForEmptyUri(R.drawable.ic_group_list_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * One LayoutParams instance is reused for both background images in every row, so all cells
     * get the same height.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    public GroupAdapter2(Context context, List<Group> itemList) {
        super(context, itemList);
        int w = ViewUtil2.getScreenWidth(context);
        // The height is 0.63 of half the width left after taking off 47dp, so each cell keeps a
        // fixed shape. Example: a 1080px screen at density 3 loses 141px, and (1080 - 141) / 2 *
        // 0.63 is about 295px.
        int itemHeight = (int) ((w - ViewUtil2.dpToPx(context, 47.0f)) / 2 * 0.63);
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        // Rounds up so an odd last item still gets a row: 5 items give 3 rows, 4 give 2 and 0 give
        // 0.
        final int count = items.size() % 2 == 0 ? items.size() / 2 : items.size() / 2 + 1;
        return count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Group item1 = null, item2;

        // Row p covers list indexes 2p and 2p+1, so row 2 shows items 4 and 5.
        int pos1 = 2*position;
        int pos2 = 2*position+1;
        item1 = items.get(pos1);
        // The right cell is empty only on the last row of an odd-sized list, where 2p+1 equals the
        // size.
        if (items.size() > pos2) {
            item2 = items.get(pos2);
        } else {
            item2 = null;
        }

        // Recycled rows keep their child views, so every field below must be reset on each bind,
        // not only on inflate.
        if (null == convertView) {
            convertView = ViewUtil2.inflateView(R.layout.item_group_1);
        }

        RelativeLayout rlItem1 = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item1);
        ImageView ivBg1 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg1);
        TextView tvTitle1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title1);
        TextView tvDesc1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_desc1);
        LinearLayout llContent1 = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.ll_content1);
        // Applied on every bind so recycled rows also get the computed height.
        ivBg1.setLayoutParams(itemLayoutParams);

        RelativeLayout rlItem2 = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item2);
        ImageView ivBg2 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg2);
        TextView tvTitle2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title2);
        TextView tvDesc2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_desc2);
        LinearLayout llContent2 = (LinearLayout) ViewUtil.findViewCached(convertView, R.id.ll_content2);
        ivBg2.setLayoutParams(itemLayoutParams);

        // first item
        if (item1 == null) {
            // INVISIBLE rather than GONE keeps the cell's space in the layout.
            rlItem1.setVisibility(View.INVISIBLE);
        } else {
            rlItem1.setVisibility(View.VISIBLE);
            String type = item1.getType();
            // Items whose type is "9999" render as the add tile. The text block is hidden, the add
            // drawable is shown and no network image is loaded.
            if ("9999".equals(type)) {
                llContent1.setVisibility(View.GONE);
                ivBg1.setImageResource(R.drawable.ic_group_list_add);
            } else {
                llContent1.setVisibility(View.VISIBLE);
                tvTitle1.setText(item1.getName());
                tvDesc1.setText(item1.getDescription());
                // The default drawable is set first so a recycled view doesn't show the previous
                // row's picture while the new one loads.
                ivBg1.setImageResource(R.drawable.ic_group_list_default);
                ImageLoader.getInstance().displayImage(item1.getPic_1(), ivBg1, displayOptions);
            }
            final Group finalItem1 = item1;
            // A new listener is set on each bind so a recycled row opens the group it now shows.
            // The "9999" tile logs an analytics event and opens AddGroupActivity, and any other
            // group opens GroupActivity.
            rlItem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("9999".equals(type)) {
                        MobclickAgent.onEvent(context, "in_MoreGroup");
                        Intent intent = new Intent(context, AddGroupActivity.class);
                        context.startActivity(intent);
                    } else {
                        GroupActivity.start(context, finalItem1);
                    }
                }
            });
        }

        // second item
        if (item2 == null) {
            // Only reached on the last row of an odd-sized list.
            rlItem2.setVisibility(View.INVISIBLE);
        } else {
            rlItem2.setVisibility(View.VISIBLE);
            String type = item2.getType();
            if ("9999".equals(type)) {
                llContent2.setVisibility(View.GONE);
                ivBg2.setImageResource(R.drawable.ic_group_list_add);
            } else {
                llContent2.setVisibility(View.VISIBLE);
                tvTitle2.setText(item2.getName());
                tvDesc2.setText(item2.getDescription());
                ivBg2.setImageResource(R.drawable.ic_group_list_default);
                ImageLoader.getInstance().displayImage(item2.getPic_1(), ivBg2, displayOptions);
            }
            final Group finalItem2 = item2;
            rlItem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("9999".equals(type)) {
                        MobclickAgent.onEvent(context, "in_MoreGroup");
                        Intent intent = new Intent(context, AddGroupActivity.class);
                        context.startActivity(intent);
                    } else {
                        GroupActivity.start(context, finalItem2);
                    }
                }
            });
        }

        return convertView;
    }

}
