/*
 * Lays fitness videos out two per row: row n shows items 2n and 2n+1, so getCount is the item
 * count halved and rounded up. The constructor computes one image height from the screen width,
 * and each bind applies it to both background images. Each half shows a title, description and
 * picture and opens the detail screen when tapped; when a row has only one item, the second half
 * is made invisible.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.ui.view.home.FitVideoDetailActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class FitVideoAdapter extends GenericListAdapter<FitVideoListBean.DataBean> {
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_home_banner_placeholder)
            .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
            .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    /**
     * Used only as a source of width and height for the background images.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;

    public FitVideoAdapter(Context context, List<FitVideoListBean.DataBean> items) {
        super(context, items);
        // For a 1080 px screen at density 3, 80 dp is 240 px, so the height is (1080 - 240) * 0.6
        // = 504 px, truncated to an int.
        int height = (int) ((ViewUtil2.getScreenWidth(context) - ViewUtil2.dpToPx(context, 80.0F)) * 0.6);
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public int getCount() {
        if (this.items == null) {
            return 0;
        }
        // Five items give 5 / 2 + 1 = 3 rows; four items give 2.
        return this.items.size() % 2 == 0 ? this.items.size() / 2 : this.items.size() / 2 + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With five items, row 2 starts at index 4, and since the size 5 is not greater than 5,
        // the second half has no item.
        int first = position * 2;
        final FitVideoListBean.DataBean item1 = this.items.get(first);
        final FitVideoListBean.DataBean item2;
        if (this.items.size() > first + 1) {
            item2 = this.items.get(first + 1);
        } else {
            item2 = null;
        }

        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_fit_video);
        }
        RelativeLayout layout1 = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item1);
        RelativeLayout layout2 = (RelativeLayout) ViewUtil.findViewCached(convertView, R.id.rl_item2);
        TextView title1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title1);
        TextView title2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title2);
        TextView content1 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content1);
        TextView content2 = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_content2);
        ImageView bg1 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg1);
        ImageView bg2 = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg2);
        applyItemHeight(bg1);
        applyItemHeight(bg2);

        if (item1 != null) {
            layout1.setVisibility(View.VISIBLE);
            title1.setText(item1.getTitle());
            content1.setText(item1.getDescribe());
            ImageLoader.getInstance().displayImage(item1.getPic_1(), bg1, imageOptions);
            // A new listener is set on each bind, replacing any left on a recycled row.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FitVideoDetailActivity.start(context, item1);
                }
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the half's space in the layout.
            layout1.setVisibility(View.INVISIBLE);
        }

        if (item2 != null) {
            layout2.setVisibility(View.VISIBLE);
            title2.setText(item2.getTitle());
            content2.setText(item2.getDescribe());
            ImageLoader.getInstance().displayImage(item2.getPic_1(), bg2, imageOptions);
            layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FitVideoDetailActivity.start(context, item2);
                }
            });
        } else {
            layout2.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    private void applyItemHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Layout params are rewritten only when the height differs, so recycled rows that already
        // match are not relaid out; a view without params is left alone.
        if (params != null && params.height != itemLayoutParams.height) {
            params.width = itemLayoutParams.width;
            params.height = itemLayoutParams.height;
            view.setLayoutParams(params);
        }
    }
}
