/*
 * Lists home-page activity entrances in a RecyclerView as rounded images. On tap it logs a
 * MobclickAgent event and acts on the entry's act_type: "1" opens StakeHolderActivity, "2" and "4"
 * show a loading indicator and start a request through RankListManager or SlimCampApi, "3" opens
 * act_extra in WebViewActivity, and any other non-empty type shows a toast. Every instance shares
 * one static set of display options. Holders are made and filled by createHolder and bindHolder,
 * which the RecyclerView callbacks forward to.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeActivityEntryBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.home.WebViewActivity;
import com.cyvofen.android.slimcoach.ui.view.record.StakeHolderActivity;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RankListManager;
import api.SlimCampApi;

import java.util.List;

public class HomeActivityAdapter extends RecyclerView.Adapter {
    private List<HomeActivityEntryBean.DataBean> entries;
    private Context context;

    /**
     * Built once when the class loads and shared by every instance. RGB_565 uses half the memory
     * per pixel of ARGB_8888, and RoundedBitmapDisplayer(10) rounds the corners with a radius of
     * 10.
     */
    public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.ic_home_banner_placeholder) // resource or drawable
            .showImageOnLoading(R.drawable.ic_home_banner_placeholder)
            .showImageForEmptyUri(R.drawable.ic_home_banner_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    /**
     * Leaves entries null, so getItemCount reports 0 for an adapter made this way.
     */
    public HomeActivityAdapter(Context context) {
        this.context = context;
    }

    public HomeActivityAdapter(Context context, List<HomeActivityEntryBean.DataBean> entries) {
        this.context = context;
        this.entries = entries;
    }

    public EntryHolder createHolder(ViewGroup parent, int viewType) {
        View view = ViewUtil2.inflateView(R.layout.item_activity_entrance);
        return new EntryHolder(view);
    }

    public void bindHolder(EntryHolder holder, int position) {
        final HomeActivityEntryBean.DataBean entry = entries.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is logged before the type check, so taps on entries with an empty
                // act_type are counted too.
                MobclickAgent.onEvent(context, "btn_ad_home");
                // A null or empty act_type makes the tap do nothing beyond the logged event.
                if (TextUtils.isEmpty(entry.getAct_type())) {
                    return;
                }
                if ("1".equals(entry.getAct_type())) {
                    context.startActivity(new Intent(context, StakeHolderActivity.class));
                } else if ("2".equals(entry.getAct_type())) {
                    ((BaseFragmentActivity) context).showLoading(R.string.loading_get_data);
                    RankListManager.getInstance().requestHomeRankList();
                } else if ("3".equals(entry.getAct_type())) { // 外链
                    // The entry's act_extra is passed as the page address, with an empty page
                    // title.
                    WebViewActivity.start(context, entry.getAct_extra(), "");
                } else if ("4".equals(entry.getAct_type())) {
                    ((BaseFragmentActivity) context).showLoading(R.string.loading_get_data);
                    SlimCampApi.getInstance().loadHomeEntry();
                } else { // 其他
                    ToastUtil.showToast("活动火热进行中，更新瘦瘦即可参加赢奖，快来吧~");
                }
            }
        });
        // The image request runs on every bind after the listener is set and uses the shared
        // static options.
        ImageLoader.getInstance().displayImage(entry.getAct_pic(), holder.image, displayOptions);
    }

    @Override
    public int getItemCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns the EntryHolder built by
        // createHolder.
        bindHolder((EntryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class EntryHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        public EntryHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_activity);
        }
    }
}
