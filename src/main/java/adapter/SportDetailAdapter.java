/*
 * Binds exercise library entries (SportDetail) into QueryResultAdapter rows, showing the name, the
 * action picture and the calories burned in 60 minutes. The weight value used in that calculation
 * is read once, for today's date, when the adapter is built, so every row uses the same value.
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
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import api.RecordSyncManager;

import java.util.List;

/**
 * 运动库的适配器
 */
public class SportDetailAdapter extends QueryResultAdapter<SportDetail> {

    public static final String TAG = SportDetailAdapter.class.getSimpleName();

    /**
     * Options for action pictures: they are sampled down by powers of two and decoded to RGB_565
     * to keep bitmap memory small.
     */
    private DisplayImageOptions imageOptions;
    /**
     * 当天的体重
     */
    private float density;

    public SportDetailAdapter(Context context, List<SportDetail> list) {
        super(context, list);

        // 加载图片的配置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.ic_none_picture)
                .showImageForEmptyUri(R.drawable.ic_none_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        RecordSyncManager weightOn = RecordSyncManager.getInstance();
        // Read once here; rows bound later keep using this value for as long as the adapter
        // exists.
        density = weightOn.getWeightOn(TimeUtils.getTodayDate());
    }

    /**
     * The 60-minute calories come from the entry's METs, 60 and the stored weight value. They are
     * rounded by adding 0.5 before the int cast, e.g. 123.6 becomes 124 and 123.4 becomes 123.
     */
    @Override
    public void bindItem(int position, ResultHolder holder) {
        SportDetail detail  = items.get(position);
        // A null entry leaves the holder untouched.
        if (detail != null) {
            holder.name.setText(items.get(position).getName());
            if (TextUtils.isEmpty(detail.getActionPicture())) {
                // Cancelling first stops a load started for an earlier item on this recycled view
                // from replacing the placeholder later.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(detail.getActionPicture(), holder.icon, imageOptions);
            }

            // 计算运动60分钟消耗的卡路里（四舍五入）
            int calories = (int) (FormulaUtils.calcExerciseCalories((float) detail.getMets(),
                    60,
                    density) + 0.5);

            // 显示60分钟消耗的卡路里
            holder.detail.setText(AppRoot.getContext().getString(R.string.sport_60_unit, calories));

            holder.detail.setVisibility(View.VISIBLE);
        }
    }
}
