/*
 * Shows the user's service orders of one type in a list and lets the user open an order to score
 * it. The type comes from the fragment arguments. A load is sent through
 * ServiceApi.loadOrdersByType with that type on each view creation, on each retry and after each
 * OK return from the score screen. Results come back on the main thread as GetUserOrderByTypeEvent
 * through EventBus, which is registered in onCreate and unregistered in onDestroy, and they refill
 * the records list the adapter shares. A LoadingView over the root switches between the loading,
 * loaded and error states, and its retry callback repeats the request.
 */
package com.cyvofen.android.slimcoach.ui.view.user.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.ServiceRecordItem;
import com.cyvofen.android.slimcoach.event.GetUserOrderByTypeEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.view.user.ServiceRecordScoreActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtils;

import de.greenrobot.event.EventBus;

import adapter.ServiceRecordAdapter;
import api.ServiceApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的服务订单
 */
public class ServiceRecordFragment extends FragBase implements AdapterView.OnItemClickListener, LoadingView.OnReloadingListener {

    private static final String TAG = ServiceRecordFragment.class.getSimpleName();

    /**
     * Links the score request started in onItemClick to its result in onActivityResult; results
     * for any other request code are ignored there.
     */
    private static final int REQUEST_CODE = 1;
    private LinearLayout emptyLayout;
    private ListView listView;
    private ServiceRecordAdapter adapter;
    private LoadingView loadingView;
    /**
     * This is the same list instance the adapter was built with, so events change it in place and
     * then call notifyDataSetChanged instead of swapping lists.
     */
    private List<ServiceRecordItem> records;
    /**
     * Sent with every load and compared with each event's order type, so events for other types
     * leave this list untouched.
     */
    private String type;

    /**
     * The order type goes into the "type" argument. An empty or missing type makes init
     * finish the host activity.
     */
    public static ServiceRecordFragment newInstance(String type) {
        ServiceRecordFragment fragment = new ServiceRecordFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this registration onEventMainThread never runs; it is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void init() {
        super.init();
        type = getArguments().getString("type");
        if (TextUtils.isEmpty(type)) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = ViewUtils.inflate(R.layout.fragment_service_record);
        initViews(view);
        loadingView = new LoadingView(getActivity());
        // The overlay starts in the loading state and stays there until an event of this type
        // arrives.
        loadingView.attachTo(view.findViewById(R.id.root));
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        loadingView.setOnReloadingListener(this);
        ServiceApi.getInstance().loadOrdersByType(type);
        return view;
    }

    private void initViews(View view) {
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_empty);
        listView = (ListView) view.findViewById(R.id.lv_content);
        listView.setOnItemClickListener(this);
        // A fresh list and adapter are made on each view creation, so a recreated view starts
        // empty until the next result arrives.
        records = new ArrayList<>();
        adapter = new ServiceRecordAdapter(getActivity(), records);
        listView.setAdapter(adapter);
    }

    @Override
    public void reloading(View view) {
        // Retry from the error state: show loading again and send the same typed request.
        loadingView.setStatus(LoadingView.STATUS_LOADING);
        ServiceApi.getInstance().loadOrdersByType(type);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MobclickAgent.onEvent(context, "in_PayAddReview");
        Intent intent = new Intent(getActivity(), ServiceRecordScoreActivity.class);
        // The tapped row's item goes into the Intent as a Serializable extra, so adapter items
        // must implement Serializable or this cast throws ClassCastException.
        intent.putExtra("orderInfo", (Serializable) parent.getAdapter().getItem(position));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Every instance registered on the bus gets this event. Only a success whose order type equals
     * this fragment's type updates the list. A failure of this type shows the error state here. A
     * success with null records ends loading but keeps the old rows.
     */
    public void onEventMainThread(GetUserOrderByTypeEvent event) {
        if (event.isSuccess()) {
            if (type.equals(event.getOrderType())) {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
                if (event.getRecords() != null) {
                    records.clear();
                    records.addAll(event.getRecords());
                    adapter.notifyDataSetChanged();
                    // An empty result hides the list and shows the empty layout; a result with any
                    // rows brings the list back.
                    if (event.getRecords().size() == 0) {
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (type.equals(event.getOrderType())) {
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
            // This is checked on every failure whatever its type, and the cast needs the host to
            // be a BaseFragmentActivity.
            if (event.needLogin()) {
                ((BaseFragmentActivity) getActivity()).showLoginIfNeeded();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Only an OK result reloads; a cancelled score screen leaves the list as it is.
                ServiceApi.getInstance().loadOrdersByType(type);
            }
        }
    }

    public ServiceRecordAdapter getAdapter() {
        return adapter;
    }

    /**
     * This only replaces the field; the ListView keeps the adapter that initViews gave it.
     */
    public void setAdapter(ServiceRecordAdapter adapter) {
        this.adapter = adapter;
    }
}
