/*
 * Lists the user's hospital service purchases. onCreateView builds the list over dataList, covers
 * the root with a loading view and requests the history from HospitalApi. The reply arrives as
 * HospitalBuyHistoryEvent, delivered only while the fragment is registered with EventBus, between
 * onCreate and onDestroy. Success fills the list or shows the empty layout; failure shows the
 * error state, whose reload sends the request again. Tapping a row acts on its status code: five
 * codes have a meaning, and any other value does nothing.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalBuyHistoryBean;
import com.cyvofen.android.slimcoach.event.HospitalBuyHistoryEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.service.hospital.DoctorServiceActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.ui.widget.SelectDialog2;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import adapter.HospitalRecordAdapter;

import api.HospitalApi;

import listener.TouchListener;

import java.util.ArrayList;
import java.util.List;

public class HospitalRecordFragment extends FragBase implements AdapterView.OnItemClickListener, LoadingView.OnReloadingListener {

    /**
     * Covers the root view while a request is pending; its reload callback is reloading.
     */
    private   LoadingView loadingView;

    private ListView listView;
    private LinearLayout emptyLayout;

    /**
     * The same list instance is handed to the adapter, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<HospitalBuyHistoryBean.DataBean> dataList;
    private HospitalRecordAdapter adapter;

    public static HospitalRecordFragment newInstance() {
        HospitalRecordFragment fragment = new HospitalRecordFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = ViewUtil2.inflateView(R.layout.fragment_service_record);

        // Views, dataList and adapter must exist before the request below, because the event
        // handler writes into them.
        initViews(layout);

        loadingView = new LoadingView(getActivity());
        loadingView.attachTo(layout.findViewById(R.id.root));
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);

        // Sent on every view creation; the reply is handled in onEventMainThread.
        HospitalApi.getInstance().getBuyHistory();

        return layout;
    }

    private void initViews(View layout) {
        emptyLayout = (LinearLayout)layout. findViewById(R.id.ll_empty);

        listView = (ListView) layout.findViewById(R.id.lv_content);
        listView.setOnItemClickListener(this);

        dataList = new ArrayList<>();
        adapter = new HospitalRecordAdapter(getActivity(), dataList);
        listView.setAdapter(adapter);
    }

    @Override
    public void reloading(View v) {
        // Returns to the loading state before sending the request again.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getBuyHistory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getRecord may return null, and such rows are ignored.
        HospitalBuyHistoryBean.DataBean dataBean = adapter.getRecord(position);
        if (dataBean != null) {
            // Status is a string code; "3" opens the doctor service, the other known codes show a
            // fixed message, and unknown codes do nothing.
            if ("1".equals(dataBean.getStatus())) {
                showStatusDialog("未开始", "您的服务尚未开始。");
            } else if ("2".equals(dataBean.getStatus())) {
                showStatusDialog("进行中", "服务正在进行中。");
            } else if ("3".equals(dataBean.getStatus())) {
                // A finished service opens the doctor screen in "finish" mode, keyed by the
                // record's idcard.
                DoctorServiceActivity.startWithStatus(getActivity(), "finish", dataBean.getIdcard());
            } else if ("4".equals(dataBean.getStatus())) {
                showStatusDialog("退款中", "您的退款申请已经提交，正在退款流程进行中。");
            } else if ("5".equals(dataBean.getStatus())) {
                showStatusDialog("已退款", "您的退款申请已经通过，请及时查看退款信息");
            }
        }
    }

    private void showStatusDialog(String title, String content) {
        SelectDialog2 dialog = new SelectDialog2(getActivity());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContent(content);
        dialog.setLeftText("确定");
        // Single-button dialog: only onDown closes it, and onUp does nothing.
        dialog.setSingleButtonMode(true);
        dialog.setListener(new TouchListener() {
            @Override
            public void onDown(View view, int action, int ix, Object object) {
                dialog.dismiss();
            }

            @Override
            public void onUp(View view, int action, int ix, Object object) {

            }
        });
        dialog.show();
    }

    public void onEventMainThread(HospitalBuyHistoryEvent event){
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            // A null history or data list leaves the rows unchanged, although the loading view is
            // already set to loaded.
            if (event.getBuyHistory() != null && event.getBuyHistory().getData() != null) {
                dataList.clear();
                dataList.addAll(event.getBuyHistory().getData());
                adapter.notifyDataSetChanged();
                // An empty result hides the list and shows the empty layout; any rows swap them
                // back.
                if (event.getBuyHistory().getData().size() == 0) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
            // Casts the host to BaseFragmentActivity, so this fragment must live in one.
            if (event.isFinished()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }
    }

    public HospitalRecordAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(HospitalRecordAdapter adapter) {
        this.adapter = adapter;
    }

}
