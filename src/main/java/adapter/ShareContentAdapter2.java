/*
 * Binds shared posts into the row holder supplied by PraiseListAdapter, which owns the context,
 * the holder fields and the image options used here. Deleted items get a placeholder row. Other
 * items show author, counts, cover and topic. Tapping the avatar opens that user's profile by
 * nickname. Tapping the topic logs an "in_topic" analytics event and then opens the topic's
 * content list.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.record.SlimShareTopicContentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.NumberUtils;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.List;

/**
 * 分享内容展示条目
 */
public class ShareContentAdapter2 extends PraiseListAdapter<ShareContentInfo> {
    public static final String TAG = ShareContentAdapter2.class.getSimpleName();

    public ShareContentAdapter2(Context context, List<ShareContentInfo> items) {
        super(context,items);
    }
    @Override
    protected void bindView(int position, PraiseListAdapter.ViewHolder holder) {
        final ShareContentInfo info = getItems().get(position);
        // Delete status 2 or 3 shows a placeholder title and cover and hides the other fields.
        // vipIcon is hidden here too, so no recycled row's state is kept. The other branch sets
        // each field VISIBLE again.
        if(info.getDeleteStatus() == 3
                || info.getDeleteStatus() == 2) {
            holder.title.setText("已删除的内容");
            holder.cover.setImageResource(R.drawable.ic_article_deleted);
            holder.date.setVisibility(View.GONE);
            holder.pv.setVisibility(View.GONE);
            holder.praiseTimes.setVisibility(View.GONE);
            holder.nickname.setVisibility(View.GONE);
            holder.manifesto.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.GONE);
            holder.level.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
            holder.moduleName.setVisibility(View.GONE);
            holder.vipIcon.setVisibility(View.GONE);
        } else {
            // 是否是认证用户 prove=1认证
            if(1 == info.getProve()){
                holder.vipIcon.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the badge's space for users who are not
                // verified.
                holder.vipIcon.setVisibility(View.INVISIBLE);
            }
            holder.title.setText(info.getTitle());
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText(TimeUtils.parseDateTime(info.getCreateTime()));
            holder.pv.setVisibility(View.VISIBLE);
            holder.pv.setText(NumberUtils.formatCount(info.getViews()));
            holder.praiseTimes.setVisibility(View.VISIBLE);
            holder.praiseTimes.setText(NumberUtils.formatCount(info.getGoods()));


            holder.nickname.setVisibility(View.VISIBLE);
            holder.nickname.setText(info.getNickname());
            holder.manifesto.setVisibility(View.VISIBLE);
            holder.manifesto.setText(info.getManifesto());
            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getAvatar(), holder.avatar, avatarOptions);
            // Listeners are set on every bind and capture the current info, so a recycled row
            // opens the right user or topic.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OtherUserInfoActivity.start(context, info.getNickname());
                }
            });
            holder.level.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getLevel(), holder.level, plainOptions);
            holder.label.setVisibility(View.VISIBLE);
            // Status 5 hides the label; every other status shows it.
            holder.label.setVisibility(info.getStatus() == 5
                    ? View.GONE : View.VISIBLE);
            // The cover is loaded only in this branch, while the deleted branch sets a fixed
            // drawable, so a reused row always gets its image replaced.
            ImageLoader.getInstance().displayImage(info.getCoverPic(), holder.cover, defaultOptions);
            holder.moduleName.setVisibility(View.VISIBLE);
            holder.moduleName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "in_topic");
                    // The topic screen gets the topic name and key as the extras topic_name and
                    // topic_key.
                    Intent intent = new Intent(context, SlimShareTopicContentActivity.class);
                    // 放入标签名称
                    intent.putExtra("topic_name",info.getTopicName());
                    // 放入标签key
                    intent.putExtra("topic_key",info.getTopicKey());
                    context.startActivity(intent);
                }
            });
            holder.moduleName.setText(info.getTopicName());
        }
    }
}
