/*
 * Shows a screen with a title bar and a list. initView inflates the layout, binds the action bar
 * and list, reads the two string arrays from resources, attaches a StakeholderDescAdapter built
 * from this activity alone, and makes the left action-bar button close the screen. initView
 * overrides a BaseFragmentActivity hook, and onCreate only forwards to super, so the base class
 * decides when this setup runs.
 */
package com.cyvofen.android.slimcoach.ui.view.record;

import android.os.Bundle;
import android.widget.ListView;

import adapter.StakeholderDescAdapter;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.StakeHolderDescInfo;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;

import listener.EmptyActionBarListener;

import java.util.ArrayList;

/**
 * Description： 利害关系详情页面
 *
 */
public class StakeHolderDescActivity extends BaseFragmentActivity {

	/**
	 * 顶部actionbar
	 */
	private ActionBar actionBar;
	
	/**
	 * 列表
	 */
	private ListView listView;
	
	/**
	 * 数据
	 */
	private ArrayList<StakeHolderDescInfo> descInfos;
	
	/**
	 * 展示的内容
	 */
	@SuppressWarnings("unused")
	private String[] titles,contents;
	
	/**
	 * 设配器
	 */
	private StakeholderDescAdapter adapter;
	

	@Override
	protected void initView() {
		setContentView(R.layout.activity_stake_holder_desc);
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		listView = (ListView)findViewById(R.id.lv_content);
		descInfos = new ArrayList<StakeHolderDescInfo>();
		titles = getResources().getStringArray(R.array.stakeholder_desc_title);
		contents = getResources().getStringArray(R.array.stakeholder_desc_content);
		actionBar.setTitle(getResources().getString(R.string.stakeholder_desc));
		adapter = new StakeholderDescAdapter(StakeHolderDescActivity.this);
		listView.setAdapter(adapter);
		// Subclasses EmptyActionBarListener and overrides only the left button, so the back arrow
		// runs the base handler first and then finishes this activity.
		actionBar.setActionBarListener(new EmptyActionBarListener(){
			@Override
			public void onLeftBtnClick() {
				super.onLeftBtnClick();
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
