/*
 * Feeds a grid of images loaded by path through Universal Image Loader, adding one trailing cell
 * while there are fewer than nine paths. getCount decides whether that extra cell exists, and
 * getView uses the same nine-image test to decide whether the cell at index size shows a fixed
 * image instead of a path. An optional fixed cell height set at construction overrides the
 * layout's height.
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

public class ImageGridAdapter extends BaseAdapter {

    private ArrayList<String> imagePaths;
    /**
     * Shared by both constructors: a placeholder while loading and on failure, memory and disk
     * caching, power-of-two downsampling and RGB_565 bitmaps at two bytes per pixel.
     */
    private DisplayImageOptions imageOptions;
    private Context context;
    private int itemHeight;

    /**
     * itemHeight stays 0 with this constructor, so each cell keeps the height given by its
     * layout in getView.
     */
    public ImageGridAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_nine_article_default)
                .showImageOnLoading(R.drawable.ic_nine_article_default).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public ImageGridAdapter(Context context, ArrayList<String> imagePaths,int itemHeight) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.itemHeight = itemHeight;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_nine_article_default)
                .showImageOnLoading(R.drawable.ic_nine_article_default).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        // E.g. 3 paths give 4 cells with the extra one at position 3; 9 or more paths give exactly
        // that many cells and no extra cell.
        return imagePaths.size() >= 9 ? imagePaths.size() : imagePaths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return getImagePath(position);
    }

    /**
     * Only positions below imagePaths.size() are valid; the extra cell's position makes
     * ArrayList.get throw.
     */
    public String getImagePath(int position) {
        return imagePaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder;
        if(convertView == null){
            viewHolder = new ImageViewHolder();
            convertView = View.inflate(context, R.layout.item_edit_moments_image, null);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_content);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams = viewHolder.image.getLayoutParams();
        // Zero or negative leaves the layout's height untouched; a positive value is written into
        // the params on each bind.
        if (itemHeight > 0) {
            layoutParams.height = itemHeight;
        }
        viewHolder.image.setLayoutParams(layoutParams);
        // Same threshold as getCount: at nine or more paths there is no extra cell, so every
        // position maps to a path.
        if (imagePaths.size() >= 9) {

            String path = imagePaths.get(position);
            ImageLoader.getInstance().displayImage(path, viewHolder.image, imageOptions);
        } else {
            if (position == imagePaths.size()) {
                // extra cell after the last image
                ImageLoader.getInstance().displayImage("drawable://2130837881", viewHolder.image);
            } else {
                String path = imagePaths.get(position);
                ImageLoader.getInstance().displayImage(path, viewHolder.image, imageOptions);
            }
        }
        return convertView;
    }

    private class ImageViewHolder {
        ImageView image;
    }
}
