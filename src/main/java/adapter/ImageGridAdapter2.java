/*
 * Shows up to nine image URLs in a grid. While there are fewer than nine, one extra trailing cell
 * is added and shows a fixed drawable URI loaded through Universal Image Loader. Cells reuse a
 * tag-held holder, and URL images use placeholder options for loading and failure.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;

import java.util.ArrayList;

public class ImageGridAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_nine_article_default)
            .showImageOnLoading(R.drawable.ic_nine_article_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public ImageGridAdapter2(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // Three URLs give 4 cells, the last being the trailing cell; nine give 9, and twelve give
        // 12 with no trailing cell.
        return imageUrls.size() >= 9 ? imageUrls.size() : imageUrls.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Valid only for positions below the URL count; the trailing cell has no URL.
        return getUrl(position);
    }

    public String getUrl(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_edit_part_image, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // At nine or more URLs every cell is an image.
        if (imageUrls.size() >= 9) {
            String url = imageUrls.get(position);
            ImageLoader.getInstance().displayImage(url, holder.icon, imageOptions);
        } else {
            // The position equal to the URL count is the trailing cell, which is loaded without
            // the placeholder options.
            if (position == imageUrls.size()) {
                // trailing cell after the last image
                ImageLoader.getInstance().displayImage("drawable://2130837882", holder.icon);
            } else {
                String url = imageUrls.get(position);
                ImageLoader.getInstance().displayImage(url, holder.icon, imageOptions);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
    }
}
