/*
 * Shows a list of home tips in which the first row is styled apart from the rest. A row shows an
 * action button only when its tip has both a click listener and action text. getItemViewType
 * decides the action case and getView reuses that result, so the two stay in step. updateTips
 * refills the list given to the constructor in place and asks the list to redraw.
 */
package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HomeTip;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import java.util.List;

public class HomeTipsAdapter extends BaseAdapter {
    private Context context;
    private List<HomeTip> tips;

    public HomeTipsAdapter(Context context, List<HomeTip> tips) {
        this.context = context;
        this.tips = tips;
    }
    @Override
    public int getViewTypeCount() {
        // Two view types keep recycled rows with and without an action apart, though both types
        // inflate the same layout.
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        HomeTip tip = tips.get(position);
        // Type 0 needs a non-null action and non-empty action text; missing either one gives type
        // 1.
        return tip.getAction() == null || TextUtils.isEmpty(tip.getActionText()) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeTip tip = tips.get(position);
        boolean hasAction = getItemViewType(position) == 0;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_tips_list_normal, null);
        }
        ImageView homeBg = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_background);
        TextView message = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_message);
        ImageView promot = (ImageView) ViewUtil.findViewCached(convertView, R.id.iv_first);
        TextView action = (TextView) ViewUtil.findViewCached(convertView, R.id.tv_action);
        message.setText(tip.getMessage());
        // Position 0 shows the first-row icon instead of the background, with a different gray.
        // Each branch sets both visibilities and the text color, so a recycled row never keeps
        // another row's styling.
        if (position == 0) {
            homeBg.setVisibility(View.GONE);
            promot.setVisibility(View.VISIBLE);
            message.setTextColor(context.getResources().getColor(R.color.gray_7));
        } else {
            homeBg.setVisibility(View.VISIBLE);
            promot.setVisibility(View.GONE);
            message.setTextColor(context.getResources().getColor(R.color.gray_5));
        }
        // hasAction mirrors getItemViewType, so only type-0 rows show the button, with their text
        // and listener set fresh on each bind.
        if (hasAction) {
            action.setVisibility(View.VISIBLE);
            action.setText(tip.getActionText());
            action.setOnClickListener(tip.getAction());
        } else {
            action.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return tips == null ? 0 : tips.size();
    }

    @Override
    public Object getItem(int position) {
        return tips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void updateTips(List<HomeTip> homeTips) {
        // Clears and refills the same list object passed to the constructor, so the caller's list
        // changes too.
        tips.clear();
        tips.addAll(homeTips);
        notifyDataSetChanged();
    }
}
