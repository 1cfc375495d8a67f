/*
 * Shows HomeLzns items in a RecyclerView as an image and a title. A tap logs a MobclickAgent event
 * and opens the item's link in WebViewActivity with a fixed page title. The RecyclerView callbacks
 * forward to the typed createHolder and bindHolder. Display options are set up only by the
 * two-argument constructor, and the item list is kept by reference and read on each bind.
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
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeLznsBean;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class HomeLznsAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<HomeLznsBean.DataBean> items;
    private DisplayImageOptions displayOptions;

    /**
     * Sets only the context; items and displayOptions stay null, and getItemCount reports 0.
     */
    public HomeLznsAdapter(Context context) {
        this.context = context;
    }

    public HomeLznsAdapter(Context context, List<HomeLznsBean.DataBean> items) {
        this.context = context;
        this.items = items;
        // EXACTLY scales the decoded image down to the target view size, unlike the power-of-two
        // sampling used by the video and topic adapters.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_home_banner_placeholder) // resource or drawable
                .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
                .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    public LzHolder createHolder(ViewGroup parent, int viewType) {
        View view = ViewUtil2.inflateView(R.layout.item_home_lz);
        return new LzHolder(view);
    }

    public void bindHolder(LzHolder holder, int position) {
        // Unlike the capped video and topic adapters, every item in the list is bound.
        final HomeLznsBean.DataBean item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getPic_1(), holder.image, displayOptions);
        holder.title.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "home_page_interview_clk");
                // The page title passed to WebViewActivity is the same for every item; only the
                // link differs.
                WebViewActivity.start(context, item.getLink(), "荔枝女神&不死男神");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns the LzHolder built by
        // createHolder.
        bindHolder((LzHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class LzHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView image;
        public LzHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_lz);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }
}
