/*
 * Lists the exercises of a sport scheme, one row per SportSchemeDetail, showing a numbered name, a
 * minute count and a picture. The adapter keeps its own list, filled by setSchemes. It builds a
 * SchemeViewHolder once per inflated row and stores it in the view tag, so recycled rows skip the
 * view lookups. Minutes either come straight from the scheme or are derived from its duration
 * scaled by baseValue and passed with factor to FormulaUtils.calcExerciseMinutes. Tapping the
 * picture or the detail text opens SportDetailsActivity for that scheme.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.SportSchemeDetail;
import com.cyvofen.android.slimcoach.ui.view.home.SportDetailsActivity;
import com.cyvofen.android.slimcoach.util.FormulaUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SportSchemeDetailAdapter extends BaseAdapter {

    public static final String TAG = SportSchemeDetailAdapter.class.getSimpleName();

    private Context context;
    /**
     * Owned by the adapter; setSchemes copies entries into this list rather than keeping the
     * caller's list.
     */
    private List<SportSchemeDetail> schemes = new ArrayList<SportSchemeDetail>();
    /**
     * Percentage applied to each scheme's duration, e.g. 80 turns a duration of 30 into 24.
     */
    private int baseValue;
    /**
     * Passed unchanged to FormulaUtils.calcExerciseMinutes as its third argument.
     */
    private float factor;
    private DisplayImageOptions imageOptions;

    public SportSchemeDetailAdapter(Context context, List<SportSchemeDetail> schemes, int baseValue, float factor) {
        this.context = context;
        this.baseValue = baseValue;
        this.factor = factor;

        // 加载图片的配置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.sport_detail_pic_loading)
                .showImageForEmptyUri(R.drawable.sport_detail_pic_loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        setSchemes(schemes);
    }

    @Override
    public int getCount() {
        return schemes != null ? schemes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return schemes != null ? schemes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SchemeViewHolder holder;

        // Only newly inflated rows build a holder; recycled rows get theirs back from the tag.
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_sport_scheme_detail);
            holder = new SchemeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SchemeViewHolder) convertView.getTag();
        }

        bindView(position, holder);
        return convertView;
    }

    /**
     * Replaces the contents, and null leaves the list empty. It does not call
     * notifyDataSetChanged, so any caller other than the constructor must do that to redraw.
     */
    public void setSchemes(List<SportSchemeDetail> schemes) {
        this.schemes.clear();
        if (schemes != null) {
            this.schemes.addAll(schemes);
        }
    }

    /**
     * Returns the internal list itself, so changes made through it show up in the adapter.
     */
    public List<SportSchemeDetail> getSchemes() {
        return schemes;
    }

    public void bindView(int position, SchemeViewHolder holder) {
        // Captured as final so both click listeners below open this scheme. They are replaced on
        // every bind, so a recycled row opens the scheme it now shows.
        final SportSchemeDetail scheme = schemes.get(position);
        // Rows are numbered from 1, e.g. position 0 shows "运动 1：" followed by the name.
        holder.name.setText(String.format(Locale.CHINA, "运动 %1$d：%2$s", position + 1, scheme.getName()));

        //若已有分钟数则直接显示，否则按强度和时长计算
        if(scheme.getCalories().intValue() > 0) {
            // Reached for any value above zero; zero or a negative value uses the calculation
            // below instead.
            String sportCalorie = scheme.getCalories() + "分钟";
            holder.calorie.setText(sportCalorie);
        } else {
            // Example: duration 30 with baseValue 80 gives 30*80/100 = 24.0, and adding 0.5 then
            // truncating yields 24. That value goes with the intensity and factor to
            // calcExerciseMinutes, and the result is rounded the same way.
            int minutes = (int) (scheme.getDuration().intValue() * baseValue / 100.0F + 0.5);
            String sportCalorie = (int) (FormulaUtils.calcExerciseMinutes(scheme.getIntensity().floatValue(), minutes, factor) + 0.5) + "分钟";
            holder.calorie.setText(sportCalorie);
        }

        //  图片
        ImageLoader.getInstance().displayImage(scheme.getImage(), holder.image, imageOptions);

        //  图片点击事件
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到运动详细页面
                Intent intent = new Intent(context, SportDetailsActivity.class);
                intent.putExtra("sport_id", scheme.getSchemeId());
                context.startActivity(intent);
            }
        });

        //  详情点击事件
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到运动详细页面
                Intent intent = new Intent(context, SportDetailsActivity.class);
                intent.putExtra("sport_id", scheme.getSchemeId());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Holds the four child views of one item_sport_scheme_detail row; they are filled once in the
     * constructor.
     */
    public static class SchemeViewHolder {

        public TextView name;
        public TextView calorie;
        public ImageView image;
        public TextView detail;

        SchemeViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.iv_pic);
            name = (TextView) view.findViewById(R.id.tv_name);
            calorie = (TextView) view.findViewById(R.id.tv_calorie);
            detail = (TextView) view.findViewById(R.id.tv_detail);
        }
    }
}
