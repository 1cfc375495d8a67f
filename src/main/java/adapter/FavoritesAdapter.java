/*
 * Binds favorites records into the rows laid out by DetailInfoAdapter. The parent's third argument
 * is true unless the type is "food". When hideAdjust is set, the icon is hidden; otherwise the
 * record's summary is loaded into the icon as an image URI. The record's url is shown as the name.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;

import java.util.List;

public class FavoritesAdapter extends DetailInfoAdapter<FavoritesData> {

    /**
     * Images are cached in memory and on disk, downsampled by powers of two and decoded as
     * RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .showImageOnFail(R.drawable.ic_network_error)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public FavoritesAdapter(Context context, List<FavoritesData> items, String type) {
        // A null type counts as non-food, since "food".equals(null) is false.
        super(context, items, !"food".equals(type));
    }

    @Override
    protected void bindItem(int position, DetailHolder holder) {
        FavoritesData data = items.get(position);
        // hideAdjust comes from the parent adapter.
        if (hideAdjust) {
            holder.icon.setVisibility(View.GONE);
        } else {
            ImageLoader.getInstance().displayImage(
                    data.getSummary(),
                    holder.icon,
                    imageOptions);
        }
        // The name line shows the url field of the record.
        holder.nameText.setText(data.getUrl());
    }
}
