/*
 * Lists exercise search results (SportDetail) in RecordResultAdapter rows, each with a name, an
 * action picture and a record button. When a row's button is tapped, the date given at
 * construction is passed to SportRecordActivity together with that entry.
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
import com.cyvofen.android.slimcoach.bean.SportDetail;
import com.cyvofen.android.slimcoach.ui.view.home.SportRecordActivity;

import java.util.List;

public class SportSearchAdapter extends RecordResultAdapter<SportDetail> {

    public static final String TAG = SportSearchAdapter.class.getSimpleName();

    /**
     * Same loading, failure and empty-URI drawables and memory-saving decode settings as the
     * exercise library list.
     */
    private DisplayImageOptions imageOptions;
    private String recordDate;

    public SportSearchAdapter(Context context, List<SportDetail> list, String recordDate) {
        super(context, list);

        this.recordDate = recordDate;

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
    }


    @Override
    public void bindItem(int position, RecordHolder holder) {

        // Set on each bind so the icon shows whatever state the recycled row was left in.
        holder.icon.setVisibility(View.VISIBLE);

        final SportDetail detail  = items.get(position);
        if (detail != null) {
            holder.name.setText(items.get(position).getName());
            if (TextUtils.isEmpty(detail.getActionPicture())) {
                // Cancels any load still pending for this recycled ImageView so it cannot
                // overwrite the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.ic_none_picture);
            } else {
                ImageLoader.getInstance().displayImage(detail.getActionPicture(), holder.icon, imageOptions);
            }

            // A new listener that captures this row's detail is set on each bind, so a recycled
            // button records the entry now shown.
            holder.recordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An analytics event is sent before the activity starts.
                    MobclickAgent.onEvent(context, "btn_fit_search_add");
                    Intent intent = new Intent(context, SportRecordActivity.class);
                    intent.putExtra("record_date", recordDate);
                    // The whole SportDetail is sent as an extra, so it must be one of the types
                    // putExtra accepts, such as Serializable or Parcelable.
                    intent.putExtra("sport_info", detail);
                    context.startActivity(intent);
                }
            });
        }
    }
}
