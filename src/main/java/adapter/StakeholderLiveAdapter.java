/*
 * Builds the feed of a bounty activity as one list: a header row describing the activity, then one
 * row per participator, then a footer row once the participator list is complete. Row counts and
 * row types both depend on the Stakeholder set on the adapter and on the size of the inherited
 * item list. getView relies on getItemViewType to choose among three layouts, plus an
 * empty-placeholder layout that shares the item type. bindView fills the header from the
 * activity's status string and fills participator rows from items at position minus one, since the
 * header takes row 0.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.app.AppRoot;
import com.cyvofen.android.slimcoach.bean.Stakeholder;
import com.cyvofen.android.slimcoach.bean.StakeholderParticipator;
import com.cyvofen.android.slimcoach.ui.view.user.OtherUserInfoActivity;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.List;

/**
 * 赏金活动动态适配器
 *
 */
public class StakeholderLiveAdapter extends GenericListAdapter<StakeholderParticipator> {

    /**
     * Values returned by getItemViewType; ListView requires them to stay between 0 and
     * getViewTypeCount() - 1.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM   = 1;
    public static final int TYPE_FOOTER = 2;

    public static final String TAG = StakeholderLiveAdapter.class.getSimpleName();

    /**
     * May be null, in which case getCount reports no rows at all.
     */
    private Stakeholder stakeholder;
    private DisplayImageOptions imageOptions;

    public StakeholderLiveAdapter(Context context, List<StakeholderParticipator> list, Stakeholder stakeholder) {
        super(context, list);
        setStakeholder(stakeholder);

        // 加载图片的配置
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ic_network_error)
                .showImageOnLoading(R.drawable.ic_none_picture)
                .showImageForEmptyUri(R.drawable.ic_none_picture)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * Only stores the reference. getCount, getItemViewType and bindView read it on each call, so
     * the next redraw reflects the new activity.
     */
    public void setStakeholder(Stakeholder stakeholder) {
        this.stakeholder = stakeholder;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Rows follow from realCount and the activity's num. With num 10, four participators give
        // 5 rows (header plus four items, no footer), ten give 12 rows including the footer, and
        // none give 3 rows.
        int realCount = super.getCount();
        if (stakeholder != null) {
            if (realCount == 0) {
                // 标头1行 + 空占位1行 + 页脚1行
                count += 3;
            } else if (realCount < stakeholder.getNum()) {
                // 当前动态列表行数 + 标头1行
                count = realCount + 1;
            } else {
                // 当前动态列表行数 + 标头1行 + 页脚1行
                count = realCount + 2;
            }
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: header, item and footer. The empty placeholder reuses the item type, and
        // getView handles that case separately.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // This is the participator count, not the row count from getCount.
        int count = super.getCount();

        // 标头格子
        if (position == 0) {
            // Row 0 is always the header.
            return TYPE_HEADER;
        } else {

            // 默认为大头贴格子
            int type = TYPE_ITEM;

            // 末尾格子
            if ((count != 0 || position != 1) && stakeholder != null) {
                // For a non-empty list, the footer only applies to rows after both the participator
                // count and num. For example, with 10 participators and num 10, rows 1 to 10 are
                // items and row 11 is the footer. When the list is empty, row 1 is the placeholder
                // row, which is typed as an item, and row 2 is the footer.
                if (position > (count == 0 ? 1 : Math.max(stakeholder.getNum(), count))) {
                    type = TYPE_FOOTER;
                }
            }

            return type;
        }
    }

    protected void bindView(int position, View view) {
        // stakeholder is read without a null check here; with a null stakeholder getCount gives no
        // rows, so ListView does not ask for this header.
        if (getItemViewType(position) == TYPE_HEADER) {
            TextView tv_stakeholderState = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_state);
            TextView tv_stakeholderStateTip = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_state_tip);
            TextView tv_stakeholderPeople = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_people);
            TextView tv_stakeholderPeopleTip = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_people_tip);
            TextView tv_stakeholderDetail = (TextView) ViewUtil.findViewCached(view, R.id.tv_stakeholder_detail);
            TextView tv_signIn = (TextView) ViewUtil.findViewCached(view, R.id.tv_sign_in);
            View divider = ViewUtil.findViewCached(view, R.id.divider_middle);

            // The status string picks one of four header layouts: three named values and a
            // fallback for every other value.
            String state = stakeholder.getUserStatus();
            tv_stakeholderState.setText(state);
            // By default the people text shows num against limit. The ended branch replaces it
            // with reachNum against num, and the fallback replaces it with num alone.
            tv_stakeholderPeople.setText(context.getString(R.string.stakeholder_people, stakeholder.getNum(), stakeholder.getLimit()));

            String totalPrizeUnit;
            String prize;
            if ("招募中".equals(state)) {
                tv_stakeholderStateTip.setText(context.getString(R.string.stakeholder_day_1, stakeholder.getDays()));
                tv_stakeholderPeopleTip.setText(null);
                totalPrizeUnit = context.getString(R.string.stakeholder_total_prize);
                // prize stays null in this state and is passed as null to formatPriceSpannable.
                prize = null;

                // 隐藏签到栏，并隐藏分隔线
                tv_signIn.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);

            } else if ("已报名".equals(state)) {
                tv_stakeholderStateTip.setText(context.getString(R.string.stakeholder_day_2, stakeholder.getDays()));
                tv_stakeholderPeopleTip.setText(null);
                totalPrizeUnit = context.getString(R.string.stakeholder_total_prize);
                prize = context.getString(R.string.stakeholder_prize, stakeholder.getPrize());

                // 隐藏签到栏，并隐藏分隔线
                tv_signIn.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);

            } else if ("已结束".equals(state)) {
                tv_stakeholderStateTip.setText(null);
                tv_stakeholderPeopleTip.setText(R.string.stakeholder_people_tip_2);
                tv_stakeholderPeople.setText(context.getString(R.string.stakeholder_people, stakeholder.getReachNum(), stakeholder.getNum()));
                totalPrizeUnit = context.getString(R.string.stakeholder_live_reach_total_prize);
                prize = context.getString(R.string.stakeholder_live_reach_prize, stakeholder.getPrize());

                // 隐藏签到栏，并隐藏分隔线
                tv_signIn.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.INVISIBLE);

            } else {
                // Fallback for any other status. It is the only branch that shows the sign-in bar
                // and divider, and the people text becomes num followed by a unit.
                tv_stakeholderStateTip.setText(context.getString(R.string.stakeholder_day_3, stakeholder.getDays()));
                tv_stakeholderPeopleTip.setText(R.string.stakeholder_people_tip_1);
                // 参与人数
                tv_stakeholderPeople.setText(String.format("%d人", stakeholder.getNum()));

                totalPrizeUnit = context.getString(R.string.stakeholder_total_prize);
                prize = context.getString(R.string.stakeholder_prize, stakeholder.getPrize());

                // 显示签到栏，并显示分隔线
                tv_signIn.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
            // The total prize always shows two decimals, e.g. 1234.5 becomes "1234.50".
            tv_stakeholderDetail.setText(ViewUtil2.formatPriceSpannable(totalPrizeUnit,
                    String.format("%.2f", stakeholder.getTotalPrize()), prize));

        } else if (getItemViewType(position) == TYPE_ITEM && super.getCount() > 0) {
            // Bound only when participators exist, so the placeholder row of an empty list is
            // never bound here. Position minus one skips the header, e.g. row 1 shows the first
            // participator.
            final StakeholderParticipator participator = getItems().get(position - 1);
            ImageView iv_icon = (ImageView) ViewUtil.findViewCached(view, R.id.iv_icon);
            ImageLoader.getInstance().displayImage(participator.getAvatar(), iv_icon, imageOptions);
            // Replaced on each bind so a recycled avatar opens the participator it now shows.
            iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到该用户信息页面
                    OtherUserInfoActivity.start(context, participator.getName());
                }
            });

            TextView tv_name = (TextView) ViewUtil.findViewCached(view, R.id.tv_name);
            // The current user's own row shows an HTML-formatted string resource instead of the
            // name.
            if (AppRoot.getUser().getUserName().equals(participator.getName())) {
                tv_name.setText(Html.fromHtml(context.getString(R.string.stakeholder_live_me)));
            } else {
                tv_name.setText(participator.getName());
            }

            // 签到与否
            if ("进行中".equals(stakeholder.getUserStatus()) || "参与中".equals(stakeholder.getUserStatus())) {
                // Set only for the two in-progress status strings; other statuses leave this icon
                // unchanged here.
                ImageView iv_signIn = (ImageView) ViewUtil.findViewCached(view, R.id.iv_sign_in);
                iv_signIn.setImageResource((participator.getSignStatus() == 1) ? R.drawable.ic_reach : R.drawable.ic_unreach);
            }
            if (!"招募中".equals(stakeholder.getUserStatus()) && !"已报名".equals(stakeholder.getUserStatus())) {
                // Set for every status except the recruiting and signed-up ones, so an ended
                // activity shows it too.
                ImageView iv_reach = (ImageView) ViewUtil.findViewCached(view, R.id.iv_reach);
                iv_reach.setImageResource((participator.getReachStatus() == 1) ? R.drawable.ic_reach : R.drawable.ic_unreach);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The type picks the layout; footer rows are inflated but get no data in bindView.
        int type = getItemViewType(position);

        // 列表中有项却拿到空占位View，或列表中没有项却拿到正常View时，需重新加载视图
        if (type == TYPE_ITEM && convertView != null) {
            // iv_icon exists only in the participator layout, so its presence tells the
            // participator row and the placeholder apart when both come back as TYPE_ITEM.
            if (super.getCount() > 0 && ViewUtil.findViewCached(convertView, R.id.iv_icon) == null) {
                convertView = null;
            } else if (super.getCount() == 0 && ViewUtil.findViewCached(convertView, R.id.iv_icon) != null) {
                convertView = null;
            }
        }

        if (convertView == null) {

            // 初始化Item视图
            switch (type) {
                case TYPE_HEADER:
                    convertView = ViewUtil2.inflateView(R.layout.item_stakeholder_live_header);
                    break;

                case TYPE_ITEM:
                    // The placeholder layout is used only while the participator list is empty.
                    convertView = ViewUtil2.inflateView((super.getCount() > 0) ? R.layout.item_stakeholder_live : R.layout.item_stakeholder_live_empty);
                    break;

                case TYPE_FOOTER:
                    convertView = ViewUtil2.inflateView(R.layout.item_stakeholder_live_footer);
                    break;
            }
        }

        // bindView calls getItemViewType again to choose its branch, so the branch matches the
        // layout chosen here.
        bindView(position, convertView);
        return convertView;
    }
}
