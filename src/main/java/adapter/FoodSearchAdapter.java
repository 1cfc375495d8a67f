/*
 * Binds food search results into RecordHolder rows with a name, a logo and a record button. The
 * button logs an analytics event, then opens FoodRecordActivity for that row's food. It passes
 * along the record date and record type given to the constructor. Logo loading uses a placeholder
 * when there is no logo and an asynchronous load otherwise.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FoodDetail;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;

import java.util.List;

public class FoodSearchAdapter extends RecordResultAdapter<FoodDetail> {
    public static final String TAG = FoodSearchAdapter.class.getSimpleName();

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error)
            .showImageOnLoading(R.drawable.ic_none_picture)
            .showImageForEmptyUri(R.drawable.ic_none_picture)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Passed unchanged into every record screen this adapter launches, as "record_date";
     * recordType goes as "record_type".
     */
    private String recordDate;
    private int recordType;

    public FoodSearchAdapter(Context context
            , List<FoodDetail> items, String recordDate, int recordType) {
        super(context, items);
        this.recordDate = recordDate;
        this.recordType = recordType;
    }

    @Override
    public void bindItem(int position, RecordHolder recordHolder) {
        final FoodDetail food = items.get(position);
        if (food != null) {
            recordHolder.name.setText(food.getName());
            // A new listener is set on every bind, so a recycled button always captures the food
            // now shown in its row.
            recordHolder.recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "btn_meal_search_add");
                    Intent intent = new Intent(context, FoodRecordActivity.class);
                    intent.putExtra("record_date", recordDate);
                    intent.putExtra("foodinfo", food);
                    intent.putExtra("record_type", recordType);
                    context.startActivity(intent);
                }
            });
            // With no logo, any load still pending for this recycled view is cancelled so an older
            // item's image cannot land on it; then the placeholder is shown.
            if (TextUtils.isEmpty(food.getLogo())) {
                ImageLoader.getInstance().cancelDisplayTask(recordHolder.icon);
                recordHolder.icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(food.getLogo(), recordHolder.icon, displayOptions);
            }
        }
    }
}
