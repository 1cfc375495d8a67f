/*
 * Lists the honor levels, one row each, showing the level number, the experience the level needs
 * and its icon. The number comes from the row position, not from the HonorLevel itself. Binding is
 * split out of getView so that the holder setup and the data filling stay separate. A null list
 * shows no rows.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HonorLevel;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 荣誉等级说明列表适配器
 *
 */
public class LevelExplainAdapter extends BaseAdapter {
    public static final String TAG = LevelExplainAdapter.class.getSimpleName();

    private List<HonorLevel> levels;

    public LevelExplainAdapter(Context context, List<HonorLevel> levels) {
        setLevels(levels);
    }

    public List<HonorLevel> getLevels() {
        return levels;
    }

    public void setLevels(List<HonorLevel> levels) {
        this.levels = levels;
    }

    @Override
    public int getCount() {
        return levels == null ? 0 : levels.size();
    }

    @Override
    public Object getItem(int position) {
        // This assumes a non-null list, because it indexes the list without the null check that
        // getCount does.
        return levels.get(position); 
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LevelViewHolder holder;

        if (null == convertView) {
            convertView = ViewUtil2.inflateView(R.layout.item_level_explain);
            holder = new LevelViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LevelViewHolder) convertView.getTag();
        }

        bindView(position, holder);
        return convertView;
    }

    /**
     * 绑定条目数据
     */
    private void bindView(int position, LevelViewHolder holder) {
        HonorLevel level = levels.get(position);
        // Levels are numbered from 1, so position 0 shows "1" and position 4 shows "5".
        holder.levelView.setText(String.valueOf(position + 1));
        // For a null entry only the number is written, so the other two views keep whatever a
        // recycled row last showed.
        if (null != level) {
            holder.expView.setText(level.getExp());
            // getLevel is passed as the image URI. No options are given, so the loader's default
            // display options apply.
            ImageLoader.getInstance().displayImage(level.getLevel(), holder.levelIconView);
        }
    }

    protected static class LevelViewHolder {
        TextView levelView;

        TextView expView;

        ImageView levelIconView;

        LevelViewHolder(View convertView) {
            levelView = (TextView) convertView.findViewById(R.id.tv_level);
            expView = (TextView) convertView.findViewById(R.id.tv_need_exp);
            levelIconView = (ImageView) convertView.findViewById(R.id.iv_level);
        }
    }
}
