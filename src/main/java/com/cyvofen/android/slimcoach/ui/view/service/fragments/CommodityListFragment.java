/*
 * Shows one category's commodities as a pull-to-refresh list that loads page by page. Every load
 * goes through CommodityApi with the category id and pageIndex. Results come back as
 * CommoditysEvent on the default EventBus, where all category fragments listen, so each instance
 * keeps only events whose title equals its own category id. Refresh, retry and view creation reset
 * pageIndex to 1, and the first page replaces the list, while load-more raises it and appends. The
 * adapter reads the same commodities list the fragment fills, so updates only need a notify.
 */
package com.cyvofen.android.slimcoach.ui.view.service.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.markmao.pulltorefresh.widget.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.Commodity;
import com.cyvofen.android.slimcoach.bean.CommodityFilter;
import com.cyvofen.android.slimcoach.bean.CommodityType;
import com.cyvofen.android.slimcoach.event.CommoditysEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.TimeUtils;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import de.greenrobot.event.EventBus;

import api.CommodityApi;

import java.util.ArrayList;
import java.util.List;

public class CommodityListFragment extends FragBase implements AdapterView.OnItemClickListener, XListView.IXListViewListener,
        LoadingView.OnReloadingListener {

    private LoadingView loadingView;

    private XListView listView;

    private BaseAdapter adapter;

    private CommodityType commodityType;

    /**
     * Kept across view recreation, and cleared only when a page-1 response arrives.
     */
    private ArrayList<Commodity> commodities = new ArrayList<Commodity>();

    /**
     * The page of the latest request, starting at 1. Load-more raises it before requesting and a
     * failure lowers it back, so after a failed page 3 it is 2 again and the next load-more asks
     * for page 3 once more.
     */
    private int pageIndex = 1;

    /**
     * Every lifecycle method here dereferences commodityType, so instances must be created through
     * this method. The type is stored in the arguments under "commodity_type", so a fragment that
     * the system recreates reads it back in onCreate.
     */
    public static Fragment newInstance(CommodityType commodityType) {
        CommodityListFragment fragment = new CommodityListFragment();
        Bundle args = new Bundle();
        args.putSerializable("commodity_type", commodityType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and before anything else, because every lifecycle log line
        // and every request uses it.
        commodityType = (CommodityType) getArguments().getSerializable("commodity_type");
        Log.d("test", commodityType.getName() + ": onCreate");
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, and unregistered again in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        Log.d("test", commodityType.getName() + ": onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStop() {
        Log.d("test", commodityType.getName() + ": onStop");
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d("test", commodityType.getName() + ": onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("test", commodityType.getName() + ": onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        Log.d("test", commodityType.getName() + ": onViewStateRestored");
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("test", commodityType.getName() + ": onCreateView");
        View viewRoot = View.inflate(context, R.layout.fragment_commodity_list, null);
        initListView(viewRoot);
        // 初始化绑定监听事件
        bindListeners();
        // A recreated view has a new list view, so the old adapter is dropped and refreshAdapter
        // builds and attaches a fresh one over the same list.
        adapter = null;
        refreshAdapter();
        pageIndex = 1;
        // First load for this view. Its response is the page-1 event that clears the list.
        CommodityApi.getInstance().loadCommodities(commodityType.getCategory_id(), pageIndex);
        return viewRoot;
    }

    private void initListView(View viewRoot) {
        LinearLayout rootLayout = (LinearLayout) viewRoot.findViewById(R.id.lly_root);
        listView = (XListView) viewRoot.findViewById(android.R.id.list);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        loadingView = new LoadingView(context);
        // The loading view is attached to the layout root, and the event handler drives it through
        // setStatus.
        loadingView.attachTo(rootLayout);
    }

    /**
     * The adapter is created once per list view over the same commodities list instance. Later calls only
     * notify, because adding to that list is what updates the adapter.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new CommodityAdapter(context, commodities);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        loadingView.setOnReloadingListener(this);
    }

    public void onEventMainThread(CommoditysEvent event) {
        // All category fragments receive every CommoditysEvent, so this match on the category id
        // drops results meant for other categories.
        if (commodityType.getCategory_id().equals(event.getTitle())) {
            // Both indicators are stopped whichever request this response answers.
            listView.stopRefresh();
            listView.stopLoadMore();
            if (event.isEnabled() && event.getCommodities() != null) {
                loadingView.setStatus(LoadingView.STATUS_LOADED);
                // Page 1 replaces the data and turns load-more back on, since a short earlier page
                // may have turned it off.
                if (pageIndex == 1) {
                    commodities.clear();
                    listView.setPullLoadEnable(true);
                }
                List<Commodity> items = event.getCommodities();
                commodities.addAll(items);
                refreshAdapter();
                // A page shorter than 20 is treated as the last. For example, 12 items are
                // appended and load-more stays off until the next page-1 load.
                if (items.size() < 20) {
                    listView.setPullLoadEnable(false);
                }
            } else {
                // A finished but failed event asks the host to show login if needed. The page
                // index is then rolled back so the same page is requested again.
                if (event.isFinished()) {
                    notifyActivityError();
                }
                if (pageIndex > 1) {
                    pageIndex--;
                }
                loadingView.setStatus(LoadingView.STATUS_ERROR);
            }
        }
    }

    private void notifyActivityError() {
        FragmentActivity activity;
        // Does nothing when the fragment is detached or when the host is not a
        // BaseFragmentActivity.
        if ((activity = getActivity()) != null && activity instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) activity).showLoginIfNeeded();
        }
    }

    @Override
    public void onRefresh() {
        // Stops a pending load-more so only the refresh is in progress. Its response is handled as
        // page 1.
        listView.stopLoadMore();
        pageIndex = 1;
        listView.setRefreshTime(TimeUtils.formatDateTimeNormalized(System.currentTimeMillis()));
        CommodityApi.getInstance().loadCommodities(commodityType.getCategory_id(), pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Stops the refresh indicator and asks for the next page. onEventMainThread lowers
        // pageIndex again if the request fails.
        listView.stopRefresh();
        pageIndex++;
        CommodityApi.getInstance().loadCommodities(commodityType.getCategory_id(), pageIndex);
    }

    @Override
    public void reloading(View v) {
        pageIndex = 1;
        CommodityApi.getInstance().loadCommodities(commodityType.getCategory_id(), pageIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    class CommodityAdapter extends BaseAdapter {

        Context context;

        List<Commodity> commodities;

        public CommodityAdapter(Context context, List<Commodity> commodities) {
            super();
            this.context = context;
            this.commodities = commodities;
        }

        @Override
        public int getCount() {
            return commodities == null ? 0 : commodities.size();
        }

        @Override
        public Object getItem(int position) {
            return commodities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Commodity commodity = commodities.get(position);
            // Rows are recycled: a row is inflated only when no old row is offered, and every
            // field is rebound below.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_commodity_list, null);
            }
            ImageView imageThumb = (ImageView) ViewUtil.findViewCached(convertView, R.id.image);
            TextView textTitle = (TextView) ViewUtil.findViewCached(convertView, R.id.title);
            TextView textDesc = (TextView) ViewUtil.findViewCached(convertView, R.id.hint);
            TextView textPrice = (TextView) ViewUtil.findViewCached(convertView, R.id.price);
            TextView textOriginalPrice = (TextView) ViewUtil.findViewCached(convertView, R.id.prePrice);

            ImageLoader.getInstance().displayImage(commodity.getThumb(), imageThumb, displayOptions);
            textTitle.setText(commodity.getName());
            textDesc.setText(joinFilterNames(commodity.getFilters()));
            textPrice.setText(commodity.getPrice());
            textOriginalPrice.setText("原价：" + commodity.getPrice_original());
            // setFlags replaces the paint's flags with just strike-through and anti-alias, so the
            // original price shows struck out.
            textOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            return convertView;
        }

        /**
         * All rows of this adapter share these options. Failed loads show a default drawable,
         * images are cached in memory and on disk, and decoding uses power-of-two subsampling and
         * RGB_565 to reduce memory.
         */
        private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()//
                .showImageOnFail(R.drawable.ic_my_articlde_share_default)//
                .cacheInMemory(true)//
                .cacheOnDisk(true)//
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)//
                .bitmapConfig(Bitmap.Config.RGB_565) //
                .build();

        /**
         * Names are joined with no separator, so filters named A and B give AB, and an empty list
         * gives an empty string.
         */
        private String joinFilterNames(List<CommodityFilter> filters) {
            StringBuilder sb = new StringBuilder();
            for (CommodityFilter filter : filters) {
                sb.append(filter.getName());
            }
            return sb.toString();
        }
    }

    @Override
    public void onResume() {
        Log.d("test", commodityType.getName() + ": onResume");
        super.onResume();
    }
}
