/*
 * Shows the options of a multiple-choice question and marks each chosen option by letter, where
 * option i stands for the letter 'A' + i. selectedLetters runs parallel to items. setItems seeds
 * it from a letter string, toggleSelection changes it and refreshes the list, and
 * getSelectedLetters turns it back into a comma-joined string. getView colours chosen rows green
 * and gives them a checked icon.
 */
package adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

/**
 * 答题适配器（多选题）
 */
public class MultiChoiceAdapter extends BaseAdapter {
    public static final String TAG = MultiChoiceAdapter.class.getSimpleName();

    private String[] items;
    /**
     * Entry i holds the letter for option i when chosen, and null or an empty string when not.
     */
    private String[] selectedLetters;

    public MultiChoiceAdapter(String[] items, String selectedLetters) {
        setItems(items, selectedLetters);
    }

    public void setItems(String[] items, String selectedLetters) {
        this.items = items;
        // Rebuilt only for a non-empty items array. Example: four items and "A,C" give {"A", null,
        // "C", null}.
        if(this.items != null && this.items.length > 0) {
            this.selectedLetters = new String[this.items.length];
            for (int i =0; i < this.selectedLetters.length; i++) {
                if(!TextUtils.isEmpty(selectedLetters) && selectedLetters.contains(String.valueOf((char) ('A' + i)))) {
                    this.selectedLetters[i] = String.valueOf((char) ('A' + i));
                }
            }
        }
    }

    public String getSelectedLetters() {
        StringBuilder builder = new StringBuilder();

        if(selectedLetters == null) {
            return builder.toString();
        }
        // Example: {"A", "", "C", null} gives "A,C"; with nothing chosen or no array the result is
        // an empty string.
        for(String letter : selectedLetters) {
            if(!TextUtils.isEmpty(letter)) {
                if(builder.length() > 0) {
                    builder.append(",")
                            .append(letter);
                } else {
                    builder.append(letter);
                }
            }
        }
        return builder.toString();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChoiceViewHolder holder;
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_content_cbx);
            holder = new ChoiceViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) convertView.getTag();
        }
        holder.contentView.setText(items[position]);
        if(selectedLetters != null && !TextUtils.isEmpty(selectedLetters[position])) {
            holder.contentView.setTextColor(AppRoot.getContext().getResources().getColor(R.color.green_2));
            holder.checkIcon.setImageResource(R.drawable.bar_check_s);
        } else {
            holder.contentView.setTextColor(AppRoot.getContext().getResources().getColor(R.color.text_title));
            holder.checkIcon.setImageResource(R.drawable.bar_check);
        }
        return convertView;
    }

    /**
     * Needs selectedLetters to exist, since entries are indexed directly. A getSelectedLetters
     * length above 1 means at least two letters are chosen, because two letters add a comma. The
     * last chosen option therefore can't be cleared, and a toast shows instead.
     */
    public void toggleSelection(View view, int curPosition, int lastPosition) {
        // Tapping the same option again clears it if it is chosen. If it is not chosen, the whole
        // array is replaced, so it becomes the only choice.
        if (lastPosition != -1 && curPosition == lastPosition) {
            if(!TextUtils.isEmpty(selectedLetters[curPosition])) {
                if(getSelectedLetters().length() > 1) {
                    selectedLetters[curPosition] = "";
                } else {
                    ToastUtil.showToast(R.string.select_one_at_least);
                }
            } else {
                selectedLetters = new String[getCount()];
                selectedLetters[curPosition] = String.valueOf((char) ('A' + curPosition));
            }
        } else {
            // Tapping another option first clears the option at lastPosition, then toggles the
            // current one. Example: {A, B} chosen, last 1, current 2 gives "A,C". With last 1 and
            // current 0, B is cleared, A is then the only letter left, so it stays chosen and the
            // toast shows.
            if(lastPosition != -1 && !TextUtils.isEmpty(selectedLetters[lastPosition])) {
                selectedLetters[lastPosition] = "";
            }
            if(!TextUtils.isEmpty(selectedLetters[curPosition])) {
                if(getSelectedLetters().length() > 1) {
                    selectedLetters[curPosition] = "";
                } else {
                    ToastUtil.showToast(R.string.select_one_at_least);
                }
            } else {
                selectedLetters[curPosition] = String.valueOf((char) ('A' + curPosition));
            }
        }
        // Refreshes the rows so getView recolours them from the new array.
        notifyDataSetChanged();
    }

    static class ChoiceViewHolder {
        ImageView checkIcon;
        TextView contentView;
        ChoiceViewHolder(View view) {
            checkIcon = (ImageView) view.findViewById(R.id.item_iv_icon);
            contentView = (TextView) view.findViewById(R.id.item_tv_content);
        }
    }
}
