/*
 * Binds sport or food records into rows of the record-result list, and turns each row's record
 * button into a launcher for the sport or food record screen. Unlike FavoritesAdapter2, which
 * decides per entry, this adapter fixes the kind for all rows with the isSport flag given at
 * construction. The parent adapter supplies the items, the context and the RecordHolder views.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.Record;
import com.cyvofen.android.slimcoach.ui.view.home.FoodRecordActivity;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;

import java.util.List;

/**
 * 运动/饮食记录适配器。
 */
public class RecordAdapter extends RecordResultAdapter<Record> {

    public static final String TAG = RecordAdapter.class.getSimpleName();

    private String recordDate;
    private int recordType;
    /**
     * Fixed for the whole adapter, it chooses the activity, the analytics event, the extra keys
     * and the default icon for every row.
     */
    private boolean isSport;

    public RecordAdapter(Context context, List<Record> data, String recordDate, int recordType,
                         boolean isSport) {
        super(context, data);
        this.recordDate = recordDate;
        this.recordType = recordType;
        this.isSport = isSport;
    }

    @Override
    // 绑定item 数据
    public void bindItem(int position, RecordHolder holder) {
            // 数据
        final Record record = items.get(position);
        // A null record is skipped and nothing is set on the holder.
        if (record != null) {
            holder.name.setText(record.getName());

            // 加加号-》跳转到对应界面
            holder.recordButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    if (isSport) {
                        MobclickAgent.onEvent(context, "btn_fit_rec_add");
                        // 跳转运动界面
                        intent = new Intent(context, SportRecordActivity.class);
                        // The record's user id field is what goes out as sport_id or food_id.
                        intent.putExtra("sport_id", record.getUserId());
                        intent.putExtra("sport_name", record.getName());
                    } else {
                        MobclickAgent.onEvent(context, "btn_meal_rec_add");
                        intent = new Intent(context, FoodRecordActivity.class);
                        intent.putExtra("food_id", record.getUserId());
                        intent.putExtra("food_name", record.getName());
                        // Only the food screen receives the record type.
                        intent.putExtra("record_type", recordType);
                    }
                    // This is added after the branch so both screens get the date.
                    intent.putExtra("record_date", recordDate);

                    context.startActivity(intent);
                }
            });

            // 加载图片
            holder.icon.setImageResource(isSport ? R.drawable.ic_sport_default : R.drawable.ic_food_default);

        }

    }
}
