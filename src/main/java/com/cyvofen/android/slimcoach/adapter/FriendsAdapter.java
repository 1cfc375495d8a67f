/*
 * Shows a list of TaskMessage entries, each with an avatar, a task-type icon, its content and a
 * relative time. The list is held as passed in, and item ids are simply positions. Avatars load
 * through a BitmapManager built with a default user image. When a message's person id equals
 * PrefConf.getSlimNum, the user's own avatar URL is used; otherwise TeamMemberData supplies that
 * member's avatar.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.cfg.PrefConf;
import com.cyvofen.android.slimcoach.data.TeamMemberData;
import com.cyvofen.android.slimcoach.data.UserInfo;
import com.cyvofen.android.slimcoach.manager.BitmapManager;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.manager.TextManager;
import com.cyvofen.android.slimcoach.view.CircularImage;

import java.util.Date;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	private List<TaskMessage> msgs;
	private Context context;
	protected static final String TAG = "TasklistAdapter";
	private TeamMemberData tmd;
	private BitmapManager btmanager;
	public FriendsAdapter(Context c, List<TaskMessage> msgs) {
		this.context = c;
		this.msgs = msgs;
		tmd = new TeamMemberData();
		btmanager = new BitmapManager(c, BitmapFactory.decodeResource(c.getResources(), R.drawable.default_userimg));
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskMessage message = msgs.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// flag records the position the holder was created for and is not updated when the
			// view is recycled.
			holder.flag = position;
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mixed_feed_activity_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.contentTime = (TextView) convertView.findViewById(R.id.tv_content_time);
			holder.personImg = (CircularImage) convertView.findViewById(R.id.author_photo);
			holder.taskImg = (ImageView) convertView.findViewById(R.id.ig_task_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String user_id =message.getPerson_id();
		String userId = PrefConf.getSlimNum();

		// 当当前的一条信息是属于该用户的信息，则把团队头像都换为自己的头像
		if(userId.equals(user_id)){
			btmanager.loadBitmap(UserInfo.get().getAvatarUrl(), holder.personImg, false);
		}else{
			btmanager.loadBitmap(tmd.getMemberAvatar(message.getPerson_id()), holder.personImg, false);
		}
		 
		
		//根据任务类型，给出任务类型图片
		holder.taskImg.setBackgroundResource(IconManager.get().getTaskIcons(Integer.valueOf(message.getTask_type())));
		
		
		if (message.getTask_content() != null) {
			holder.content.setText(message.getTask_content());
		}
		
		//设置返回时间
		if(message.getmDate()!=0){
			String temp = new TextManager(context).FriendsTaskTime(new Date(message.getmDate()*1000L));
			holder.contentTime.setText(temp);
		} else {
			holder.contentTime.setText("");
		}
		return convertView;
	}

	/**
	 * 组件对应类
	 */
	static class ViewHolder {
		TextView content;
		TextView contentTime;
		CircularImage personImg;
		ImageView taskImg;
		int flag = -1;
	}

}
