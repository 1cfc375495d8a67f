/*
 * Supplies a RecyclerView with topic cards, each showing an icon, a name and a participant count.
 * A tapped card logs an analytics event and starts the topic detail screen with the topic's id and
 * win value. Each TopicViewHolder finds its views once, and onBindViewHolder refills them as items
 * scroll into view.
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

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    private List<TopicListBean.DataBean> topics;
    private Context context;
    /**
     * Icons show the banner placeholder while loading, on failure or for an empty URI, are cached
     * in memory and on disk, and are drawn with 15 px rounded corners.
     */
    private DisplayImageOptions imageOptions;

    public TopicAdapter(List<TopicListBean.DataBean> topics, Context context) {
        this.topics = topics;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_home_banner_placeholder)
                .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
                .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(15))
                .build();
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = ViewUtil2.inflateView(R.layout.item_discover_topic);
        return new TopicViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder viewHolder, int position) {
        // Final so the click listener below reads the topic bound at this moment; a rebind
        // replaces the listener along with the topic.
        final TopicListBean.DataBean topic = topics.get(position);
        ImageLoader.getInstance().displayImage(topic.getIcon(), viewHolder.cover,imageOptions);
        viewHolder.title.setText(topic.getName());
        // The member count is shown with a fixed text suffix appended.
        viewHolder.memberCount.setText(topic.getMember_nums()+"人参与");
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context,"clk_discover_topics");
                TopicDetailActivity.startWithTopicIdAndWin(context,topic.getId(),topic.getWin());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as no items, so nothing is bound until a list is supplied.
        return topics == null? 0 : topics.size();
    }

    /**
     * An inner, not static, class that looks up its three views once, so binds only set values.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder{
        private ImageView cover;
        private TextView title;
        private TextView memberCount;
        public TopicViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_topic);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            memberCount = (TextView) itemView.findViewById(R.id.tv_number);
        }
    }
}
