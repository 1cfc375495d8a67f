/*
 * Lists topics, each with an icon, a name and a participant count. Icons load through the image
 * loader with one placeholder used while loading, on failure and for an empty URI. Loaded images
 * are cached in memory and on disk, and decoded downsampled.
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
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 话题列表适配器
 *
 */

public class TopicListAdapter extends GenericListAdapter<TopicListBean.DataBean> {

    public TopicListAdapter(Context context, List<TopicListBean.DataBean> infos) {
        super(context, infos);
    }

    /**
     * Built once per adapter and shared by every row.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_home_banner_placeholder) // 设置加载失败时候显示的图片
            .showImageOnLoading(R.drawable.ic_home_banner_placeholder) // 设置启动时显示的图片
            .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder) // 设置空路径时候的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888) // 设置图片的解码类
            .build(); // 构建完成

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; only a new row is inflated.
        convertView = convertView != null ? convertView
                : ViewUtil2.inflateView(R.layout.item_topic_list);
        final TopicListBean.DataBean item = getItems().get(position);

        ImageView iv_topic = (ImageView) ViewUtil.findViewCached(convertView,
                R.id.iv_topic);
        TextView tv_title = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_title);
        TextView tv_number = (TextView) ViewUtil.findViewCached(convertView,
                R.id.tv_number);

        ImageLoader.getInstance().displayImage(item.getIcon(), iv_topic, imageOptions);
        tv_title.setText(item.getName());
        // A count of 120 shows as "120人参与".
        tv_number.setText(item.getMember_nums() + "人参与");
        return convertView;
    }
}
