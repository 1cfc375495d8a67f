/*
 * Lists users who liked the current user's posts or content, built on GenericListAdapter, which
 * provides the context and the items. getView inflates or reuses a row with its holder and sets
 * the divider background. bindView then fills the nickname, a message chosen by whether the entry
 * has a blog id, the date, the avatar and level images and the verified badge. Tapping the avatar
 * opens that user's profile by nickname.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ShareContentInfo;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.TimeUtils;

import java.util.List;

/**
 * 点赞列表
 */
public class MessageBoxAdapter2 extends GenericListAdapter<ShareContentInfo> {

    public MessageBoxAdapter2(Context context, List<ShareContentInfo> infos) {
        super(context, infos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MessageViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message_box_list, null);
            holder = new MessageViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // Only the first row also gets a top divider, so rows below it do not show a doubled line.
        if (position == 0) {
            convertView.setBackgroundResource(R.drawable.bg_pagebg_top_bottom_divider);
        } else {
            convertView.setBackgroundResource(R.drawable.bg_pagebg_bottom_divider);
        }

        bindView(position, holder);
        return convertView;
    }

    /**
     * Every field is set on every call, so a recycled row never shows data from its previous item.
     */
    protected void bindView(final int position, MessageViewHolder holder) {

        final ShareContentInfo shareInfo = getItems().get(position);

        holder.nameView.setText(shareInfo.getNickname());
        // An empty or null blog id picks the post message, otherwise the content message; the
        // title fills the placeholder in both.
        holder.contentView.setText(context.getResources().getString(
                TextUtils.isEmpty(shareInfo.getBlogID())?R.string.user_been_praised_post:R.string.user_been_praised_content,
                shareInfo.getTitle()));
        String date = TimeUtils.formatMonthDayRaw(shareInfo.getLastGoodTime());
        holder.dateView.setText(date);

        //大头像的点击事件
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is set on each bind and replaces the one left from the row's
                // earlier item.
                OtherUserInfoActivity.start(context, shareInfo.getNickname());
            }
        });

        ImageLoader.getInstance().displayImage(shareInfo.getAvatar(), holder.avatarView);
        // The level is loaded as an image URI, like the avatar.
        ImageLoader.getInstance().displayImage(shareInfo.getLevel(), holder.levelView);

        //1为认证
        if (1 == shareInfo.getProve()) {
            holder.vipView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space in the layout, so the row does not shift between
            // verified and unverified users.
            holder.vipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Built once per inflated row and kept as its tag.
     */
    protected static class MessageViewHolder {
        TextView nameView;
        TextView contentView;
        TextView dateView;
        ImageView avatarView;
        ImageView levelView;
        ImageView vipView;


        MessageViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.user_name);
            contentView = (TextView) view.findViewById(R.id.content);
            dateView = (TextView) view.findViewById(R.id.date);
            avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
            levelView = (ImageView) view.findViewById(R.id.iv_level);
            vipView = (ImageView) view.findViewById(R.id.iv_vip);
        }
    }
}
