/*
 * Lets the user report a post or a comment by picking one reason from a list. initData reads the
 * reason strings, the target key and the position extra, and initView builds the action bar and
 * the list. ReasonAdapter holds the single selected row. submit sends that row's one-based number
 * to MomentsManager, choosing the comment or post request by position. The reply arrives as a
 * MomentsReportEvent, which dismisses the loading dialog and closes the page on success.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.event.MomentsReportEvent;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.util.LogUtils;
import com.cyvofen.android.slimcoach.util.ToastUtil;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import api.MomentsManager;

public class ThinMomentsReportActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = ThinMomentsReportActivity.class.getSimpleName();
    /**
     * Values for the position extra. submit sends a request only for these two; any other value
     * sends nothing.
     */
    public static final String POSITION_MOMENTS = "position_moments";
    public static final String POSITION_COMMENT = "position_comment";

    private String[] reasons;
    private ReasonAdapter reasonAdapter;
    private String key;
    private String position; //举报的位置

    /**
     * Both extras are plain strings read back in initData, and key names the reported item in the
     * MomentsManager request.
     */
    public static void launch(Context context, String key, String position) {
        Intent intent = new Intent(context, ThinMomentsReportActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // The reasons come from a resource array, so their order fixes the numbers sent on submit.
        reasons = getResources().getStringArray(R.array.thin_moments_report);
        key = getIntent().getStringExtra("key");
        position = getIntent().getStringExtra("position");
        LogUtils.debug(TAG, "key = " + key);
        LogUtils.debug(TAG, "position = " + position);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_thin_moments_report);
        initActionBar();
        initListView();
    }

    private void initListView() {
        ListView listView = (ListView) this.findViewById(R.id.listView);
        reasonAdapter = new ReasonAdapter(this, reasons);
        listView.setAdapter(reasonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only the selection index changes here. notifyDataSetChanged then redraws every
                // row, so the check icon moves to the tapped row.
                reasonAdapter.setSelectedPosition(position);
                reasonAdapter.notifyDataSetChanged();
            }

        });
    }

    private void initActionBar() {
        ImageView back = (ImageView) this.findViewById(R.id.actionbar_ibtn_left);
        back.setOnClickListener(this);

        TextView submit = (TextView) this.findViewById(R.id.actionbar_btn_right);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_ibtn_left:
                this.finish();
                break;
            case R.id.actionbar_btn_right:
                submit();
                break;
        }
    }

    private void submit() {

        // Nothing is sent without a key, or before the list and its adapter are set up.
        if (TextUtils.isEmpty(key) || reasonAdapter == null) {
            return;
        }

        if (POSITION_COMMENT.equals(position)) {
            // The zero-based selection is sent as a one-based string. The first reason, selected
            // by default, goes as "1", and the third goes as "3".
            MomentsManager.getInstance().reportComment(key, String.valueOf(reasonAdapter.getSelectedPosition() + 1));
        } else if (POSITION_MOMENTS.equals(position)) {
            MomentsManager.getInstance().reportMoments(key, String.valueOf(reasonAdapter.getSelectedPosition() + 1));
        }
        // The loading dialog is shown after the request is made and is dismissed in
        // onEventMainThread.
        showLoading(R.string.loading_save_data);
    }

    public void onEventMainThread(MomentsReportEvent event) {
        // Failures other than a login requirement only dismiss the dialog, so the user can submit
        // again.
        dismissLoading();
        if (event.isSuccess()) {
            ToastUtil.showToast("举报成功");
            this.finish();
        } else if (event.isNeedLogin()) {
            showLoginIfNeeded();
        }
    }

    class ReasonAdapter extends BaseAdapter {
        private String[] reasons; //举报的原因
        private Context context;
        private int selectedPosition = 0; //默认选中的原因

        public ReasonAdapter(Context context, String[] reasons) {
            this.context = context;
            this.reasons = reasons;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list instead of failing.
            return reasons == null ? 0 : reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply the row positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder tag. The icon is set on
            // every call because a reused row may still show another row's selection state.
            if (convertView == null) {
                convertView = ViewUtil2.inflateView(R.layout.item_thin_moments_report);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_check);
                holder.text = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (position == selectedPosition) {
                holder.icon.setImageResource(R.drawable.ic_thin_moments_report_select);
            } else {
                holder.icon.setImageResource(R.drawable.ic_thin_moments_report_unselect);
            }
            holder.text.setText(reasons[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
        }

    }

}
