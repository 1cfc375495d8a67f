/*
 * Lists hospital reports in a ListView and opens a detail screen for the tapped row. Creating the
 * view shows a loading overlay and requests the report list, and the list arrives as an EventBus
 * event that fills the list or switches the overlay to an error state. The overlay's reload action
 * repeats the same request.
 */
package com.cyvofen.android.slimcoach.ui.view.service.hospital;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.HospitalReportListBean;
import com.cyvofen.android.slimcoach.event.HospitalReportListEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil2;

import de.greenrobot.event.EventBus;

import api.HospitalApi;

import adapter.HospitalReportAdapter;

import java.util.List;

/**
 * 报告列表
 */
public class ResultListFragment extends FragBase implements AdapterView.OnItemClickListener,
        LoadingView.OnReloadingListener {

    private ListView listView;
    private HospitalReportAdapter adapter;
    private LoadingView loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so events still reach the fragment while
        // it is hidden behind the other tab.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = ViewUtil2.inflateView(R.layout.fragment_result_list);
        listView = (ListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_empty);
        listView.setEmptyView(emptyView);

        // The overlay is attached and the request sent each time the view is recreated, not just
        // once per fragment.
        loadingView = new LoadingView(getActivity());
        loadingView.attachTo(view.findViewById(R.id.root));
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        HospitalApi.getInstance().getReportList();
        return view;
    }

    public void onEventMainThread(HospitalReportListEvent event) {
        if (event.isEnabled()) {
            loadingView.setStatus(LoadingView.STATUS_LOADED);
            HospitalReportListBean reportList = event.getReportList();
            // A null report list clears the overlay but leaves the adapter untouched, so the
            // earlier rows or the empty view stay on screen.
            if (reportList != null) {
                List<HospitalReportListBean.DataBean> data = reportList.getData();
                // Each response gets a new adapter that replaces the old one; onItemClick reads
                // rows from whichever adapter is current.
                adapter = new HospitalReportAdapter(getActivity(), data);
                listView.setAdapter(adapter);
            }
        } else {
            loadingView.setStatus(LoadingView.STATUS_ERROR);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter stays null until the first successful response, so taps before that are
        // ignored.
        if (adapter != null) {
            HospitalReportListBean.DataBean item = (HospitalReportListBean.DataBean)
                    adapter.getItem(position);
            if (item != null) {
                ResultDetailActivity.start(getActivity(),item.getDo_time(),item.getPic_1(),item.getPic_2());
            }
        }
    }

    @Override
    public void reloading(View view) {
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        HospitalApi.getInstance().getReportList();
    }
}
