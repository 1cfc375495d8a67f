/*
 * Shows a paged, pull-to-refresh list of a team member's completed tasks, along with their weight
 * loss. Each request runs on an mNewMemberTask thread, which posts the raw reply to handler2 as
 * what 1, with the page number in arg1. handler2 parses the reply on the main thread and updates
 * messages and the adapter. When the list rests on its last row, the scroll listener sends what 0
 * to load the next page. onStart reloads the avatar and page 1 each time, and pull-to-refresh also
 * reloads page 1 while isUpShow is set. onPositionChanged writes the day and time of the top entry
 * into the scroll bar panel.
 */
package com.cyvofen.android.slimcoach.ui.party;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syviza.cache.bitmap.ImageManager;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.adapter.TeamMemberAdapter;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.bean.party.FriendMsg;
import com.cyvofen.android.slimcoach.bean.party.FriendMsgBean;
import com.cyvofen.android.slimcoach.bean.party.TaskMsg;
import com.cyvofen.android.slimcoach.data.TeamMemberData;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.DataManager;
import com.cyvofen.android.slimcoach.manager.ToastManager;
import com.cyvofen.android.slimcoach.net.HttpTool;
import com.cyvofen.android.slimcoach.net.NetWork;
import com.cyvofen.android.slimcoach.net.ServerUrl;
import com.cyvofen.android.slimcoach.ui.ActivityBase;
import com.cyvofen.android.slimcoach.view.CircularImage;
import com.cyvofen.android.slimcoach.view.ExtendedListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队成员减重动态
 * */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class TeammemberActivity extends ActivityBase implements ExtendedListView.OnPositionChangedListener {
	private TeamMemberAdapter teamMemberAdp;
	private ImageButton mBack;
	View footer1;
	private ExtendedListView mListView;
	private CircularImage mCircular;
	private BitmapManager mBitmapManager;
	private TextView mMemberLose;
	private List<TaskMessage> messages = new ArrayList<TaskMessage>();
	// One-based number of the last page received with tasks. Load-more requests the page after
	// it; a page 1 reply resets it.
	public int mMemberPages = 1;
	// The first reply with tasks creates the adapter and sets it on the list; later replies only
	// notify it.
	private boolean isFirstTime = true;
	// Raw count of tasks received, including entries later skipped. Reset when a reply replaces
	// the list.
	private int currentNum=0;
	// True while the first visible row is 0, as set by onPositionChanged. handler2 reads it to
	// choose between replacing and appending.
	private boolean isHeadPostion = true;
	// Set while a pull-to-refresh is pending, so that handler2 or finishLoading completes the
	// refresh header once and clears it.
	private boolean isUpShow = false;
	private Date date;
	String lose_weight = "";
	// Slim number of the member being shown, taken from the intent. Compared with selfSlimNum, it
	// decides where the weight-loss text comes from.
	String strSlimNum = "1";//当前成员slimNum
	String selfSlimNum = "1";
	// Runs on the main thread. what 0 starts loading the next page, and what 1 carries a reply
	// from mNewMemberTask.
	Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				case 0:
					if (NetWork.isConnected(TeammemberActivity.this)) {
						// The next page is requested; the page number advances when its reply
						// arrives with tasks.
						new mNewMemberTask(mMemberPages + 1).start();
						// The footer acts as a loading indicator and is hidden once a reply with
						// tasks arrives or the request fails.
						footer1.setVisibility(View.VISIBLE);
					} else {
			            Toast.makeText(TeammemberActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
			        }
					break;
				case 1:

					String result = (String) msg.obj;
					
					try {
						Gson gson = new Gson();
						java.lang.reflect.Type type = new TypeToken<FriendMsgBean>(){}.getType();
						FriendMsgBean base = gson.fromJson(result, type);
						// A null or failed reply hides the footer and ends any pending refresh
						// before the failure branch below runs.
						if(base == null || base.getSuccess() != 1){
							finishLoading();
						}
						if(base != null){
							if(base.getSuccess() == 1){
								FriendMsg fm = base.getData();
								lose_weight = fm.getReduceWeight();
								TaskMsg [] taskMsgs = fm.getTasks();
								if(null !=taskMsgs){
									int taskLength = taskMsgs.length;
									// An empty page keeps the old number unless it is page 1. For
									// example, with mMemberPages at 3 and an empty page 4, it
									// stays 3, and the next load-more asks for page 4 again.
									if (taskLength > 0 || msg.arg1 == 1) {
										mMemberPages = msg.arg1;
									}
									// A page 1 reply replaces the list; any other reply replaces
									// or appends it depending on the scroll position when it
									// arrives.
									if (isHeadPostion || msg.arg1 == 1) {
										messages.clear();
										currentNum = taskLength;
									}else{
										currentNum += taskLength;
									}	
									for (int i = 0; i < taskLength; i++) {
										// Entries are skipped if null, if they lack a slim number
										// or task type, or if their completion time is 0.
										if(null == taskMsgs[i])
											continue;
										String slimnum = taskMsgs[i].getSlimnum();
										String tasktype = taskMsgs[i].getTask_type();
										Long completetime = taskMsgs[i].getComplete_time();
										if(null==slimnum || "".equals(slimnum)||null == tasktype || "".equals(tasktype) || completetime == 0){
											continue;
										}
										messages.add(new TaskMessage(
												taskMsgs[i].getSlimnum(),
												taskMsgs[i].getTask_type(),
												DataManager.getInstance().getTaskMsgTeam(TeammemberActivity.this, taskMsgs[i].getTask_type(),taskMsgs[i].getParam()),								
												taskMsgs[i].getComplete_time()));
									}
								if (isFirstTime) {
									teamMemberAdp = new TeamMemberAdapter(
											TeammemberActivity.this, messages);
									mListView.setAdapter(teamMemberAdp);
									isFirstTime = false;
								} else {
									teamMemberAdp.notifyDataSetChanged();
								}
								if(footer1.getVisibility()==View.VISIBLE)
									footer1.setVisibility(View.GONE);
								// For another member the weight loss comes from this reply; for
								// the user's own page, init already set it from UserInfo.
								if (strSlimNum!=null &&!strSlimNum.equals(selfSlimNum)) {
									mMemberLose.setText(getString(R.string.teammember_slim, lose_weight));
								}	
							}else {
								// Success with no task array shows a single "none" placeholder
								// entry when the list is empty.
								if (messages.isEmpty()) {
								// The placeholder uses the slim number from TeamMemberData, task
								// type "1" and the current time in seconds.
								messages.add(new TaskMessage( 
										new TeamMemberData().getSlimNumById(), "1", getText(R.string.team_none).toString(),Calendar.getInstance().getTimeInMillis() / 1000));
								teamMemberAdp = new TeamMemberAdapter(TeammemberActivity.this, messages);
								mListView.setAdapter(teamMemberAdp);
								teamMemberAdp.notifyDataSetChanged();
								}
							}
								// After any success reply, with or without tasks, a pending
								// pull-to-refresh is completed and the list jumps to its first
								// row.
								if (isUpShow) {
									mListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
													+ new Date().toLocaleString());
									mListView.setSelection(0);
									isUpShow = false;
								}
							}else if (base.getSuccess() == 0) {
								try {
									ToastManager.showTeamToast(TeammemberActivity.this, base.getError().getMsg());
								} catch (Exception e) {
									ToastManager.showTeamToast(TeammemberActivity.this, getString(R.string.check_wrong).toString());
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						finishLoading();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
	};

	public AbsListView.OnScrollListener listen = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when the last adapter row, the footer included, is visible and scrolling
			// has stopped.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

					// Loads more only when currentNum divides evenly by mMemberPages. For example,
					// 20 tasks with page 2 gives remainder 0 and requests page 3, while 15 gives 1
					// and shows the no-earlier-messages toast; with page 1 the remainder is always
					// 0.
					if (currentNum % mMemberPages == 0) {

						handler2.sendEmptyMessage(0);
					} else {
						Toast.makeText(TeammemberActivity.this, getText(R.string.no_earlier_msg).toString(),
								Toast.LENGTH_SHORT).show();
					}
				}

			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teammember);
		initBase();
		init();
	}

	private void init() {
		ImageManager.get(this);
		Bitmap image = ImageManager.getBitmap(this, R.drawable.default_userimg);
		mBitmapManager = new BitmapManager(this, image);
		mCircular = (CircularImage) findViewById(R.id.cover_owner_photo);
		mMemberLose = (TextView) findViewById(R.id.cover_requests_text);
		mBack = (ImageButton) findViewById(R.id.bt_back);
		mListView = (ExtendedListView) findViewById(R.id.list_view);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TeammemberActivity.this.finish();
			}
		});

		// On the user's own page the weight loss is shown at once from UserInfo; other members get
		// it from the reply.
		strSlimNum = this.getIntent().getStringExtra("slimnum");
		selfSlimNum = UserInfo.get().getSlimNum();
		if(strSlimNum!=null && strSlimNum.equals(selfSlimNum)){
			lose_weight = String.valueOf(UserInfo.get().getWeightLost());
			mMemberLose.setText(getString(R.string.teammember_slim, lose_weight));
		}

		// The footer starts hidden; handler2 shows it while a next page loads.
		footer1 = getLayoutInflater().inflate(R.layout.footer, null);
		footer1.setVisibility(View.GONE);
		mListView.addFooterView(footer1);
		mListView.setOnPositionChangedListener(this);
		mListView.setOnScrollListener(listen);
		mListView.setOnRefreshListener(new ExtendedListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (NetWork.isConnected(TeammemberActivity.this)) {
					isUpShow = true;
					new mNewMemberTask(1).start();
				} else {
		            Toast.makeText(TeammemberActivity.this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
		        }
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		
		// Without a partnerAvatar extra, the user's own avatar URL is loaded.
		String slimAvatar = getIntent().getStringExtra("partnerAvatar");
		if (null == slimAvatar) {
			slimAvatar = UserInfo.get().getAvatarUrl();
		}
		mBitmapManager.loadBitmap(slimAvatar, mCircular, false);
	
		// Reloads page 1 each time the screen becomes visible.
		if (NetWork.isConnected(this)) {
			new mNewMemberTask(1).start();
        } else {
            Toast.makeText(this, getString(R.string.network_not_connected), Toast.LENGTH_LONG).show();
        }
	}

	// Hides the loading footer and completes a pending pull-to-refresh.
	private void finishLoading() {
		footer1.setVisibility(View.GONE);
		if (isUpShow) {
			mListView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
			isUpShow = false;
		}
	}

	// Posts the reply to handler2 as what 1, with the requested page in arg1. A null reply makes
	// Gson return null, so no data is shown.
	private class mNewMemberTask extends Thread {
		int num = 1;

		public mNewMemberTask(int num) {
			this.num = num;
		}

		@Override
		public void run() {
			super.run();
			HttpTool http = new HttpTool(TeammemberActivity.this);

			Map<String, String> map = new HashMap<String, String>();

			map.put("slimnum", strSlimNum);
			// p is the one-based page number; the refresh and onStart paths always send 1.
			map.put("p", String.valueOf(this.num));

			String result = http.post(ServerUrl.siteUrl
					+ ServerUrl.getFriendTask, map);
			// obtainMessage targets handler2, so sendToTarget queues the reply on the main thread
			// along with its page number.
			Message message = handler2.obtainMessage();
			message.what = 1;
			message.arg1 = this.num;
			message.obj = result;
			message.sendToTarget();

		}
	}

	@Override
	public void onPositionChanged(ExtendedListView listView,
			int firstVisiblePosition, View scrollBarPanel) {
		// Besides filling the panel, this records whether the list is at its top, which handler2
		// reads when a reply arrives.
		if (firstVisiblePosition == 0) {
			isHeadPostion  = true;
		}else {
			isHeadPostion  = false;
		}
		
		if (messages.size() >= 1 ) {
			TextView datestr = (TextView) scrollBarPanel
			.findViewById(R.id.clock_digital_date);
			// The entry at the first visible position supplies the time, which is stored in
			// seconds and multiplied into milliseconds.
			TaskMessage msg = messages.get(firstVisiblePosition);
			date = new Date(msg.getmDate() * 1000L);
			String[] weeks  = getResources().getStringArray(R.array.weeks);
			Calendar cal = Calendar.getInstance();  
			cal.setTime(date);  
			// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index 0 to 6 selects from
			// the weeks array, which needs seven names starting with Sunday.
			int index = cal.get(Calendar.DAY_OF_WEEK) - 1; 
			if (index < 0) {
				index = 0;
			}
			Date date2 = new Date();
			//记录周时间
			Calendar calendar = Calendar.getInstance();  
			calendar.setTime(date2);
			Long nowmill = calendar.getTimeInMillis();
			// Seven days is 604,800,000 ms, which fits in an int. Entries newer than that show a
			// weekday name, and older ones show the date as yyyy-MM-dd.
			Long weekmill = nowmill - 7*24*3600*1000;
			Date weekDate = new Date(weekmill);
			//日期是否在一周内
			
			if (date.after(weekDate)) {
				datestr.setText(weeks[index]);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd ");
				String dateText = sdf.format(date);
				datestr.setText(dateText);
			}
			

			// Hours and minutes below 10 get a leading zero after a space. For example, 9:05 gives
			// " 09:05" and 14:05 gives " 14:05".
			int hour = date.getHours();
			int minit = date.getMinutes();
			String sHour = hour + "";
			String sMinit = minit + "";
			String tmpstr = "";

			if (hour > 12) {
				hour = hour - 12;
				tmpstr = tmpstr + " ";
			} else if (hour >= 0 && hour < 10) {
				tmpstr = tmpstr + " ";
				sHour = "0" + sHour;
			}

			if (minit >= 0 && minit < 10) {
				sMinit = "0" + sMinit;
			}
			tmpstr = tmpstr + sHour + ":" + sMinit;
			TextView timestr = (TextView) scrollBarPanel.findViewById(R.id.clock_digital_time);
			timestr.setText(tmpstr);
		}
	}

	@Override
	public void onScollPositionChanged(View scrollBarPanel, int position) {
	}

}
