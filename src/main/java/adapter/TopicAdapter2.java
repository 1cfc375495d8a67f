/*
 * Shows up to five topics in a RecyclerView as a rounded icon and a name. A tap logs a
 * MobclickAgent event and opens TopicDetailActivity with the topic's id and win value. The
 * RecyclerView callbacks forward to the typed createHolder and bindHolder. The topic list is held
 * by reference, and at most its first five entries are bound.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.TopicListBean;
import com.cyvofen.android.slimcoach.ui.view.record.TopicDetailActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class TopicAdapter2 extends RecyclerView.Adapter {
    private List<TopicListBean.DataBean> topics;
    private Context context;
    private DisplayImageOptions displayOptions;

    /**
     * Takes the list first and the context second, the reverse of the other adapters.
     */
    public TopicAdapter2(List<TopicListBean.DataBean> topics, Context context) {
        this.topics = topics;
        this.context = context;
        // ARGB_8888 with power-of-two sampling, plus rounded corners of radius 10, the same radius
        // HomeActivityAdapter uses with RGB_565.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_home_banner_placeholder) // resource or drawable
                .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
                .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    public TopicHolder createHolder(ViewGroup parent, int viewType) {
        View view = ViewUtil2.inflateView(R.layout.item_home_topic);
        return new TopicHolder(view);
    }

    public void bindHolder(TopicHolder holder, int position) {
        // position stays below getItemCount, so index 4 is the highest ever read.
        final TopicListBean.DataBean topic = topics.get(position);
        ImageLoader.getInstance().displayImage(topic.getIcon(), holder.image, displayOptions);
        holder.title.setText(topic.getName());
        // The final topic is captured on each bind, so a reused holder opens the topic it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "clk_home_topic_ad");
                TopicDetailActivity.startWithTopicIdAndWin(context, topic.getId(), topic.getWin());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five: a null list gives 0, three topics give 3, twelve topics give
        // 5.
        int count = 5;
        if (topics == null) {
            count = 0;
        } else if (topics.size() <= 5) {
            count = topics.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns the TopicHolder built by
        // createHolder.
        bindHolder((TopicHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class TopicHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        public TopicHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_topic);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
