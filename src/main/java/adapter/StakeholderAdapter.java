/*
 * Lists the user's Stakeholder entries followed by one trailing hotline card. It uses two view
 * types so that recycled rows are never swapped between the two layouts. getCount adds the extra
 * row only when there is at least one entry, and getItemViewType marks the last position as the
 * hotline. getView inflates the right layout and leaves the filling to bindView. Entry rows show
 * name, status, member count out of the limit and total prize, and two click areas log analytics
 * events and open the camp detail or live screen for that entry's name.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.manager.AdClickHandler;
import com.cyvofen.android.slimcoach.ui.view.record.StakeholderLiveActivity;
import com.cyvofen.android.slimcoach.ui.view.record.SuperviseCampDetailActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

public class StakeholderAdapter extends GenericListAdapter<Stakeholder> {

    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_HOTLINE = 1;

	public static final String TAG = StakeholderAdapter.class.getSimpleName();

	public StakeholderAdapter(Context context, List<Stakeholder> itemList) {
		super(context, itemList);
	}

    // one extra row for the hotline card when there are items
    @Override
    public int getCount() {
        // Example: 3 entries give 4 rows, and an empty list gives 0, so the hotline card never
        // shows alone.
        int count = super.getCount();
        return count > 0 ? count + 1 : count;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the hotline, so with 4 rows positions 0 to 2 are entries and 3 is
        // the hotline.
        return position < getCount() - 1 ? VIEW_TYPE_ITEM : VIEW_TYPE_HOTLINE;
    }

    protected void bindView(int position, View view) {
        // Uses the same test as getItemViewType, so only entry positions index into getItems().
        // The last position equals the list size and would be out of range there.
        if(position < getCount() - 1) {
            final Stakeholder stakeholder = getItems().get(position);
            TextView tvName = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_name);
            tvName.setText(context.getString(R.string.stakeholder_index, stakeholder.getName()));

            TextView tvStatus = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_state);
            tvStatus.setText(stakeholder.getUserStatus());

            TextView tvNum = (TextView) ViewUtil.findViewCached(view, R.id.tv_people);
            // The count text is num/limit, such as 8/20. It is put into a string resource and made
            // bold.
            tvNum.setText(ViewUtil2.makeBoldText(AppRoot.getContext().getString(R.string.my_stakeholder_numbers,
                    stakeholder.getNum()+"/"+stakeholder.getLimit())));

            TextView tvPrize = (TextView) ViewUtil.findViewCached(view, R.id.tv_prize);
            tvPrize.setText(ViewUtil2.makeBoldText(AppRoot.getContext().getString(R.string.my_stakeholder_total_prize,
                    stakeholder.getTotalPrize())));

            View rlytParticipateDetail = ViewUtil.findViewCached(view, R.id.rlyt_my_participate_detail);
            // New listeners are set on each bind so a recycled row opens the stakeholder it now
            // shows.
            rlytParticipateDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "btn_ycj_my_mydetail");
                    SuperviseCampDetailActivity.start(context, stakeholder.getName());
                }
            });

            View llytStakeholderDetail = ViewUtil.findViewCached(view, R.id.llyt_stakeholder_detail);
            llytStakeholderDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(context, "btn_ycj_my_detail");
                    StakeholderLiveActivity.start(context, stakeholder.getName());
                }
            });
        } else {
            TextView tvHotline = (TextView) ViewUtil.findViewCached(view, R.id.tv_hotline);
            tvHotline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter to be built with an Activity context, or the
                    // click throws ClassCastException.
                    AdClickHandler.handleClick((Activity) context, "");
                }
            });
            TextView tvHotlineNumber = (TextView) ViewUtil.findViewCached(view, R.id.tv_hotline_number);
            tvHotlineNumber.setText("");
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            // Only new views need the type check, because a recycled convertView comes from a row
            // of the same view type and already has the right layout.
            if(getItemViewType(position) == VIEW_TYPE_ITEM) {
                convertView = ViewUtil2.inflateView(R.layout.item_my_stakeholder);
            } else {
                convertView = ViewUtil2.inflateView(R.layout.card_stakeholder_hotline);
            }
        }

        // Binding runs on every call, whether the view is fresh or recycled.
        bindView(position, convertView);

        return convertView;
    }

}
