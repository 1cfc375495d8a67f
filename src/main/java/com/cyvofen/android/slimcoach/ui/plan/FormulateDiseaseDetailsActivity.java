/*
 * Shows read-only health notes. What it shows depends on the "from" extra. Called from the disease
 * screen or the crowd-type screen, it lists the notes for the comma-separated codes in the "list"
 * extra. Called from the birthday screen, it shows only the teenager note. With no recognised
 * source it builds a summary from the current user: a teenager note under age 18, notes for the
 * stored disease codes, and a note for crowd types 1 to 4. That summary also shows a Next button
 * leading to FormulateActiveActivity. ViewAdapter reads the shared diseaseList field and maps each
 * 1-based code to a title and content string pair.
 */
package com.cyvofen.android.slimcoach.ui.plan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syviza.widget.HeightListView;
import com.umeng.analytics.MobclickAgent;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.data.UserData;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.manager.ActManager;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.utils.DateTimeUtil;

public class FormulateDiseaseDetailsActivity extends ActivityBase{
	private HeightListView mDiseaseList;	
	private LinearLayout mTeenagerLayout,mCrowdTypeLayout;
	private User mUser;
	private TextView mTextTeengerTitle,mTextTeengerContent,mTextCrowdTypeTitle,mTextCrowdTypeContent;
	private Button mNextBtn;
	/**
	 * 1-based codes that ViewAdapter renders, one row each. It is replaced by whichever initData
	 * branch runs.
	 */
	private String[] diseaseList = new String[0];
	/**
	 * titles and contents are parallel arrays. Code n uses index n-1, so code 1 shows people_high1
	 * and people_high2.
	 */
	Integer[] titles = {R.string.people_high1,R.string.people_diabetes1,R.string.people_heartache1,R.string.people_waistache1,R.string.people_endocrine1};
	Integer[] contents = {R.string.people_high2,R.string.people_diabetes2,R.string.people_heartache2,R.string.people_waistache2,R.string.people_endocrine2};
	/**
	 * Parallel title and content arrays for crowd-type codes, indexed the same way, used when the
	 * source is "formulatepeople".
	 */
	Integer[] titlePep = {R.string.people_student1,R.string.people_workday1,R.string.people_worknight1,R.string.people_havebaby1};
	Integer[] contPep = {R.string.people_student2,R.string.people_workday2,R.string.people_worknight2,R.string.people_havebaby2};
	private ScrollView mScrollView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.human_activity);
		initBase();
		init();
		ActManager.addActivityList(FormulateDiseaseDetailsActivity.this);
	}

	void init(){
		setHeadText(R.string.disease_tips);
		mScrollView = (ScrollView)findViewById(R.id.content_scrollview);
		mUser = UserData.get().getUser(true);
		mTeenagerLayout = (LinearLayout)findViewById(R.id.teenager_layout);
		mCrowdTypeLayout = (LinearLayout)findViewById(R.id.crowd_type_layout);
		mDiseaseList = (HeightListView)findViewById(R.id.diseases_layout);

		mTextTeengerTitle = (TextView)findViewById(R.id.teenager_text1);
		mTextTeengerContent = (TextView)findViewById(R.id.teenager_text2);
		mTextCrowdTypeTitle = (TextView)findViewById(R.id.crowd_text1);
		mTextCrowdTypeContent = (TextView)findViewById(R.id.crowd_text2);
		mNextBtn = (Button)findViewById(R.id.next_btn);
		mNextBtn.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button is visible only in the summary branch, so this navigation happens only from
		// there.
		if(v == mNextBtn){
			Intent intent = new Intent(FormulateDiseaseDetailsActivity.this,FormulateActiveActivity.class);
			intent.putExtra("formulate", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initData();
		// initData runs again on every start, so the scroll position is reset to the top each time
		// the content is refreshed.
		mScrollView.smoothScrollTo(0, 0);
		MobclickAgent.onEvent(this,"in_attention");
	}
	protected void onResume() 
	{ 
		super.onResume(); 
		MobclickAgent.onResume(this); 
		} 
	protected void onPause() 
	{ 
		super.onPause(); 
		MobclickAgent.onPause(this); 
		} 


	void initData(){
		String from = getIntent().getStringExtra("from");
		// The isEmpty check is redundant next to equals, but a null "from" falls through to the
		// summary branch.
		if(!TextUtils.isEmpty(from) && "formulateDisease".equals(from)){
			mNextBtn.setVisibility(View.GONE);
			mTeenagerLayout.setVisibility(View.GONE);
			mCrowdTypeLayout.setVisibility(View.GONE);
			// The caller's codes replace diseaseList before the adapter is set, because getCount
			// and getView read that field.
			diseaseList = getIntent().getStringExtra("list").split(",");
			mDiseaseList.setVisibility(View.VISIBLE);
			mDiseaseList.setAdapter(new ViewAdapter());
			mHeadTv.setText(R.string.disease_tips_info);
		}else if(!TextUtils.isEmpty(from) && "formulatebirthday".equals(from)){
			mTeenagerLayout.setVisibility(View.VISIBLE);
			mTextTeengerTitle.setText(R.string.people_teenager1);
			mTextTeengerContent.setText(R.string.people_teenager2);
			mNextBtn.setVisibility(View.GONE);
			mCrowdTypeLayout.setVisibility(View.GONE);
			mDiseaseList.setVisibility(View.GONE);
			mHeadTv.setText(R.string.teenager_selfinfo);
		}else if(!TextUtils.isEmpty(from) && "formulatepeople".equals(from)){
			mTeenagerLayout.setVisibility(View.GONE);
			mCrowdTypeLayout.setVisibility(View.GONE);
			mNextBtn.setVisibility(View.GONE);
			mDiseaseList.setVisibility(View.VISIBLE);
			diseaseList = getIntent().getStringExtra("list").split(",");
			mDiseaseList.setAdapter(new ViewAdapter("formulatepeople"));
			mHeadTv.setText(R.string.people_tips_info);
		}else{
			mTeenagerLayout.setVisibility(View.VISIBLE);
			mCrowdTypeLayout.setVisibility(View.VISIBLE);
			mNextBtn.setVisibility(View.VISIBLE);
			// The age comes from the stored birthday on each start, so a later birthday change is
			// picked up.
			if(DateTimeUtil.getAge(mUser.getBirthday()) < 18){
				mTeenagerLayout.setVisibility(View.VISIBLE);
				mTextTeengerTitle.setText(R.string.people_teenager1);
				mTextTeengerContent.setText(R.string.people_teenager2);
			}else{
				mTeenagerLayout.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(mUser.getDiseaseType())){
				diseaseList = mUser.getDiseaseType().split(",");
				int size = getResources().getStringArray(R.array.diseases).length;
				// Only the first stored code is checked. If it equals the number of disease labels
				// (the last option in the picker), the list is hidden. For example, with 6 labels
				// a stored "6," hides it.
				if(Integer.valueOf(diseaseList[0]) == size){
					mDiseaseList.setVisibility(View.GONE);
				}else{
					mDiseaseList.setVisibility(View.VISIBLE);
					mDiseaseList.setAdapter(new ViewAdapter());
				}
			}else{
				mDiseaseList.setVisibility(View.GONE);
			}

			// Codes 1 to 4 each pick one title and content pair. Any other value hides the
			// crowd-type block.
			int crowdType = mUser.getCrowdType();
			if(crowdType == 1){
				mCrowdTypeLayout.setVisibility(View.VISIBLE);
				mTextCrowdTypeTitle.setText(R.string.people_student1);
				mTextCrowdTypeContent.setText(R.string.people_student2);
			}else if(crowdType == 2){
				mCrowdTypeLayout.setVisibility(View.VISIBLE);
				mTextCrowdTypeTitle.setText(R.string.people_workday1);
				mTextCrowdTypeContent.setText(R.string.people_workday2);
			}else if(crowdType == 3){
				mCrowdTypeLayout.setVisibility(View.VISIBLE);
				mTextCrowdTypeTitle.setText(R.string.people_worknight1);
				mTextCrowdTypeContent.setText(R.string.people_worknight2);
			}else if(crowdType == 4){
				mCrowdTypeLayout.setVisibility(View.VISIBLE);
				mTextCrowdTypeTitle.setText(R.string.people_havebaby1);
				mTextCrowdTypeContent.setText(R.string.people_havebaby2);
			}else{
				mCrowdTypeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Renders one title and content row per entry in diseaseList, using the arrays chosen at
	 * construction.
	 */
	private class ViewAdapter extends BaseAdapter{
		Integer[] title = new Integer[0];
		Integer[] content = new Integer[0];
		public ViewAdapter(){
			title = titles;
			content = contents;
		}
		/**
		 * Any value other than "formulatepeople" leaves both arrays empty.
		 */
		public ViewAdapter(String people){
			if("formulatepeople".equals(people)){
				title = titlePep;
				content = contPep;
			}
		}
		@Override
		public int getCount() {
			// Reads the outer field on each call, so the row count follows whatever initData last
			// assigned.
			return diseaseList.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder myHolder = null;
			if(convertView == null){
				myHolder = new MyHolder();
				convertView = LayoutInflater.from(FormulateDiseaseDetailsActivity.this).inflate(R.layout.view_top_down, null);	
				myHolder.mTitleText = (TextView)convertView.findViewById(R.id.diseases_text1);
				myHolder.mContentText = (TextView)convertView.findViewById(R.id.diseases_text2);
				convertView.setTag(myHolder);
			}else{
				myHolder = (MyHolder)convertView.getTag();
			}
			// Each code string is parsed and shifted to an array index. For example, "3" becomes
			// index 2, so the third title and content are shown.
			myHolder.mTitleText.setText(title[Integer.valueOf(diseaseList[position])-1]);
			myHolder.mContentText.setText(content[Integer.valueOf(diseaseList[position])-1]);

			return convertView;
		}
		public final class MyHolder{
			public TextView mTitleText;
			public TextView mContentText;
		}

	}
}
