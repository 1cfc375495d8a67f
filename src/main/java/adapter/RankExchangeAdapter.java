/*
 * Lists gifts that can be exchanged for points; a row's button is enabled only while the activity
 * is running, days remain and the gift is in stock. A tap checks the balance in the shared status
 * object, stores the row in selectedIndex and opens one reused confirm dialog, whose confirm
 * action requests an exchange of the selected gift. The caller then reports back through
 * onExchangeResult, onNumUpdated or resetSelected, which change the balance or that gift's stock
 * and redraw the list. All three depend on selectedIndex having been set by a tap.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.RankExchangeListBean;
import com.cyvofen.android.slimcoach.bean.RankExchangeResultBean;
import com.cyvofen.android.slimcoach.bean.RankExchangeStatusBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.RankExchangeBiz;
import listener.TouchListener;

import java.util.List;

public class RankExchangeAdapter extends GenericListAdapter<RankExchangeListBean.DataBean.ListBean> {

    private Context context3;
    private SelectDialog2 confirmDialog;
    private DisplayImageOptions imageOptions;
    /**
     * Shared activity state, holding status, remaining days and the user's balance; getView and
     * the click handler read it for every row.
     */
    private RankExchangeStatusBean status;
    /**
     * Starts at -1, which is not a valid index, so getSelectedItem and the result callbacks rely
     * on a tap having set it.
     */
    private int selectedIndex = -1; //当前点击兑换的item
    /**
     * Expected total number of rows, set by the caller; it decides which rows show the footer.
     */
    private int count;

    /**
     * Leaves status null, while getView reads status for every row.
     */
    public RankExchangeAdapter(Context context, List<RankExchangeListBean.DataBean.ListBean> items) {
        super(context, items);
        this.context3 = context;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_rank_exchange)
                .showImageOnFail(R.drawable.ic_rank_exchange).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public RankExchangeAdapter(Context context, List<RankExchangeListBean.DataBean.ListBean> items, RankExchangeStatusBean status) {
        super(context, items);
        this.context3 = context;
        this.status = status;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_rank_exchange)
                .showImageOnFail(R.drawable.ic_rank_exchange).cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public int getTotalCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RankExchangeListBean.DataBean.ListBean item = getItems().get(position);
        if (convertView == null) {
            convertView = ViewUtil2.inflateView(R.layout.item_rank_exchange);
        }
        ImageView giftImage = ViewUtil.findViewCached(convertView, R.id.iv_gift);
        TextView giftName = ViewUtil.findViewCached(convertView, R.id.tv_gift_name);
        TextView giftValue = ViewUtil.findViewCached(convertView, R.id.tv_gift_value);
        TextView exchangeButton = ViewUtil.findViewCached(convertView, R.id.tv_exchange);
        LinearLayout footRoot = ViewUtil.findViewCached(convertView, R.id.footRootView);

        // The footer shows only on rows at or past count - 1; with count 5, rows 0 to 3 hide it
        // and row 4 shows it. While count is still 0, every row shows it.
        if ((position + 1) < count){
            footRoot.setVisibility(View.GONE);
        } else {
            footRoot.setVisibility(View.VISIBLE);
        }

        ImageLoader.getInstance().displayImage(item.getPic(), giftImage, imageOptions);
        giftName.setText(item.getTitle());

        giftValue.setText(context3.getString(R.string.rank_exchange_price, "" + item.getPrice()));
        // The button is enabled only when the status is 2, at least one day remains and this gift
        // has stock; every other case gives a disabled, gray button.
        if (2 == status.getData().getStatus()) { //活动有效
            // 可兑换
            if (status.getData().getDay() > 0 && item.getNum() > 0) {
                exchangeButton.setBackgroundResource(R.drawable.sl_rank_exchange_start);
                exchangeButton.setTextColor(context.getResources().getColor(R.color.white));
                exchangeButton.setEnabled(true);
            } else {
                exchangeButton.setBackgroundResource(R.drawable.sl_rank_exchange_end);
                exchangeButton.setTextColor(context.getResources().getColor(R.color.gray_6));
                exchangeButton.setEnabled(false);
            }
        } else {
            exchangeButton.setBackgroundResource(R.drawable.sl_rank_exchange_not_begin);
            exchangeButton.setTextColor(context.getResources().getColor(R.color.gray_6));
            exchangeButton.setEnabled(false);
        }

        // The listener is set on every bind, but a disabled view delivers no clicks, so it fires
        // only on enabled rows.
        exchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(context3, "btn_value_exchange");

                // The balance must be at least the price. With 100 points and a price
                // of 100, the dialog is shown.
                if (status.getData().getNum() >= item.getPrice()) {
                    // Stored before the dialog opens, because the dialog's confirm action reads
                    // the row back through getSelectedItem.
                    selectedIndex = position;
                    showConfirmDialog();
                } else {
                    ToastUtil.showToast("可用荣耀值不足");
                }
            }
        });

        return convertView;
    }

    private void showConfirmDialog() {
        final RankExchangeListBean.DataBean.ListBean item = getItems().get(selectedIndex);
        // The dialog and its listener are built once; later calls only refresh the price text.
        if (null == confirmDialog) {

            confirmDialog = new SelectDialog2(context3);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.setContent(context3.getString(R.string.rank_exchange_dialog_hint, "" + item.getPrice()));
            confirmDialog.setLeftTextRes(R.string.btn_think_twice);
            confirmDialog.setRightTextRes(R.string.btn_confirm);
            confirmDialog.setListener(new TouchListener() {
                @Override
                public void onDown(View view, int x, int y, Object o) {
                    confirmDialog.dismiss();
                }

                @Override
                public void onUp(View view, int x, int y, Object o) {
                    // Both touch callbacks dismiss the dialog, but only onUp goes on to show
                    // loading and send the request; the cast below needs the context to be a
                    // BaseFragmentActivity.
                    confirmDialog.dismiss();
                    ((BaseFragmentActivity)context3).showLoading(R.string.loading_exchange);
                    // the dialog is reused, so exchange the item selected now
                    RankExchangeBiz.getInstance().exchangeRankItem(getSelectedItem().getId());
                }
            });
        } else {
            confirmDialog.setContent(context3.getString(R.string.rank_exchange_dialog_hint, "" + item.getPrice()));
        }
        confirmDialog.show();
    }

    /**
     * Status 100 takes the new balance from the result and lowers the selected gift's stock by
     * one, floored at 0, so stock 1 becomes 0 and stock 0 stays 0. Status 1 sets its stock to 0,
     * and status 2 only shows a toast. The list is redrawn in every case, which re-checks each
     * button.
     */
    public void onExchangeResult(RankExchangeResultBean resultBean) {
        //兑换成功
        if (100 == resultBean.getData().getStatus()) {
            status.getData().setNum(resultBean.getData().getNum());
            int num = getItems().get(selectedIndex).getNum() - 1;
            num = num >= 0 ? num : 0;
            getItems().get(selectedIndex).setNum(num);

        } else if (1 == resultBean.getData().getStatus()) { //兑换到底
            getItems().get(selectedIndex).setNum(0);
        } else if (2 == resultBean.getData().getStatus()) {
            ToastUtil.showToast("可用荣耀值不足");
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a new balance and lowers the selected gift's stock by one, floored at 0, just as a
     * status-100 result does.
     */
    public void onNumUpdated(int num) {
        status.getData().setNum(num);
        int numLeft = getItems().get(selectedIndex).getNum() - 1;
        numLeft = numLeft >= 0 ? numLeft : 0;
        getItems().get(selectedIndex).setNum(numLeft);
        notifyDataSetChanged();
    }

    /**
     * Marks the selected gift as out of stock, which disables its button on the next draw.
     */
    public void resetSelected() {
        getItems().get(selectedIndex).setNum(0);
        notifyDataSetChanged();
    }

    public RankExchangeListBean.DataBean.ListBean getSelectedItem() {
        return getItems().get(selectedIndex);
    }
}
