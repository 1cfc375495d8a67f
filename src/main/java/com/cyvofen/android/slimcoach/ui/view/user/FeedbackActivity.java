/*
 * Shows the default feedback conversation in a list, sends typed replies and opens the contact
 * settings screen. initFeedbackAgent must run before setupReplyList and setupContactEntry, since
 * both read the agent or its conversation. The nested static listeners hold this activity and
 * reach into its package-private fields: the send button adds a reply and syncs, a pull on the
 * list top reveals a hidden header and syncs on release, scrolling hides the keyboard, and the
 * action bar closes the screen or opens settings. Sync passes this activity as the SyncListener,
 * so sent replies refresh the adapter.
 */
package com.cyvofen.android.slimcoach.ui.view.user;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
	
	/**
	 * TAG and logTag are both passed to LogUtils.debug when the conversation is logged.
	 */
	static final String TAG = FeedbackActivity.class.getName();
	private static final String logTag = "feedback";
	FeedbackAgent feedbackAgent;
	Conversation conversation;

	ListView replyList;
	ReplyAdapter replyAdapter;
	/**
	 * headerHeight is the measured header height, used as the negative top padding that hides the
	 * header; headerPaddingTop is its layout top padding and the pull threshold for a sync.
	 */
	int headerHeight;
	int headerPaddingTop;
	/**
	 * Holds the first visible item index, written by ListScrollListener.onScroll.
	 */
	int scrollTarget;
	RelativeLayout headerView;
	EditText replyContent;
	private TextView sendButton;
	private RelativeLayout contactEntry;
	private ActionBar actionBar;

	@Override
	protected void initData() {
		initFeedbackAgent();
	}

	@Override
	protected void initView() {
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


	/**
	 * Must run before setupReplyList and setupContactEntry, which dereference the conversation and
	 * the agent.
	 */
	private void initFeedbackAgent() {
		feedbackAgent = new FeedbackAgent(this);
		conversation = feedbackAgent.getDefaultConversation();
		LogUtils.debug(logTag, TAG, conversation.toString());
	}

	private void setupReplyList() {
		// The header is added before setAdapter, which older ListView versions require for
		// addHeaderView.
		setupHeader();
		replyAdapter = new ReplyAdapter(this, conversation);
		replyList.setAdapter(replyAdapter);
		// Sync reports back through this activity's SyncListener methods, where a sent reply
		// refreshes the adapter.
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
			// Any failure while setting up the entry closes the screen instead of leaving it half
			// set up.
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
		// Inflated with the list as parent but not attached, so list layout params apply to it.
		headerView = (RelativeLayout) inflater.inflate(R.layout.umeng_fb_list_header, replyList, false);
		replyList.addHeaderView(headerView, null, false);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerPaddingTop = headerView.getPaddingTop();
		// A negative top padding equal to the full height pushes the header out of view, e.g. a
		// 120 px header gets top padding -120.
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
		replyAdapter.notifyDataSetChanged();
	}

	/**
	 * 在布局前测量view，以获取其测量高度
	 * 
	 * @param view
	 *            需要获取高的view
	 */
	private void measureView(View view) {
		// Without layout params the view is measured as MATCH_PARENT by WRAP_CONTENT.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an unspecified parent of size 0, so only an explicit positive
		// width becomes an exact size.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive layout height is measured exactly; otherwise UNSPECIFIED lets the view report
		// its natural height.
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

	/** 发送：把输入的内容加入会话并同步 */
	static class SendClickListener implements View.OnClickListener {

		private final FeedbackActivity activity;

		SendClickListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Input is trimmed, so whitespace-only text sends nothing.
			String content = activity.replyContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				return;
			}
			// The input is cleared and the adapter notified before sync, so the reply shows at
			// once without waiting for the network.
			activity.replyContent.getEditableText().clear();
			activity.conversation.addUserReply(content);
			activity.replyAdapter.notifyDataSetChanged();
			activity.syncConversation();
			activity.hideKeyboard();
		}
	}

	/** 联系方式入口：打开设置 */
	static class ContactClickListener implements View.OnClickListener {

		private final FeedbackActivity activity;

		ContactClickListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.openSettings();
		}
	}

	/** 列表顶部下拉时露出头部，松手时同步会话 */
	static class ListTouchListener implements View.OnTouchListener {

		private final FeedbackActivity activity;
		private float downY;

		ListTouchListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout header = activity.headerView;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (activity.replyList.getFirstVisiblePosition() == 0) {
					// The header follows half the drag distance, and only while the list is
					// scrolled to its first row; with a 120 px header, a 100 px drag gives top
					// -70, and a 240 px drag gives 0.
					int top = (int) ((event.getY() - downY) / 2) - activity.headerHeight;
					// Only a downward drag makes top exceed -headerHeight, so upward moves leave
					// the header hidden.
					if (top > -activity.headerHeight) {
						header.setVisibility(View.VISIBLE);
						header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (header.getVisibility() == View.VISIBLE) {
					// Sync only when the header was pulled back to its own top padding, e.g. with
					// padding 10 and height 120 that is a drag of at least 260 px; either way the
					// header is hidden again.
					if (header.getPaddingTop() >= activity.headerPaddingTop) {
						activity.syncConversation();
					}
					header.setPadding(header.getPaddingLeft(), -activity.headerHeight, header.getPaddingRight(),
							header.getPaddingBottom());
					header.setVisibility(View.GONE);
				}
				break;
			}
			// Returning false lets the ListView still handle the touch for normal scrolling.
			return false;
		}
	}

	/** 滚动列表时收起键盘 */
	static class ListScrollListener implements AbsListView.OnScrollListener {

		private final FeedbackActivity activity;

		ListScrollListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The keyboard is hidden only when a finger-driven scroll starts, not on flings or
			// idle.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				activity.hideKeyboard();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			activity.scrollTarget = firstVisibleItem;
		}
	}

	/** 标题栏：左键返回，右键打开联系方式设置 */
	static class FeedbackActionBarListener implements ActionBar.ActionBarListener {

		private final FeedbackActivity activity;

		FeedbackActionBarListener(FeedbackActivity activity) {
			this.activity = activity;
		}

		public void onLeftTextClick() {
		}

		/**
		 * The left button closes the screen; both right-side actions open the contact settings.
		 */
		public void onLeftBtnClick() {
			activity.finish();
		}

		public void onRightTextClick() {
			activity.openSettings();
		}

		public void onRightBtnClick() {
			activity.openSettings();
		}
	}
}
