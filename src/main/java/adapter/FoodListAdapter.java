/*
 * Binds food query results into QueryResultAdapter's row holders. Each row shows the name, the
 * calorie value followed by the per-100 g unit label, and a logo that is either loaded
 * asynchronously or replaced by a placeholder.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.constant.Configs;

import java.util.List;

public class FoodListAdapter extends QueryResultAdapter<FoodDetail>{

    public static final String TAG = FoodListAdapter.class.getSimpleName();

    /**
     * The placeholder shows while loading or when there is no URI, and the network-error image on
     * failure; images are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public FoodListAdapter(Context context, List<FoodDetail> items) {
        super(context, items);
    }

    @Override
    public void bindItem(int position, ResultHolder resultHolder) {
        FoodDetail food = items.get(position);
        // A null item leaves the recycled row's views as they were.
        if (food != null){
            resultHolder.name.setText(food.getName());
            resultHolder.detail.setVisibility(View.VISIBLE);
            String detailText = food.getCalorie() + Configs.UnitLabels.kcalPer100gUnit;
            resultHolder.detail.setText(detailText);

            // Any pending load on this recycled ImageView is cancelled first, so an image
            // requested for an earlier item cannot replace the placeholder when it arrives.
            if (TextUtils.isEmpty(food.getLogo())) {
                ImageLoader.getInstance().cancelDisplayTask(resultHolder.icon);
                resultHolder.icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(food.getLogo(), resultHolder.icon, displayOptions);
            }
        }
    }
}
