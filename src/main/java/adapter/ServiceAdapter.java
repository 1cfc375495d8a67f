/*
 * Lists ServiceInfo entries as cards, each with an image loaded from a URL, a name and two detail
 * lines. It builds on GenericListAdapter, which supplies items. getView reuses a recycled card
 * when one is given and hands the image to Universal Image Loader with the shared imageOptions.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceInfo;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 服务列表适配器
 */
public class ServiceAdapter extends GenericListAdapter<ServiceInfo> {
    public static final String TAG = ServiceAdapter.class.getSimpleName();

    /**
     * Placeholder shown while loading and for empty URLs, error image on failure, memory and disk
     * caching, power-of-two downsampling and RGB_565 bitmaps to keep decoded images small.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_network_error) //
            .showImageOnLoading(R.drawable.ic_none_picture) //
            .showImageForEmptyUri(R.drawable.ic_none_picture) //
            .cacheInMemory(true) //
            .cacheOnDisk(true) //
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) //
            .bitmapConfig(Bitmap.Config.RGB_565) //
            .build();

    public ServiceAdapter(Context context, List<ServiceInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.card_answer_private_consulant);
        }
        View view = convertView;
        ServiceInfo info = items.get(position);

        ImageView iv_left = (ImageView) ViewUtil.findViewCached(view, R.id.iv_left);
        // The load runs asynchronously through the ImageLoader singleton, which must already be
        // initialised.
        ImageLoader.getInstance().displayImage(info.getImageUrl(), iv_left, imageOptions);

        TextView tv_title = (TextView) ViewUtil.findViewCached(view, R.id.tv_title);
        tv_title.setText(info.getName());
        TextView tv_content = (TextView) ViewUtil.findViewCached(view, R.id.tv_content);
        // detail1 fills the content line and detail2 fills the people line.
        tv_content.setText(info.getDetail1());
        TextView tv_people = (TextView) ViewUtil.findViewCached(view, R.id.tv_people);
        tv_people.setText(info.getDetail2());

        return view;
    }

}
