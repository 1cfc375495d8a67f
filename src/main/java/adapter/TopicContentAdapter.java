/*
 * Binds topic content rows into PraiseListAdapter's holder, hiding the author fields and showing
 * title, date, views, likes and cover. With no mode set, the status value picks a badge; with a
 * mode set, only the label follows the status. Tapping the topic name logs an analytics event and
 * opens the topic's content screen. That link is hidden for items that are unpublished and have no
 * topic.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.record.SlimShareTopicContentActivity;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.List;

/**
 * 展示条目——话题文章适配器
 */
public class TopicContentAdapter extends PraiseListAdapter<ShareContentInfo> {
    public static final String TAG = TopicContentAdapter.class.getSimpleName();
    /**
     * Null from the two-argument constructor; a null or empty mode selects the status badges in
     * bindView.
     */
    private String mode;

    public TopicContentAdapter(Context context, List<ShareContentInfo> items) {
        this(context,items,null);
    }

    public TopicContentAdapter(Context context, List<ShareContentInfo> items, String mode) {
        super(context,items);
        this.mode = mode;
    }

    @Override
    protected void bindView(int position, final PraiseListAdapter.ViewHolder holder) {
        final ShareContentInfo info = getItems().get(position);
        holder.title.setText(info.getTitle());
        holder.date.setText(TimeUtils.parseDateTime(info.getCreateTime()));
        holder.pv.setText(NumberUtils.formatCount(info.getViews()));
        holder.praiseTimes.setText(NumberUtils.formatCount(info.getGoods()));
        if(TextUtils.isEmpty(mode)) {
            // Status 0 hides the date and shows the unpublished badge. Status 5 shows the date
            // with no badge. Status 4 and status 3 show the date with the recommend badge or the
            // admin-delete badge. Other status values leave date and badge as the reused row held
            // them.
            if(info.getStatus() == 0) {
                holder.date.setVisibility(View.GONE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_article_no_public_status));
            } else if(info.getStatus() == 5) {
                holder.date.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.GONE);
            } else if(info.getStatus() == 4) {
                holder.date.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_article_recommend_status));
            } else if(info.getStatus() == 3) {
                holder.date.setVisibility(View.VISIBLE);
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_article_delete_admin_status));
            }
        }else {
            // Status 5 hides the label and any other value shows it; date and status badge are not
            // touched in this mode.
            holder.label.setVisibility(info.getStatus() == 5 ? View.GONE : View.VISIBLE);
        }
        if (info.getCoverPic() != null){
        	if(info.getCoverPic().contains("http://")){
                ImageLoader.getInstance().displayImage(info.getCoverPic() + "-cover", holder.cover, defaultOptions);
        	}else{
                ImageLoader.getInstance().displayImage(info.getCoverPic(), holder.cover, defaultOptions);
        	}
        	
        }else{
        	ImageLoader.getInstance().displayImage("drawable://2130838922",holder.cover, defaultOptions);
        }
        // Author fields are always hidden in this list.
        holder.nickname.setVisibility(View.GONE);
        holder.manifesto.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        holder.level.setVisibility(View.GONE);


        // The topic link is hidden only for unpublished items with no topic name; otherwise it is
        // shown and its listener is rebound with the current info.
        if(info.getStatus() == 0 && TextUtils.isEmpty(info.getTopicName())){
            holder.moduleName.setVisibility(View.GONE); // 将模块name隐藏
        }else {
            holder.moduleName.setVisibility(View.VISIBLE); // 将模块name显示
            holder.moduleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "in_topic");
                    Intent intent = new Intent(context, SlimShareTopicContentActivity.class);
                    intent.putExtra("topic_name",info.getTopicName());
                    intent.putExtra("topic_key",info.getTopicKey());
                    context.startActivity(intent);
                }
            });
            holder.moduleName.setText(info.getTopicName());
        }
    }
}
