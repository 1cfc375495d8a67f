package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.ui.view.BaseFragmentActivity;
import com.cyvofen.android.slimcoach.ui.widget.ActionBar;
import com.cyvofen.android.slimcoach.util.LogUtils;

import adapter.ReplyAdapter;
import app.prefs.AppPrefs;

import java.util.List;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends BaseFragmentActivity implements SyncListener {
	
	static final String TAG = FeedbackActivity.class.getName();
	FeedbackAgent feedbackAgent;
	Conversation conversation;

	ListView replyList;
	ReplyAdapter replyAdapter;
	int headerHeight;
	int headerPaddingTop;
	int scrollTarget;
	RelativeLayout headerView;
	EditText replyContent;
	private TextView sendButton;
	private RelativeLayout contactEntry;
	private ActionBar actionBar;

	@Override
	protected void loadData() {
		// setupReplyList and setupContactEntry read conversation and feedbackAgent, so this must
		// run before initViews.
		initFeedbackAgent();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_feedback);
		contactEntry = (RelativeLayout) findViewById(R.id.umeng_fb_conversation_contact_entry);
		replyList = (ListView) findViewById(R.id.umeng_fb_reply_list);
		replyContent = (EditText) findViewById(R.id.umeng_fb_reply_content);
		sendButton = (TextView) findViewById(R.id.umeng_fb_send);
		initActionBar();
		setupReplyList();
		bindSendButton();
		setupContactEntry();
	}


	private void initFeedbackAgent() {
		feedbackAgent = new FeedbackAgent(this);
		conversation = feedbackAgent.getDefaultConversation();
		LogUtils.debug(logTag, TAG, conversation.toString());
	}

	private void setupReplyList() {
		// The header is added before setAdapter, because older ListView versions reject headers
		// added after an adapter is set.
		setupHeader();
		replyAdapter = new ReplyAdapter(this, conversation);
		replyList.setAdapter(replyAdapter);
		// Sync starts only once the adapter is attached, so onSendUserReply has an adapter to
		// refresh.
		syncConversation();
	}



	private void bindSendButton() {
		sendButton.setOnClickListener(new SendClickListener(this));
	}

	private void setupContactEntry() {
		try {
			// do nothing if contact info has been updated
			if (feedbackAgent.getUserInfoLastUpdateAt() > 0 || !AppPrefs.isContactEntryEnabled()) {
				contactEntry.setVisibility(View.GONE);
			} else {
				contactEntry.setOnClickListener(new ContactClickListener(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, FeedbackSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 初始createHeader时，把paddingtop设置为-headerHeight，是为了初始化不显示header
	 */
	private void setupHeader() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (RelativeLayout) inflater.inflate(R.layout.umeng_fb_list_header, replyList, false);
		replyList.addHeaderView(headerView, null, false);
		// The header has not been laid out yet, so it is measured by hand to make
		// getMeasuredHeight valid.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerPaddingTop = headerView.getPaddingTop();
		// A top padding of minus the full height pushes the header above the list top.
		// headerPaddingTop keeps the original value so it can be restored.
		headerView.setPadding(headerView.getPaddingLeft(), -headerHeight, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
		headerView.setVisibility(View.GONE);

		replyList.setOnTouchListener(new ListTouchListener(this));
		replyList.setOnScrollListener(new ListScrollListener(this));
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(replyContent.getWindowToken(), 0);
		}
	}

	public void initActionBar()
	{
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setActionBarListener(new FeedbackActionBarListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onReceiveDevReply(List<Reply> replyList) {
	}

	@Override
	public void onSendUserReply(List<Reply> replyList) {
		// The list is redrawn once the user's reply has been sent.
		replyAdapter.notifyDataSetChanged();
	}

	/**
	 * 在布局前测量view，以获取其测量高度
	 * 
	 * @param view
	 *            需要获取高的view
	 */
	private void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		// This fallback is used when the view has no params. It treats the view as full width and
		// wrap-content height.
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED, so the width is only fixed when the params give an
		// exact size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height is honoured exactly. Otherwise UNSPECIFIED lets the view report its
		// natural height.
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	void syncConversation() {
		conversation.sync(this);
	}

}
