/*
 * Binds favorited sport and food entries into rows of the record-result list, and turns each row's
 * record button into a launcher for the matching record screen. The parent adapter supplies the
 * items list, the context and the RecordHolder views. bindItem reads an entry's cover field to
 * decide between sport and food, then fills the name and icon and sets a click listener that
 * builds the Intent. The record date and record type given at construction are shared by every
 * row's launch.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.FavoritesData;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;

import java.util.List;

/**
 * 收藏适配器，加入的是运动和饮食。
 */
public class FavoritesAdapter2 extends RecordResultAdapter<FavoritesData> {
    public static final String TAG = FavoritesAdapter2.class.getSimpleName();

    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error) //
            .showImageOnLoading(R.drawable.ic_none_picture) //
            .showImageForEmptyUri(R.drawable.ic_none_picture) //
            .cacheInMemory(true) //
            .cacheOnDisk(true) //
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //
            .bitmapConfig(Bitmap.Config.RGB_565) //
            .build();

    /**
     * Date string sent as the record_date extra on every launch, for both sport and food.
     */
    private String recordDate;
    /**
     * Meal record type, passed only to the food screen as record_type; sport launches don't carry
     * it.
     */
    private int recordType;

    public FavoritesAdapter2(Context context, List<FavoritesData> data, String recordDate, int recordType) {
        super(context, data);
        this.recordDate = recordDate;
        this.recordType = recordType;
    }

    @Override
    // 绑定item 数据
    public void bindItem(int position, RecordHolder holder) {
        // 数据
        final FavoritesData favorite = items.get(position);
        // A null entry is skipped, so nothing is set on the holder for that position.
        if (favorite != null) {
            // 收藏是否是运动？
            boolean isSport = "sport".equals(favorite.getCover());
            // The entry's url field holds the display name here, and the same value goes out as
            // sport_name or food_name.
            holder.name.setText(favorite.getUrl());
            // 加加号-》跳转到对应界面
            holder.recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // The cover test is repeated inside the listener and reads the captured
                    // favorite at click time, so it matches isSport unless the entry changes after
                    // binding.
                    if ("sport".equals(favorite.getCover())) {
                        MobclickAgent.onEvent(context, "btn_fit_fav_add");
                        // 跳转运动界面
                        intent = new Intent(context, SportRecordActivity.class);
                        // The saved-time field is sent to the record screen as the item id.
                        intent.putExtra("sport_id", favorite.getSavedTime());
                        intent.putExtra("sport_name", favorite.getUrl());
                    } else {
                        MobclickAgent.onEvent(context, "btn_meal_fav_add");
                        intent = new Intent(context, FoodRecordActivity.class);
                        intent.putExtra("food_id", favorite.getSavedTime());
                        intent.putExtra("food_name", favorite.getUrl());
                        intent.putExtra("record_type", recordType);
                    }
                    // This is added after the branch so that both screens receive the date.
                    intent.putExtra("record_date", recordDate);

                    context.startActivity(intent);
                }
            });

            // 加载图片
            holder.icon.setImageResource(isSport ? R.drawable.ic_sport_default : R.drawable.ic_food_default);

        }

    }
}
