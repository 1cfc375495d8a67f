/*
 * Lists a patient's blood-chemistry reports for an id card passed as a fragment argument. The
 * fragment is registered with EventBus from onCreate to onDestroy. It requests the list from
 * HospitalApi when its view is created and fills the ListView with a BloodTestAdapter when the
 * HospitalBloodListEvent arrives. A failed reply switches the loading overlay to error, and its
 * reload repeats the request. Tapping a row opens BloodDetailActivity with that row's id.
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
import com.cyvofen.android.slimcoach.bean.HospitalBloodListBean;
import com.cyvofen.android.slimcoach.event.HospitalBloodListEvent;
import com.cyvofen.android.slimcoach.manager.FragBase;
import com.cyvofen.android.slimcoach.ui.widget.LoadingView;
import com.cyvofen.android.slimcoach.util.ViewUtil;

import de.greenrobot.event.EventBus;

import api.HospitalApi;

import adapter.BloodTestAdapter;

import java.util.List;

/**
 * 血生化列表
 */
public class BloodListFragment extends FragBase implements AdapterView.OnItemClickListener , LoadingView.OnReloadingListener{
	private String idCard;

	private ListView bloodListView;
	private LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lasts as long as the fragment itself rather than its view, so
		// onEventMainThread receives list events until onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * The "idCard" key must match the one init reads; the argument Bundle is what the framework
	 * restores when it recreates the fragment.
	 */
	public static BloodListFragment newInstance(String idCard){
		BloodListFragment sugarFragment = new BloodListFragment();
		Bundle args = new Bundle();
		args.putString("idCard", idCard);
		sugarFragment.setArguments(args);
		return sugarFragment;
	}

	@Override
	protected void init() {
		super.init();
		Bundle bundle = getArguments();
		// Without arguments idCard stays null, and that null is what getBloodList receives.
		if (bundle != null) {
			idCard = bundle.getString("idCard");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = ViewUtil.inflateView(R.layout.fragment_blood_list);
		bloodListView = (ListView) view.findViewById(R.id.listView);
		bloodListView.setOnItemClickListener(this);

		LinearLayout emptyView = (LinearLayout)view.findViewById(R.id.ll_empty);
		// The list shows this empty layout whenever the adapter has no rows, so a successful but
		// empty reply still gives feedback.
		bloodListView.setEmptyView(emptyView);

		loadingView = new LoadingView(getActivity());
		loadingView.attach(view.findViewById(R.id.root));
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		loadingView.setOnReloadingListener(this);

		HospitalApi.getInstance().getBloodList(idCard);
		return view;
	}

	public void onEventMainThread(HospitalBloodListEvent event) {
		if (event.isEnabled()) {
			loadingView.setStatus(LoadingView.STATUS_LOADED);
			HospitalBloodListBean control = event.getBloodList();
			// A null bean leaves the previous adapter in place; otherwise each reply replaces the
			// adapter with a new one.
			if (control != null) {
				List<HospitalBloodListBean.DataBean> data = control.getData();
				BloodTestAdapter adapter = new BloodTestAdapter(getActivity(), data);
				bloodListView.setAdapter(adapter);
			}
		} else {
			loadingView.setStatus(LoadingView.STATUS_ERROR);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows exist only after onEventMainThread has set a BloodTestAdapter, which is why the
		// cast holds; the row's id is then handed to the detail screen.
		BloodTestAdapter adapter = (BloodTestAdapter) parent.getAdapter();
		if (adapter != null){
			HospitalBloodListBean.DataBean dataBean =(HospitalBloodListBean.DataBean) adapter.getItem(position);
			BloodDetailActivity.start(getActivity(), dataBean.getId());
		}
	}

	@Override
	public void reloading(View v) {
		// Retry from the error overlay: it sends the same idCard again and waits for the next list
		// event.
		loadingView.setStatus(LoadingView.STATUS_LOADING);
		HospitalApi.getInstance().getBloodList(idCard);
	}
}
