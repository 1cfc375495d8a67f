/*
 * List adapter for dividing a diet across items. Each row shows an icon, a title, a seek bar with
 * its percentage, a calorie figure from FormulaUtils.percentOf on the user weight, and a lock
 * toggle. A finished seek bar drag is reported to an outside SeekBarListener with the old and new
 * values, and the adapter does not store the new value itself. Lock state lives in the items, and
 * lockOnlyUnlocked and unlockRemembered share lockedIndex: the last remaining unlocked item is
 * locked automatically, then released again when another item is unlocked.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.DietScaleItem;
import com.cyvofen.android.slimcoach.util.FormulaUtils;

import java.util.ArrayList;

import listener.SeekBarListener;

public class DietScaleAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<DietScaleItem> items;
    private int userWeight;
    /**
     * Holds the index of the item that lockOnlyUnlocked locked automatically, or -1 when there is
     * none. unlockRemembered uses it to undo that lock.
     */
    private int lockedIndex = -1;

    @Override
    public Object getItem(final int position) {
        return itemAt(position);
    }

    private SeekBarListener listener;

    public DietScaleAdapter(Context context, int userWeight, ArrayList<DietScaleItem> items) {
        super();
        this.context = context;
        this.items = items;
        this.userWeight = userWeight;
    }

    /**
     * Null is ignored, so once a listener is set this method cannot remove it.
     */
    public void setListener(SeekBarListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    public ArrayList<DietScaleItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public DietScaleItem itemAt(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        DietScaleHolder holder;
        if (convertView == null) {
            holder = new DietScaleHolder();
            convertView = View.inflate(context, R.layout.item_diet_scale, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.seekBar = (SeekBar) convertView.findViewById(R.id.sb_progress);
            holder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.calories = (TextView) convertView.findViewById(R.id.tv_calaries);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.cb_lock);
            convertView.setTag(holder);
        } else {
            holder = (DietScaleHolder) convertView.getTag();
        }
        final DietScaleItem item = itemAt(position);
        ImageLoader.getInstance().displayImage("drawable://" + item.getDrawable(), holder.icon);
        holder.title.setText(item.getTitle());
        holder.seekBar.setProgress(item.getProgress());
        String progress = (item.getProgress() + "%");
        holder.progressText.setText(progress);
        // The seek bar value is the percentage, passed as a float together with userWeight. The
        // result is shown with a kCal suffix.
        String calaries = FormulaUtils.percentOf(userWeight, (float) item.getProgress()) + "kCal";
        holder.calories.setText(calaries);

        // A locked item's seek bar is disabled so its share cannot be dragged. Both branches set
        // the icon and the bar because a reused row may carry another item's state.
        if (item.isLocked()) {
            holder.lockIcon.setImageResource(R.drawable.ic_diet_scale_lock_c);
            holder.seekBar.setEnabled(false);
        } else {
            holder.lockIcon.setImageResource(R.drawable.ic_diet_scale_lock);
            holder.seekBar.setEnabled(true);
        }
        final DietScaleHolder clickHolder = holder;
        // Listeners are set again on every bind so they capture this row's item and position, not
        // those of the item the reused view showed before.
        holder.lockIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the item's lock and updates this row's views at once. The follow-up call
                // may then lock or unlock one other item and refresh the whole list.
                if (item.isLocked()) {
                    clickHolder.seekBar.setEnabled(true);
                    items.get(position).setLocked(false);
                    clickHolder.lockIcon.setImageResource(R.drawable.ic_diet_scale_lock);
                    unlockRemembered();
                } else {
                    clickHolder.seekBar.setEnabled(false);
                    items.get(position).setLocked(true);
                    clickHolder.lockIcon.setImageResource(R.drawable.ic_diet_scale_lock_c);
                    lockOnlyUnlocked();
                }
            }
        });

        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    // Reports only when the drag ends. The arguments are the item's stored
                    // progress from before the drag, the bar's new value, true as fromUser, and
                    // the row position. Nothing here writes the new value into the item.
                    listener.onProgressChanged(seekBar, item.getProgress(), seekBar.getProgress(), true, position);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        return convertView;
    }

    /**
     * Counts unlocked items and remembers the index of the last unlocked one seen. If exactly one
     * is left, it is locked too and remembered. For example, with items A, B and C where A is
     * already locked, locking B leaves only C, so C is locked and lockedIndex becomes 2. With two
     * or more unlocked, nothing extra is locked and the index is cleared.
     */
    private void lockOnlyUnlocked() {
        int unlocked = 0;
        for(int i = 0; i < items.size(); i++) {
            if(!items.get(i).isLocked()){
                unlocked++;
                lockedIndex = i;
            }
        }

        if(unlocked == 1) {
            items.get(lockedIndex).setLocked(true);
            this.notifyDataSetChanged();
        } else {
            lockedIndex = -1;
        }
    }

    /**
     * Releases the item that lockOnlyUnlocked locked automatically, if any. In the example above,
     * unlocking B unlocks C as well. With lockedIndex at -1 this does nothing.
     */
    private void unlockRemembered() {
        if(lockedIndex >= 0) {
            items.get(lockedIndex).setLocked(false);
            lockedIndex = -1;
            this.notifyDataSetChanged();
        }
    }

    private class DietScaleHolder {
        public ImageView icon;
        public TextView title;
        public SeekBar seekBar;
        public TextView progressText;
        public TextView calories;
        public ImageView lockIcon;
    }
}
