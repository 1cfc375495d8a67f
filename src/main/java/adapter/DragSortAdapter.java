/*
 * Backs a drag-to-sort list of DragSortString rows. Callers insert or remove entries through
 * methods that change the shared items list under a private lock and then refresh the list view,
 * and getView binds each row to its current position. Each row's title shows its 1-based rank plus
 * the entry text as HTML, and a hint view appears only on the first row while showHint is true.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.DragSortString;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

public class DragSortAdapter extends GenericListAdapter<DragSortString> {

    public static final String TAG = DragSortAdapter.class.getSimpleName();
    private boolean showHint = true;
    /**
     * Serializes the insertItem and removeItem edits to items; the refresh call runs after the
     * lock is released.
     */
    private final Object lock = new Object();

    public DragSortAdapter(Context context, ArrayList<DragSortString> list, boolean showHint) {
        super(context, list);
        setShowHint(showHint);
    }

    public void setShowHint(boolean isShowHint) {
        this.showHint = isShowHint;
    }

    public boolean isShowHint() {
        return showHint;
    }

    /**
     * pos must lie in 0..size, as ArrayList.add throws otherwise; later entries shift down one
     * place, so every following row's rank number changes on refresh.
     */
    public void insertItem(DragSortString dragSortString, int pos) {
        synchronized (lock) {
            items.add(pos, dragSortString);
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first entry equal to the argument; an absent entry leaves items unchanged, but
     * the list is still refreshed.
     */
    public void removeItem(DragSortString dragSortString) {
        synchronized (lock) {
            items.remove(dragSortString);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragSortViewHolder viewHolder;
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_title_content_drag_sort);
            viewHolder = new DragSortViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DragSortViewHolder) convertView.getTag();
        }
        updateItemView(position, viewHolder);
        return convertView;
    }

    private void updateItemView(int position, DragSortViewHolder viewHolder) {
        DragSortString curDragSortString = items.get(position);
        viewHolder.titleView.setText(Html.fromHtml(AppRoot.getContext().getResources().getString(R.string.drag_to_sort_content, (position + 1), curDragSortString.getContent())));
        // A recycled row from position 0 may still show the hint, so every other row hides it;
        // position 0 with showHint false also falls to the else branch and hides it.
        if (position == 0 && showHint) {
            viewHolder.contentView.setVisibility(View.VISIBLE);
        } else if (viewHolder.contentView.getVisibility() == View.VISIBLE) {
            viewHolder.contentView.setVisibility(View.GONE);
        }
    }


    public static class DragSortViewHolder {
        public TextView titleView;
        public TextView contentView;

        DragSortViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.item_tv_title);
            contentView = (TextView) view.findViewById(R.id.item_tv_content);
        }
    }
}
