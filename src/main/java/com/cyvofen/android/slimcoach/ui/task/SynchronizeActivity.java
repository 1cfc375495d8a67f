/*
 * Shows the avatars of the user's team partners and marks which of them have finished, so the task
 * can be completed once every partner is done. A task already done is rebuilt from its saved log
 * value, a list of avatar URLs joined by " #&&# ", with every avatar drawn checked. Otherwise
 * TeamMemberInfo fetches the partner list and updateView draws it. getNewLog then turns a fully
 * completed list back into that joined string.
 */
package com.cyvofen.android.slimcoach.ui.task;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.cache.bitmap.IconManager;
import com.syviza.transaction.Observer;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.PartnersBean;
import com.cyvofen.android.slimcoach.bean.task.TaskLog;
import com.cyvofen.android.slimcoach.manager.DialogManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.service.TeamMemberInfo;
import com.cyvofen.android.slimcoach.utils.DataUtils;
import com.cyvofen.android.slimcoach.view.CheckIconView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SynchronizeActivity extends TaskSubActivityBase {

	private static final String TAG = "SynchronizeActivity";
	
	LinearLayout mTeamLayout1, mTeamLayout2;
	ImageView mRefresh;
	IconManager mIconMg;
	Map<String, CheckIconView> avatarViews;
	String avatarUrls = null;
	/**
	 * True only after updateView has seen a non-empty list in which every non-null partner reports
	 * completed; getNewLog depends on it.
	 */
	boolean mCompleted = false;
	List<PartnersBean> mPartnerList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_sychronize);
		mIconMg = IconManager.get(this);
		avatarViews = new HashMap<String, CheckIconView>();
		init();
	}
	
	public void init () {
		super.initBase();
		mTeamLayout1 = (LinearLayout) findViewById(R.id.team_avatars_1);
		mTeamLayout2 = (LinearLayout) findViewById(R.id.team_avatars_2);
		mRefresh = (ImageView) findViewById(R.id.refresh_btn);
		mRefresh.setOnClickListener(this);
		setButtonState (mTask.isDone());
		if (mTask.isDone()) {
			showLog ();
		} else {
			requestData ();
		}
	}
	
	/**
	 * A null log or an empty value draws nothing; each saved URL is shown checked because only
	 * fully completed lists are saved.
	 */
	void showLog () {
		if (mOriginalLog != null) {
			String avatarUrl = mOriginalLog.getValue();
			if (!TextUtils.isEmpty(avatarUrl)) {
				String []avatarUrlArray = avatarUrl.split(" #&&# ");
				if (avatarUrlArray != null) {
					for (String url : avatarUrlArray) {
						addAvatar (url, true);
					}
				}
			}
		}
	}
	
	public void requestData () {
		if (NetWork.checkConnected(this)) {
			final ProgressDialog loadDlg = DialogManager.showLoadingDlg(this);
			Observer observer = new Observer() {
				@Override
				public void post(int stateCode, Object data) {
					// The list is stored before updateViewRunnable is posted, since updateView
					// reads mPartnerList rather than the argument; the cast is unchecked, so data
					// must be a List of PartnersBean or null.
					mPartnerList = (List<PartnersBean>) data;
					mHandler.post(updateViewRunnable);
					// A state code of -1, a null list or an empty list each show the failure toast
					// 100 ms later; the view is posted for refresh in every case.
					if (stateCode == -1 || mPartnerList == null || mPartnerList.isEmpty()) {
						mHandler.postDelayed(new Runnable() {
							public void run() {
								ToastManager.show(SynchronizeActivity.this, R.string.team_info_req_failed);
							} }, 100);
					}
					if (loadDlg != null && loadDlg.isShowing()) {
						loadDlg.dismiss();
					}
				}
			};
			new TeamMemberInfo(this, observer).execute("");
			// Hides the state button and shows refresh while the request runs; with no connection
			// the method does nothing.
			setButtonState (false);
		}
	}
	
	@Override
	public void updateView () {
		List<PartnersBean> ptList = mPartnerList;
		mTeamLayout1.removeAllViews();
		// Completion starts true only for a non-empty list and is ANDed with each partner's flag,
		// so one unfinished partner clears it. Null entries are skipped and leave a null slot in
		// urlArray. For a null or empty list, mCompleted keeps its earlier value.
		boolean tCompleted = ptList != null && !ptList.isEmpty(); 
		if (tCompleted) {
			String[] urlArray = new String[ptList.size()];
			for (int i = 0; i < ptList.size(); i ++) {
				PartnersBean partner = ptList.get(i);
				if (partner != null) {
					boolean isDone = partner.isCompleted();
					String url = partner.getImage();
					addAvatar(url, isDone);
					tCompleted = tCompleted && isDone;
					urlArray[i] = url;
				} else {
					Log.v(TAG, "The partener is null !! ");
				}
			}
			mCompleted = tCompleted;
			if (mCompleted)
				avatarUrls = DataUtils.parseStringArrayToString(urlArray, " #&&# ");
		}
		setButtonState (mCompleted);
	}
	
	void setButtonState (boolean isCompleted) {
		if (isCompleted) {
			mStateBtn.setVisibility(View.VISIBLE);
			mRefresh.setVisibility(View.GONE);
		} else {
			mStateBtn.setVisibility(View.GONE);
			mRefresh.setVisibility(View.VISIBLE);
		}
	}
	
	void addAvatar(String url, boolean isCompleted) {
		if (!TextUtils.isEmpty(url)) {
			CheckIconView avatarView;
			// A cached view is reused only when it has no parent, as after removeAllViews; a URL
			// that appears twice in one list gets a new view, which replaces the map entry.
			if (avatarViews.containsKey(url) && avatarViews.get(url).getParent() == null) {
				avatarView = avatarViews.get(url);
			} else {
				avatarView = new CheckIconView(this);
				avatarViews.put(url, avatarView);
				
			}
			avatarView.setBackgroundResource(R.drawable.add_partnerbg);
			ImageView avatar = avatarView.getIconView();
			mIconMg.loadIcon (this, avatar, url, true, R.drawable.default_userimg);
			avatarView.setChecked(isCompleted);
			avatarView.setCheckVisibility(isCompleted ? View.VISIBLE : View.GONE);
			mTeamLayout1.addView(avatarView);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mRefresh == v) {
			requestData ();
		}
	}

	/**
	 * Returns null until the whole team is complete.
	 */
	@Override
	public TaskLog getNewLog() {
		TaskLog log = null;
		if (mCompleted) {
			log = getLogBase();
			log.setValue(avatarUrls);
		}
		return log;
	}
	
}
