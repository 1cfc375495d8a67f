/*
 * Builds the settings-style "more" list. init inflates the layout, creates one IconTextItem per
 * icon with its label from the more_item_list array, and sends clicks to onClick. A click either
 * opens another activity, starts a background cache wipe, or, for the privacy switch, posts a
 * delayed runnable that opens the privacy-password or login screen. A caller must supply a
 * UIHandler through setHandler before the cache or privacy switch is tapped, because both use
 * mHandler, and must allow clearing through setClearCacheEnabled. Reply counts arrive
 * asynchronously from the Umeng feedback conversation sync and are shown on the feedback row.
 */
package com.cyvofen.android.slimcoach.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.syviza.os.UIHandler;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.entity.User;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.cfg.WebConf;
import com.cyvofen.android.slimcoach.db.impl.Dao;
import com.cyvofen.android.slimcoach.ui.common.AboutActivity;
import com.cyvofen.android.slimcoach.ui.view.user.FeedbackActivity;
import com.cyvofen.android.slimcoach.ui.common.PrivacyPasswordActivity;
import com.cyvofen.android.slimcoach.ui.common.UpdateActivity;
import com.cyvofen.android.slimcoach.ui.login.LoginActivity;
import com.cyvofen.android.slimcoach.utils.FileUtils;

import java.util.List;

/**
 * 更多页面视图
 */
public class ItemMoreView extends LinearLayout implements View.OnClickListener {

	IconTextItem clearCacheItem;
	IconTextItem updateItem;
	IconTextItem feedBackItem;
	IconTextItem privacyPasswordItem;
	IconTextItem modifyPrivacyPasswordItem;
	HeaderCornerView appHeader;
	/**
	 * Passed unchanged to UpdateActivity as the "intent_extra" boolean when the update row is
	 * tapped.
	 */
	boolean updateEnabled = false;
	boolean feedbackNew = false;
	/**
	 * Gates the cache wipe; onClick resets it to false before starting the wipe.
	 */
	boolean haveCache = false;
	/**
	 * Used both to delay the privacy runnable and to receive the message sent when the cache wipe
	 * ends.
	 */
	UIHandler mHandler;
	FeedbackAgent mFbAgent = null;
	Context mContext;
	/**
	 * The what code sent to mHandler once the cache wipe finishes.
	 */
	int MsgWhat = 0;
	LinearLayout mItemsLayout;
	LinearLayout mItemsLayout2;

	/**
	 * 列表项对应的图标数据
	 */
	int[] icons = { 
			R.drawable.ic_more_privacypassword, R.drawable.ic_more_modify_privacypassword, R.drawable.ic_more_clear_cache,
			R.drawable.ic_more_feedback, R.drawable.ic_more_vote, R.drawable.ic_more_update_check, R.drawable.ic_more_about };
	
	/**
	 * 创建ItemMoreView
	 * 
	 * @param context
	 */
	public ItemMoreView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	/**
	 * 创建ItemMoreView
	 * 
	 * @param context
	 */
	public ItemMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 初始化视图信息
	 */
	void init() {
		// Inflating with this as root attaches the layout and returns this view, so the lookups
		// below search the inflated children.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_view, this);
		mItemsLayout = (LinearLayout) view.findViewById(R.id.items_layout);
		mItemsLayout2 = (LinearLayout) view.findViewById(R.id.items_layout_2);
		// Clears whatever the layouts already hold, so the rows come only from the loop below.
		mItemsLayout.removeAllViews();
		mItemsLayout2.removeAllViews();
		String[] itemText = getResources().getStringArray(R.array.more_item_list);
		// The loop walks icons by index, so more_item_list must hold at least as many labels, in
		// the same order, or rows get wrong labels or the index runs past the array.
		int size = icons.length;
		for (int i = 0; i < size; i++) {
			IconTextItem item = new IconTextItem(mContext);
			item.setNameText(itemText[i]);
			item.setIcon(icons[i]);
			// The feedback row's value view gets a small button background because it shows the
			// reply count.
			if (icons[i] == R.drawable.ic_more_feedback) {
				item.getValueTv().setBackgroundResource(R.drawable.button_small_bg);
				feedBackItem = item;
			}
			if (icons[i] == R.drawable.ic_more_update_check) {
				updateItem = item;
			}
			if (icons[i] == R.drawable.ic_more_privacypassword) {
				privacyPasswordItem = item;
				// The privacy row listens only on its flag image, so its clicks reach onClick with
				// the id flag_img.
				privacyPasswordItem.flagImg.setOnClickListener(this);
			}
			if (icons[i] == R.drawable.ic_more_modify_privacypassword) {
				modifyPrivacyPasswordItem = item;
			}
			if (icons[i] == R.drawable.ic_more_clear_cache) {
				item.getValueTv().setBackgroundResource(R.drawable.button_small_bg);
				// The cache row listens only on its value text, so its clicks reach onClick with
				// the id value.
				item.valueTv.setOnClickListener(this);
				clearCacheItem = item;
			}
			// 除缓存、私密设定两个外都能点击
			if (icons[i] != R.drawable.ic_more_clear_cache && icons[i] != R.drawable.ic_more_privacypassword) {
				// The other rows register with their icon id; onClick matches the clicked view's
				// id against these R.drawable constants.
				item.setOnClickListener(icons[i], this);
			}
			
			mItemsLayout.addView(item);
			
			mFbAgent = new FeedbackAgent(mContext);
			syncFeedback();
		}
		
		// A disabled, non-clickable header that only labels the second list.
		appHeader = new HeaderCornerView(mContext);
		appHeader.setClickable(false);
		appHeader.setEnabled(false);
		appHeader.setLabel(R.string.app_rec);
		mItemsLayout2.addView(appHeader);
	}

	/**
	 * The handler and what code must be set before the privacy switch or cache row is used.
	 */
	public void setHandler(UIHandler handler, int what) {
		this.mHandler = handler;
		this.MsgWhat = what;
	}

	public IconTextItem getClearCacheItem() {
		return clearCacheItem;
	}

	public void setClearCacheItem(IconTextItem clearCacheItem) {
		this.clearCacheItem = clearCacheItem;
	}

	public IconTextItem getUpdateItem() {
		return updateItem;
	}

	public void setUpdateItem(IconTextItem updateItem) {
		this.updateItem = updateItem;
	}

	public IconTextItem getPrivacyPasswordItem() {
		return privacyPasswordItem;
	}

	public void setPrivacyPasswordItem(IconTextItem privacyPasswordItem) {
		this.privacyPasswordItem = privacyPasswordItem;
	}

	public IconTextItem getModifyPrivacyPasswordItem() {
		return modifyPrivacyPasswordItem;
	}

	public void setModifyPrivacyPasswordItem(IconTextItem modifyPrivacyPasswordItem) {
		this.modifyPrivacyPasswordItem = modifyPrivacyPasswordItem;
	}

	public IconTextItem getFeedBackItem() {
		return feedBackItem;
	}

	public void setFeedBackItem(IconTextItem feedBackItem) {
		this.feedBackItem = feedBackItem;
	}

	public boolean isUpdateEnabled() {
		return updateEnabled;
	}

	public void setUpdateEnabled(boolean updateEnabled) {
		this.updateEnabled = updateEnabled;
	}

	public boolean isFeedbackNew() {
		return feedbackNew;
	}

	public void setFeedbackNew(boolean feedbackNew) {
		this.feedbackNew = feedbackNew;
	}

	public HeaderCornerView getAppHeader() {
		return appHeader;
	}

	public void setAppHeader(HeaderCornerView appHeader) {
		this.appHeader = appHeader;
	}

	/**
	 * 设置清理缓存是否可用
	 * 
	 * @param haveCache
	 */
	public void setClearCacheEnabled(boolean haveCache) {
		// Callers set this to true when there is cache to clear; a tap on the cache row does
		// nothing while it is false.
		this.haveCache = haveCache;
	}

	/**
	 * Example: three developer replies format replay_num with 3 and show it on the feedback row; a
	 * null or empty list hides the value view instead.
	 */
	public void updateFeedBackItem(List<DevReply> devReplyList) {
		if (devReplyList != null && !devReplyList.isEmpty()) {
			String replayNum = String.format(mContext.getString(R.string.replay_num), devReplyList.size());
			feedBackItem.setValueText(replayNum);
		} else {
			feedBackItem.setValueVisibility(View.GONE);
		}
	}

	/*********************************************************************************************************
	 * 友盟 更新回复内容
	 *********************************************************************************************************
	 */
	public void syncFeedback() {
		// Only developer replies change the view; the user-reply callback is left empty.
		Conversation.SyncListener listener = new Conversation.SyncListener() {
			@Override
			public void onSendUserReply(List<Reply> replyList) {

			}

			@Override
			public void onReceiveDevReply(List<DevReply> devReplyList) {
				updateFeedBackItem(devReplyList);
			}
		};
		mFbAgent.getDefaultConversation().sync(listener);
	}

	@Override
	public void onClick(View view) {
		Intent it = new Intent();
		switch (view.getId()) {
		case R.id.flag_img:
			String pwd = null;
			// The switch image shows off when the user is logged in and has a non-empty privacy
			// password, and on otherwise.
			boolean loginState = PrefConf.getLoginState();
			try {
				// If the lookup throws a NullPointerException, pwd stays null and the switch is
				// shown on.
				User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
				pwd = user.getPrivacyPwd();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			if (loginState && (pwd != null && !"".equals(pwd))) {
				privacyPasswordItem.setFlagImg(R.drawable.switch_off);
			} else {
				privacyPasswordItem.setFlagImg(R.drawable.switch_on);
			}
			// The runnable r runs 500 ms later on mHandler's thread and picks the next screen.
			mHandler.postDelayed(r, 500);
			break;
		case R.id.value:
			if (haveCache) {
				// Cleared before the thread starts, so further taps are ignored until
				// setClearCacheEnabled(true) is called again.
				haveCache = false;
				Thread clearCache = new Thread() {
					@Override
					public void run() {
						// Deletes the food energy table, then the cache and files directories, and
						// finally signals mHandler.
						Dao.getFoodEnergyDao().deleteAll();
						FileUtils.deleteFolder(mContext.getCacheDir().getAbsolutePath());
						FileUtils.deleteFolder(mContext.getFilesDir().getAbsolutePath());
						// Sent from the worker thread; the handler delivers it on its own looper,
						// where the UI can be updated.
						mHandler.sendEmptyMessage(MsgWhat);
					}
				};
				clearCache.start();
			}
			break;
		case R.drawable.ic_more_update_check:
			it.setClass(mContext, UpdateActivity.class);
			it.putExtra("intent_extra", updateEnabled);
			mContext.startActivity(it);
			break;
		case R.drawable.ic_more_feedback:
			it.setClass(mContext, FeedbackActivity.class);
			mContext.startActivity(it);
			break;
		case R.drawable.ic_more_about:
			it.setClass(mContext, AboutActivity.class);
			mContext.startActivity(it);
			break;
		case R.drawable.ic_more_vote:
			WebConf.startMarkets(mContext);
			break;
		case R.drawable.ic_more_modify_privacypassword:
			it.setClass(mContext, PrivacyPasswordActivity.class);
			// Open mode 3 is also used by startSetRunnable.
			it.putExtra("open_mode", 3);
			mContext.startActivity(it);
			break;
		default:
			break;

		}

	}

	/**
	 * Opens the privacy-password screen in open mode 3, the same intent the modify row builds.
	 */
	Runnable startSetRunnable = new Runnable() {
		@Override
		public void run() {
			Intent it = new Intent();
			it.setClass(mContext, PrivacyPasswordActivity.class);
			it.putExtra("open_mode", 3);
			mContext.startActivity(it);
		}
	};

	/**
	 * Chooses the screen after the privacy switch is tapped, according to the login state.
	 */
	Runnable r = new Runnable() {
		@Override
		public void run() {
			Intent it = new Intent();
			//判断是否登陆
			boolean loginState = PrefConf.getLoginState();
			if (loginState) {
				User user = Dao.getUserDao().getUserByID(PrefConf.getUid());
				// When the user is logged in but has no stored user record, nothing is opened.
				if(user != null) {
					it.setClass(mContext, PrivacyPasswordActivity.class);
					mContext.startActivity(it);
				}
			} else {
				it.setClass(mContext, LoginActivity.class);
				// These extras go to the login screen only when the user is not logged in.
				it.putExtra("jumpOrLater", 1);
				it.putExtra("logsuccess_next", "finish");
				mContext.startActivity(it);
			}
		}
	};
}
