/*
 * Shows at most three fitness videos in a RecyclerView. Each row has a cover image loaded through
 * the shared ImageLoader and a title, and a tap opens FitVideoDetailActivity for that video.
 * onCreateViewHolder and onBindViewHolder hand off to createHolder and bindHolder, which work with
 * the typed VideoHolder. The video list is held by reference and read on every bind, and
 * getItemCount caps how many of its entries are ever bound.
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
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.FitVideoListBean;
import com.cyvofen.android.slimcoach.ui.view.home.FitVideoDetailActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class FitVideoAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<FitVideoListBean.DataBean> videos;
    private DisplayImageOptions displayOptions;
    public FitVideoAdapter2(Context context, List<FitVideoListBean.DataBean> videos) {
        this.context = context;
        this.videos = videos;
        // One placeholder covers loading, failure and empty URLs. Images are cached in memory and
        // on disk and decoded at a power-of-two sample size in ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_home_banner_placeholder) // resource or drawable
                .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
                .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        View view = ViewUtil2.inflateView(R.layout.item_home_video);
        return new VideoHolder(view);
    }

    public void bindHolder(VideoHolder holder, int position) {
        // position is always below getItemCount, which is at most three, so only the first three
        // videos are ever read.
        final FitVideoListBean.DataBean video = videos.get(position);
        ImageLoader.getInstance().displayImage(video.getPic_1(), holder.image, displayOptions);
        holder.title.setText(video.getTitle());
        // The listener captures this row's bean as a final local, so a recycled holder gets a new
        // listener pointing at its new video on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FitVideoDetailActivity.start(context, video);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Caps the row count at three: a null list gives 0, two videos give 2, seven videos give
        // 3.
        int count = 3;
        if (videos == null) {
            count = 0;
        } else if (videos.size() <= 3) {
            count = videos.size();
        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a VideoHolder from
        // createHolder.
        bindHolder((VideoHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        public VideoHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_video);
            title = (TextView) view.findViewById(R.id.tv_video);
        }
    }
}
