/*
 * Lists full comments, one row per ISlimComment, showing the author name, the time, the text and a
 * star rating. Each row is inflated once and reused, and a view holder caches its four child views
 * so binding needs no repeated lookups.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ISlimComment;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter {
    public static final String        TAG = CommentDetailAdapter.class.getSimpleName();

    private ArrayList<ISlimComment> comments;

    public CommentDetailAdapter(ArrayList<ISlimComment> data) {
        setComments(data);
    }

    public ArrayList<ISlimComment> getComments() {
        return comments;
    }

    public void setComments(ArrayList<ISlimComment> comments) {
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list shows as empty. getItem and getView, however, index the list directly, so
        // they need it to be non-null.
        return comments==null? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommentDetailViewHolder holder;
        // A recycled view already carries its holder as its tag, so the lookups happen only when a
        // row is first inflated.
        if(null==convertView){
            convertView = ViewUtil2.inflateView(R.layout.item_islim_comment_detail);
            holder = new CommentDetailViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (CommentDetailViewHolder) convertView.getTag();
        }

        ISlimComment comment = comments.get(position);
        holder.nameView.setText(comment.getName());
        // Keeps only the first ten characters of the time string. A string shorter than ten
        // characters makes substring throw StringIndexOutOfBoundsException.
        holder.timeView.setText(comment.getTime().substring(0, 10));
        holder.contentView.setText(comment.getContent());
        // getScore is used directly as the number of filled stars.
        holder.ratingBar.setRating(comment.getScore());

        return convertView;
    }
    
    static class CommentDetailViewHolder {
        RatingBar ratingBar;

        TextView nameView;

        TextView timeView;

        TextView contentView;

        CommentDetailViewHolder(View convertView) {
            ratingBar = (RatingBar) convertView.findViewById(R.id.item_rb_star);
            nameView = (TextView) convertView.findViewById(R.id.item_tv_name);
            timeView = (TextView) convertView.findViewById(R.id.item_tv_time);
            contentView = (TextView) convertView.findViewById(R.id.item_tv_content);
        }
    }
}
