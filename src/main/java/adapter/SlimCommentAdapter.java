/*
 * Shows a short preview of comments, always as exactly DISPLAY_COUNT rows, whatever the list size.
 * It builds on GenericListAdapter for the list storage, getItem and the context. Each row shows
 * the author name and the text. When getItem returns null, the row shows a loading message instead
 * and hides the text.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.ISlimComment;

import java.util.ArrayList;

public class SlimCommentAdapter extends GenericListAdapter<ISlimComment> {
    public static final String TAG = SlimCommentAdapter.class.getSimpleName();

    public static final int    DISPLAY_COUNT = 5;

    public SlimCommentAdapter(Context context, ArrayList<ISlimComment> commentList) {
        super(context, commentList);
    }

    @Override
    public int getCount() {
        // The row count is fixed at 5, so getItem is asked for positions 0 to 4 even when fewer
        // comments are present.
        return DISPLAY_COUNT;
    }

    protected void bindViewHolder(SlimCommentViewHolder holder, int position) {
        ISlimComment comment = getItem(position);
        if (comment != null) {
            holder.nameView.setText(comment.getName());
            holder.contentView.setText(comment.getContent());
            // The text view is made visible again here because a recycled row may have had it
            // hidden by the loading branch.
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            // The loading string is read through AppRoot's context rather than the adapter's.
            holder.nameView.setText(AppRoot.getContext().getString(R.string.loading_data));
            holder.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlimCommentViewHolder holder;

        // New rows get a holder stored as their tag, and recycled rows reuse it, so bindViewHolder
        // always receives cached views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_islim_comment, null);
            holder = new SlimCommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SlimCommentViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, position);
        return convertView;
    }

    static class SlimCommentViewHolder {
        TextView  nameView;

        TextView  contentView;

        ImageView iconView;

        SlimCommentViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
        }
    }
}
