/*
 * Backs a ListView-style list of HomeLzns items, each row showing the item's second picture, title
 * and description. It builds on GenericListAdapter, which receives the context and list and
 * supplies the items field read here. Rows are recycled through convertView, and their child views
 * are found with ViewUtil.findViewCached.
 */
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
import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class HomeLznsListAdapter extends GenericListAdapter<HomeLznsBean.DataBean> {
    /**
     * The field initializer runs before the constructor body, so each instance gets its own
     * options. EXACTLY scales the image down to the target size.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_home_banner_placeholder) // resource or drawable
            .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
            .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();
    public HomeLznsListAdapter(Context context, List<HomeLznsBean.DataBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_home_lz_list);
        }
        ImageView image = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_bg);
        TextView title = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_title);
        TextView subtitle = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_subtitle);
        HomeLznsBean.DataBean item = items.get(position);
        // A null entry leaves the recycled row's previous image and text in place, because nothing
        // is reset on that path.
        if (item != null) {
            // Uses pic_2, where HomeLznsAdapter uses pic_1 for the same bean type.
            ImageLoader.getInstance().displayImage(item.getPic_2(), image, displayOptions);
            title.setText(item.getTitle());
            subtitle.setText(item.getDescribe());
        }
        return convertView;
    }
}
