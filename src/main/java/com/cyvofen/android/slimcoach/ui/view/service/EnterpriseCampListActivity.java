/*
 * Shows the enterprise camps the user has joined, taken from a serialized list in the launching
 * Intent, and sends a tap to one of two screens. start packs the list under the "data" key,
 * initData reads it back into camps, and initView builds a CampListAdapter over that same list, so
 * camps must be read before the adapter is created. Each row shows a camp's gotitle and
 * gosubtitle. A tap opens the camp detail screen when the camp's status is 1 and the sign-up
 * screen otherwise.
 */
package com.cyvofen.android.slimcoach.ui.view.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.EnterpriseCampCheckBean;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import java.util.ArrayList;

import listener.EmptyActionBarListener;

/**
 * 企业用户减肥营列表
 */
public class EnterpriseCampListActivity extends BaseFragmentActivity {

    private ArrayList<EnterpriseCampCheckBean.JoinedCampBean> camps;

    private ListView listView;

    public static void start(Context context, ArrayList<EnterpriseCampCheckBean.JoinedCampBean> camps) {
        Intent intent = new Intent(context, EnterpriseCampListActivity.class);
        // The list travels as a Serializable extra under "data", the key initData reads. Changing
        // one key without the other leaves camps null and the list empty.
        intent.putExtra("data", camps);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Unchecked cast of the extra. It is null when the activity is launched without the extra,
        // and getCount then reports zero rows.
        camps = (ArrayList<EnterpriseCampCheckBean.JoinedCampBean>) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_enterprise_camp_list);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setActionBarListener(new EmptyActionBarListener() {
            @Override
            public void onLeftBtnClick() {
                super.onLeftBtnClick();
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.lv_camp);
        // Declared final so the click listener below can read the tapped bean back from the
        // adapter by position.
        final CampListAdapter adapter = new CampListAdapter(this, camps);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EnterpriseCampCheckBean.JoinedCampBean item = (EnterpriseCampCheckBean.JoinedCampBean) adapter.getItem(position);
                if (item != null) {
                    // Status 1 passes the camp id, title and both pictures to the detail screen.
                    // Any other status passes the title, banner picture and start time to the
                    // sign-up screen, so a camp with status 0 opens sign-up.
                    if (1 == item.getStatus()) {
                        EnterpriseCampDetailActivity.startWithDetails(EnterpriseCampListActivity.this, item.getCamp_id(), item.getTitle(), item.getBpic(), item.getSpic());
                    } else {
                        EnterpriseCampSignUpActivity.start(EnterpriseCampListActivity.this, item.getTitle(), item.getBpic(), item.getStart_time());
                    }
                }
            }
        });
    }

    /**
     * Adapter over the list it is handed, with no copy made. The activity gives it the camps field
     * itself.
     */
    class CampListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<EnterpriseCampCheckBean.JoinedCampBean> joinedCamps;

        public CampListAdapter(Context context, ArrayList<EnterpriseCampCheckBean.JoinedCampBean> joinedCamps) {
            this.context = context;
            this.joinedCamps = joinedCamps;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, so getItem and getView are never asked for a position.
            return joinedCamps == null ? 0 : joinedCamps.size();
        }

        @Override
        public Object getItem(int position) {
            return joinedCamps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CampItemHolder holder;
            // Rows are recycled. On first inflate, the two text views are looked up once and kept
            // in a holder through setTag. A recycled convertView gives its holder back through
            // getTag.
            if (convertView == null) {
                holder = new CampItemHolder();
                convertView = ViewUtil2.inflateView(R.layout.item_enterprise_camp_list);
                holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_subtitle);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (CampItemHolder) convertView.getTag();
            }

            // Both texts are set on every call because a recycled row still shows the previous
            // item's text.
            EnterpriseCampCheckBean.JoinedCampBean item = joinedCamps.get(position);
            holder.titleView.setText(item.getGotitle());
            holder.subtitleView.setText(item.getGosubtitle());

            return convertView;
        }


        class CampItemHolder {
            private TextView titleView;
            private TextView subtitleView;
        }
    }
}
