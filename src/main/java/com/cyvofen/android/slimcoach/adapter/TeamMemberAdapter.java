/*
 * Shows a list of TaskMessage entries. Each row has a task-type icon, the message text and, when a
 * date is set, a formatted time. The list is held by reference, so the count and items follow
 * whatever the caller later does to it. Item ids are simply positions. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.cyvofen.android.slimcoach.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.bean.TaskMessage;
import com.cyvofen.android.slimcoach.manager.IconManager;
import com.cyvofen.android.slimcoach.manager.TextManager;

import java.util.Date;
import java.util.List;

public class TeamMemberAdapter extends BaseAdapter {

	protected static final String TAG = "TasklistAdapter";
	private List<TaskMessage> msgs;
	private int taskicons[]=IconManager.get().getTaskIcons();
	public TeamMemberAdapter(Context context,List<TaskMessage> msgs){
		this.context=context;
		this.msgs=msgs;		
	}
	private Context context;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The message is read before the holder is set up, so a position outside the list throws
		// before any view work is done.
		final TaskMessage msg=msgs.get(position);	
		ViewHolder holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.teammember_item, null);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.taskImg = (ImageView) convertView.findViewById(R.id.ig_task_type);
			holder.contentTime = (TextView) convertView.findViewById(R.id.tv_content_time);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
			// The task type is stored as a string and parsed with Integer.valueOf, so a
			// non-numeric value throws NumberFormatException here.
			holder.taskImg.setBackgroundResource(IconManager.get().getTaskIcons(Integer.valueOf(msg.getTask_type())));
			holder.content.setText(msg.getTask_content());
			// A date of 0 means no date, and time formatting is skipped for that row.
			if(msg.getmDate() != 0){
				TextManager textManager = new TextManager(context);
				// the stored date is in seconds
				String temp = textManager.FriendsTaskTime(new Date(msg.getmDate() * 1000L));
				holder.contentTime.setText(temp);
			}

		return convertView;
	}

	public static class ViewHolder {
		TextView content;

		ImageView taskImg;

		TextView contentTime;
	}

}
