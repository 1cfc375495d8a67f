package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.MessageBoxNews;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import java.util.List;

public class MessageBoxAdapter extends BaseAdapter {

    Context                     context;
    List<MessageBoxNews>       messages;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.user_avatar_default).cacheInMemory(true)
            .cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    /**
     * Defaults to true, which is also what the two-argument constructor passes.
     */
    private boolean highlightUnread = true;

    public MessageBoxAdapter(Context context, List<MessageBoxNews> messages,
            boolean highlightUnread) {
        super();
        this.context = context;
        this.messages = messages;
        this.highlightUnread = highlightUnread;
    }

    public MessageBoxAdapter(Context context, List<MessageBoxNews> messages) {
        this(context, messages, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageBoxNews info = messages.get(position);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_message_box_list, null);
        }
        ImageView avatarView = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_avatar);
        ImageView levelView = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_level);
        TextView name = (TextView) ViewUtil.findViewCached(convertView, R.id.user_name);
        TextView date = (TextView) ViewUtil.findViewCached(convertView, R.id.date);
        TextView content = (TextView) ViewUtil.findViewCached(convertView, R.id.content);
        TextView newNumber = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_new_number);
        // With highlighting on, the background follows read state: white when read, gray when
        // unread. With it off, read state is ignored and only the first row gets the background
        // with a top divider.
        if (highlightUnread) {
            if (info.getRead()) {
                convertView.setBackgroundResource(R.drawable.bg_white_bottom_divider);
            } else {
                convertView.setBackgroundResource(R.drawable.bg_gray0_bottom_divider);
            }
        } else {
            convertView.setBackgroundResource(position == 0 ? R.drawable.bg_pagebg_top_bottom_divider
                    : R.drawable.bg_pagebg_bottom_divider);
        }

        // A message whose content is "699" uses the bundled system avatar and loads no image from
        // getAuthor(). The same check, combined with unread state, decides the badge in
        // isUnreadSystem.
        if ("699".equals(info.getContent())) {
            avatarView.setImageResource(R.drawable.ic_system_avatar_default);
        } else {
            // Fields are used as the code shows: getAuthor() is the avatar URI, getSource() the
            // level icon URI, getLink() the name, getTag() the text and getCategory() the badge
            // text.
            ImageLoader.getInstance().displayImage(info.getAuthor(), avatarView, displayOptions);
        }
        ImageLoader.getInstance().displayImage(info.getSource(), levelView, displayOptions);
        name.setText(info.getLink());
        date.setText(TimeUtils.formatMonthDayRaw(info.getPublishTime()));

        content.setText(info.getTag());
        // The badge is set to GONE explicitly on all other rows, because a recycled view may still
        // be showing it.
        if (isUnreadSystem(info)) {
            newNumber.setVisibility(View.VISIBLE);
            newNumber.setText(info.getCategory());
        } else {
            newNumber.setVisibility(View.GONE);
        }
        return convertView;
    }

    private boolean isUnreadSystem(MessageBoxNews info) {
        return "699".equals(info.getContent()) && !(info.getRead());
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
